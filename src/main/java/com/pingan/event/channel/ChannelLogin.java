/*
 * Immutable holder for one Activity, set by the constructor and returned unchanged by getActivity.
 */
package com.pingan.event.channel;

import android.app.Activity;

public class ChannelLogin {  // 渠道登录
    private Activity activity;

    public ChannelLogin(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
