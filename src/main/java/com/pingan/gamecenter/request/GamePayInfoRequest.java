/*
 * Pay-info request sending token, appkey and a whole-number amount, answered by
 * GamePayInfoResponse. Unlike GamePayRequest, it sends no serverId.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GamePayInfoRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @FormField
    private String token;

    @FormField
    private String appkey;

    @FormField
    private long amount;

    public GamePayInfoRequest(String token, String appkey, long amount) {
        super();
        this.token = token;
        this.appkey = appkey;
        this.amount = amount;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GamePayInfoResponse.class;
    }

}
