/*
 * Login request that sends credentials as userID, loginPwd and validCode, and imageId as
 * validCodeId. It also sends appkey, serverId and channelId, and the reply is parsed as
 * GameLoginResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GameYiZhangTongLoginRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    public GameYiZhangTongLoginRequest(String userName, String password, String validateCode, String imageId,
            String appkey, String serverId, String channelId) {
        super();
        this.userName = userName;
        this.password = password;
        this.validateCode = validateCode;
        this.imageId = imageId;
        this.appkey = appkey;
        this.serverId = serverId;
        this.channelId = channelId;
    }

    @FormField(value = "userID")
    private String userName;

    @FormField(value = "loginPwd")
    private String password;

    @FormField(value = "validCode")
    private String validateCode;

    /**
     * imageId is sent as validCodeId. Its first four arguments match the fields that
     * GameLoginRequest.yizhangtong sets.
     */
    @FormField(value = "validCodeId")
    private String imageId;

    @FormField
    private String appkey;

    @FormField
    private String serverId;

    @FormField
    private String channelId;

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameLoginResponse.class;
    }

}
