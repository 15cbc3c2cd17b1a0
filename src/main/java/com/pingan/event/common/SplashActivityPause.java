/*
 * Private holder for one Activity, fixed by the constructor with no getter.
 */
package com.pingan.event.common;

import android.app.Activity;

public class SplashActivityPause {  // 闪屏的 onPause 事件
    private Activity activity;

    public SplashActivityPause(Activity activity) {
        this.activity = activity;
    }
}
