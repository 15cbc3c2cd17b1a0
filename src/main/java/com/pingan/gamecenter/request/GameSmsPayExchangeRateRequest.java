/*
 * Parameterless game center request whose reply is parsed as GameSmsPayExchangeRateResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.request.Response;

/**
 * 获取短信支付汇率
 */
public class GameSmsPayExchangeRateRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    public GameSmsPayExchangeRateRequest() {
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameSmsPayExchangeRateResponse.class;
    }
}
