/*
 * Carries the Activity given at construction; it is never reassigned, and getActivity returns it
 * as stored.
 */
package com.pingan.event.common;

import android.app.Activity;

public class BackPressedExit {  // 主活动按下返回键事件
    private Activity activity;

    public BackPressedExit(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
