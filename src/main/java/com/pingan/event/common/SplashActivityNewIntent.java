/*
 * Pairs an Activity with an Intent, both assigned once in the constructor and held privately.
 */
package com.pingan.event.common;

import android.app.Activity;
import android.content.Intent;

public class SplashActivityNewIntent {  // 闪屏的 onNewIntent 事件
    private Activity activity;
    private Intent intent;

    public SplashActivityNewIntent(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
}
