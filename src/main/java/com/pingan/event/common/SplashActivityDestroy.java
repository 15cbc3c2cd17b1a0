/*
 * Carries one Activity, assigned in the constructor and kept in a private field.
 */
package com.pingan.event.common;

import android.app.Activity;

public class SplashActivityDestroy {  // 闪屏的 onDestroy 事件
    private Activity activity;

    public SplashActivityDestroy(Activity activity) {
        this.activity = activity;
    }
}
