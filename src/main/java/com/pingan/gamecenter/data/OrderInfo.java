/*
 * Order with public mutable fields and two constructors that differ in parameter order: appKey
 * first for the channel path, itemName first for the path that also carries question and answer
 * ids.
 */
package com.pingan.gamecenter.data;

import java.io.Serializable;

/**
 * 待支付的订单: PayActivity的两种启动方式各用一个构造方法。
 * 网页pay(orderid, amount, productName)经PayActivity.start传入(渠道, orderid, amount, productName),
 * payGuessing(orderId, productName, amount, ..)经startWithDetails传入(productName, orderId, amount, ..),
 * 两者都使订单号、金额、商品名落到orderId、count、itemName。
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appKey;

    /**
     * 金额, 单位: 分
     */
    public long count;

    public String orderId;

    public String questionId;

    public String answerId;

    public String itemName;

    /**
     * Leaves questionId and answerId null.
     */
    public OrderInfo(String appKey, String orderId, long count, String itemName) {
        this.appKey = appKey;
        this.orderId = orderId;
        this.count = count;
        this.itemName = itemName;
    }

    /**
     * Leaves appKey null. Because the first two parameters are both Strings, passing them in the
     * other constructor's order still compiles and silently swaps itemName and orderId.
     */
    public OrderInfo(String itemName, String orderId, long count, String questionId, String answerId) {
        this.itemName = itemName;
        this.orderId = orderId;
        this.count = count;
        this.questionId = questionId;
        this.answerId = answerId;
    }
}
