/*
 * Registration request sending phone number, SMS code, password, appkey, serverId and channelId.
 * Like the login requests, it expects a GameLoginResponse, so its reply is parsed as a login reply
 * that carries a GameUser.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GameRegistrationRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @FormField(value = "phoneNum")
    private String phoneNumber;

    @FormField(value = "code")
    private String smsCode;

    @FormField
    private String password;

    @FormField
    private String appkey;

    @FormField
    private String serverId;

    @FormField
    private String channelId;

    /**
     * The argument order is phone, password, smsCode, while the form names are phoneNum and code.
     * Swapping password and smsCode at a call site would still compile.
     */
    public GameRegistrationRequest(String phoneNumber, String password, String smsCode, String appkey,
            String serverId, String channelId) {
        super();
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.smsCode = smsCode;
        this.appkey = appkey;
        this.serverId = serverId;
        this.channelId = channelId;
    }

    GameRegistrationRequest() {

    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameLoginResponse.class;
    }
}
