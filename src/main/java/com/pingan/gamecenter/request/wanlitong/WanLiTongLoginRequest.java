/*
 * Login form request that sends user name, password, validation code and validation image
 * timestamp as the uname, psw, validCode and timestamp form fields. Its reply is parsed as
 * WanLiTongLoginResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.google.common.base.MoreObjects;
import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class WanLiTongLoginRequest extends BaseWanLiTongRequest {

    private static final long serialVersionUID = 1L;

    @FormField(name = "uname")
    private String userName;

    @FormField(name = "psw")
    private String password;

    @FormField(name = "validCode")
    private String validateCode;

    /**
     * WanLiTongValidateImageRequest sends its timestamp under the same form field name, so passing
     * the value used for that image lets both requests carry the same number.
     */
    @FormField(name = "timestamp")
    private long validateImageTimestamp;

    WanLiTongLoginRequest() {
    }

    public WanLiTongLoginRequest(String userName, String password, String validateCode, long validateImageTimestamp) {
        this.userName = userName;
        this.password = password;
        this.validateCode = validateCode;
        this.validateImageTimestamp = validateImageTimestamp;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return WanLiTongLoginResponse.class;
    }

    /**
     * Prints the password only as asterisks and leaves the timestamp out.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("userName", userName)
                .add("password", "******")
                .add("validateCode", validateCode)
                .toString();
    }

}
