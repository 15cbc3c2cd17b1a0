/*
 * Pairs an Activity with a pay-info string; the constructor fixes both without null checks, and
 * the getters return them unchanged.
 */
package com.pingan.event.channel;

import android.app.Activity;

public class ChannelPay {  // 渠道支付
    private Activity activity;
    private String payInfo;

    public ChannelPay(Activity activity, String payInfo) {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
