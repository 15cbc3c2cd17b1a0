/*
 * Reads one integer rate from the reply body; being an int, it holds only whole units per yuan.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * 充值汇率: 1元人民币兑换的天地币数
 */
public class GameExchangeRateResponse extends BaseGameCenterResponse<GameExchangeRateResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private int rnbChangeTDRate;
    }

    public int getRnbChangeTDRate() {
        return getBody().rnbChangeTDRate;
    }
}
