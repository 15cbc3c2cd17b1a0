/*
 * Wraps the Activity passed to the constructor; it is private and never reassigned.
 */
package com.pingan.event.common;

import android.app.Activity;

public class SplashActivityResume {  // 闪屏的 onResume 事件
    private Activity activity;

    public SplashActivityResume(Activity activity) {
        this.activity = activity;
    }
}
