/*
 * Stores an Activity and a Bundle exactly as passed; the Bundle may be null, as onCreate's is on a
 * fresh start.
 */
package com.pingan.event.common;

import android.app.Activity;
import android.os.Bundle;

public class SplashActivityCreate {  // 闪屏的 onCreate 事件
    private Activity activity;
    private Bundle savedInstanceState;

    public SplashActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
    }
}
