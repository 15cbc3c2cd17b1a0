/*
 * Immutable value object for a successful channel payment: the constructor stores order id and pay
 * result, and only getters read them back.
 */
package com.pingan.event.channel;

/**
 * Carries the order id and the pay result, both as given.
 */
public class ChannelPaySucceed {  // 渠道支付成功
    private String orderId;
    private String payResult;

    public ChannelPaySucceed(String orderId, String payResult) {
        this.orderId = orderId;
        this.payResult = payResult;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayResult() {
        return payResult;
    }
}
