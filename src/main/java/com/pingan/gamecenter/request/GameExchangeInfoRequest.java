/*
 * Form request that sends token, appkey and serverId and expects a GameExchangeInfoResponse. The
 * common fields and the signature come from BaseGameCenterRequest.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GameExchangeInfoRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public GameExchangeInfoRequest(String token, String appkey, String serverId) {
        super();
        this.token = token;
        this.appkey = appkey;
        this.serverId = serverId;
    }

    @FormField
    private String token;

    @FormField
    private String appkey;

    @FormField
    private String serverId;


    @Override
    public Class<? extends Response> getResponseClass() {
        return GameExchangeInfoResponse.class;
    }

}
