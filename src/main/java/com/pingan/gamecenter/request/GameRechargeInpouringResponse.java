/*
 * Exposes the single orderId string of a recharge reply body.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * 充值下单: 支付宝支付用的订单号
 */
public class GameRechargeInpouringResponse extends BaseGameCenterResponse<GameRechargeInpouringResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private String orderId;
    }

    public String getOrderId() {
        return getBody().orderId;
    }
}
