/*
 * Keeps the constructor's Activity in a private field with no accessor.
 */
package com.pingan.event.common;

import android.app.Activity;

public class MainActivityStart {  // 活动 onStart 事件
    private Activity activity;

    public MainActivityStart(Activity activity) {
        this.activity = activity;
    }
}
