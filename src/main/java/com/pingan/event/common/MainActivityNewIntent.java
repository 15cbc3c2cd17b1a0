/*
 * Stores an Activity with the Intent it was given, both fixed at construction and without getters.
 */
package com.pingan.event.common;

import android.app.Activity;
import android.content.Intent;

public class MainActivityNewIntent {  // 活动的 onNewIntent 事件
    private Activity activity;
    private Intent intent;

    public MainActivityNewIntent(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }
}
