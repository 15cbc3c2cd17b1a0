/*
 * Updates an existing login log, named by the int loginLogId, and sends appkey and token with it.
 * The reply is read as GameUpdateLoginLogResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GameUpdateLoginLogRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    @FormField
    private String appkey;

    @FormField
    private String token;

    @FormField
    private int loginLogId;


    /**
     * The appkey-then-token order matches GameLoginLogRequest.
     */
    public GameUpdateLoginLogRequest(String appkey, String token, int loginLogId) {
        super();
        this.appkey = appkey;
        this.token = token;
        this.loginLogId = loginLogId;

    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameUpdateLoginLogResponse.class;
    }

}
