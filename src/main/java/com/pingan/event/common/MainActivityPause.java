/*
 * Wraps a single Activity reference set once by the constructor; no getters.
 */
package com.pingan.event.common;

import android.app.Activity;

public class MainActivityPause {  // 活动的 onPause 事件
    private Activity activity;

    public MainActivityPause(Activity activity) {
        this.activity = activity;
    }
}
