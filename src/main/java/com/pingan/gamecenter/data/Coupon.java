/*
 * Serializable coupon whose id, amount and title have no setters or constructor arguments; amount
 * is a double, so fractions of a yuan are kept as floating point.
 */
package com.pingan.gamecenter.data;

import java.io.Serializable;

/**
 * 优惠券: 金额单位为元
 */
public class Coupon implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private double amount;

    private String title;

    public long getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }
}
