/*
 * Reads one double rate, rnbChangeTelSMSRate, from the reply body; the getter's capitalisation
 * differs from the field name.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * 短信支付汇率: 话费与人民币的比率
 */
public class GameSmsPayExchangeRateResponse extends BaseGameCenterResponse<GameSmsPayExchangeRateResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private double rnbChangeTelSMSRate;
    }

    public double getRNBChangeTelSMSRate() {
        return getBody().rnbChangeTelSMSRate;
    }
}
