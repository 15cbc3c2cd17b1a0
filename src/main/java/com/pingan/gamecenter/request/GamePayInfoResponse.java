/*
 * Mirrors the payment-info body: amounts as doubles, remaining points as a long, a descriptive
 * comment string and a coupon list. Each getter reads getBody, so all of them need a reply that
 * carried a body.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.data.Coupon;

import java.io.Serializable;
import java.util.List;

/**
 * 支付信息: 订单的天地币金额, 可用积分抵扣金额, 余额及优惠券
 */
public class GamePayInfoResponse extends BaseGameCenterResponse<GamePayInfoResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private, so outside code reaches these fields only through the getters below.
     */
    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private double tdAmount;
        private String tdAmountComment;
        private double pointAmount;
        private long pointsLeft;
        private double availAmount;
        private List<Coupon> couponList;
    }

    public double getTdAmount() {
        return getBody().tdAmount;
    }

    public String getTdAmountComment() {
        return getBody().tdAmountComment;
    }

    public double getPointAmount() {
        return getBody().pointAmount;
    }

    public long getPointsLeft() {
        return getBody().pointsLeft;
    }

    public double getAvailAmount() {
        return getBody().availAmount;
    }

    public List<Coupon> getCouponList() {
        return getBody().couponList;
    }
}
