/*
 * Exposes the exchange-info body through getters that each read getBody, so they need a reply that
 * carried a body.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * 兑换信息: 游戏币名称及数量, 万里通积分, 手续费率, 兑换比率
 */
public class GameExchangeInfoResponse extends BaseGameCenterResponse<GameExchangeInfoResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private with private fields: outside code reaches these values only through the
     * getters below.
     */
    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private String gameCoinName;
        private long gameCoinCount;
        private long wanlitongPoint;
        private double feeRate;
        private ExchangeRate exchangeRate;
    }

    /**
     * 兑换比率: 兑换n个游戏币需n / tDChangeWLTRate * tDChangeGameRate个万里通积分, 另加手续费
     */
    public static class ExchangeRate implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Public int fields read directly by callers of getExchangeRate; being ints, the rates are
         * whole numbers.
         */
        public int tDChangeWLTRate;
        public int tDChangeGameRate;
    }

    public String getGameCoinName() {
        return getBody().gameCoinName;
    }

    public long getGameCoinCount() {
        return getBody().gameCoinCount;
    }

    public long getWanlitongPoint() {
        return getBody().wanlitongPoint;
    }

    public double getFeeRate() {
        return getBody().feeRate;
    }

    public ExchangeRate getExchangeRate() {
        return getBody().exchangeRate;
    }
}
