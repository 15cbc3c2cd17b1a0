/*
 * Login request that sends userName, password and validateCode as userID, loginPwd and validCode.
 * It adds the caller's code timestamp as timestamp, plus appkey and serverId. The reply is parsed
 * as GameLoginResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GameWanLiTongLoginRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    public GameWanLiTongLoginRequest(String userName, String password, String validateCode, long validateCodeTimestamp,
            String appkey, String serverId) {
        super();
        this.userName = userName;
        this.password = password;
        this.validateCode = validateCode;
        this.validateCodeTimestamp = validateCodeTimestamp;
        this.appkey = appkey;
        this.serverId = serverId;
    }

    @FormField(value = "userID")
    private String userName;

    @FormField(value = "loginPwd")
    private String password;

    @FormField(value = "validCode")
    private String validateCode;

    /**
     * This timestamp is a value passed in by the caller, separate from the inherited reqTime,
     * which is set when the object is built.
     */
    @FormField(value = "timestamp")
    private long validateCodeTimestamp;


    @FormField
    private String appkey;

    @FormField
    private String serverId;

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameLoginResponse.class;
    }

}
