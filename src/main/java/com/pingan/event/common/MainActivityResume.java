/*
 * Single-field holder: the Activity given to the constructor, never reassigned.
 */
package com.pingan.event.common;

import android.app.Activity;

public class MainActivityResume {  // 活动的 onResume 事件
    private Activity activity;

    public MainActivityResume(Activity activity) {
        this.activity = activity;
    }
}
