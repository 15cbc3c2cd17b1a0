/*
 * Holds the Activity passed in at construction, fixed afterward and read back through getActivity.
 */
package com.pingan.event.channel;

import android.app.Activity;

public class ChannelJSLogout {  // 渠道 JS 注销
    private Activity activity;

    public ChannelJSLogout(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
