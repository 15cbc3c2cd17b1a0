/*
 * Parameterless game center request whose reply is parsed as GameExchangeRateResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.request.Response;

/**
 * 获取充值汇率
 */
public class GameExchangeRateRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    public GameExchangeRateRequest() {
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GameExchangeRateResponse.class;
    }
}
