/*
 * Exposes orderId, payAmount and amount from the pay reply body, each read through getBody.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * 支付结果: orderId不为空时, payAmount(分)需通过支付宝支付; amount为本次支付的金额
 */
public class GamePayResponse extends BaseGameCenterResponse<GamePayResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private String orderId;
        /**
         * A whole long, unlike the double amount below.
         */
        private long payAmount;
        private double amount;
    }

    public String getOrderId() {
        return getBody().orderId;
    }

    public long getPayAmount() {
        return getBody().payAmount;
    }

    public double getAmount() {
        return getBody().amount;
    }
}
