/*
 * Exposes the sms string from the reply body, the text a caller must send.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * 短信支付: 需要发送的短信内容
 */
public class GameSmsPayResponse extends BaseGameCenterResponse<GameSmsPayResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private String sms;
    }

    public String getSms() {
        return getBody().sms;
    }
}
