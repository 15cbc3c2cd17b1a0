/*
 * Payment request. The constructor sets token, appkey, serverId, a double amount and a long money.
 * The payment-option flags, coupon_id, the question and answer pair and gameOrderId are optional
 * and are set through setters before the request is sent.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GamePayRequest extends BaseGameCenterRequest {

    private static final long serialVersionUID = 1L;

    public GamePayRequest(String token, String appkey, String serverId, double amount, long money) {
        super();
        this.token = token;
        this.appkey = appkey;
        this.serverId = serverId;
        this.amount = amount;
        this.money = money;
    }

    @FormField
    private String token;

    @FormField
    private String appkey;

    @FormField
    private double amount;

    @FormField
    private long money;

    @FormField
    private String serverId;

    @FormField
    private String questionId;

    @FormField
    private String answerId;

    /**
     * The three flags and coupon_id go out under snake_case names, unlike the camelCase fields.
     * They keep the default 0 if their setters are never called.
     */
    @FormField(value = "point_flag")
    private int pointFlag;

    @FormField(value = "alipay_flag")
    private int alipayFlag;

    @FormField(value = "balance_flag")
    private int balanceFlag;

    @FormField(value = "coupon_id")
    private long couponId;

    /**
     * gameOrderId stays null unless setGameOrderId is called.
     */
    @FormField
    private String gameOrderId;

    public void setPointFlag(int pointFlag) {
        this.pointFlag = pointFlag;
    }

    public void setAlipayFlag(int alipayFlag) {
        this.alipayFlag = alipayFlag;
    }

    public void setBalanceFlag(int balanceFlag) {
        this.balanceFlag = balanceFlag;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return GamePayResponse.class;
    }

    /**
     * Sets questionId and answerId together. Without this call both stay null.
     */
    public void setGuestiongInfo(String questionId, String answerId) {
        this.questionId = questionId;
        this.answerId = answerId;
    }


    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }
}
