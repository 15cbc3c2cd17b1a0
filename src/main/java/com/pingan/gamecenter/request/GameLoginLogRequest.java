/*
 * Login-log request sending appkey, token, serverId and nickname, answered by
 * GameLoginLogResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GameLoginLogRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    /**
     * The arguments start with appkey and then token, the reverse of the other requests here, so
     * call sites must follow this order.
     */
    public GameLoginLogRequest(String appkey, String token, String serverId, String nickname) {
        super();
        this.appkey = appkey;
        this.token = token;
        this.serverId = serverId;
        this.nickname = nickname;
    }

    @FormField
    private String appkey;
    @FormField
    private String token;
    @FormField
    private String serverId;
    @FormField
    private String nickname;

    /**
     * type is always sent as 3, because no constructor or setter changes it.
     */
    @FormField
    private int type = 3;

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameLoginLogResponse.class;
    }

}
