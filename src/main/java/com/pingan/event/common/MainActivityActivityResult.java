/*
 * Bundles an Activity, request code, result code and result Intent into one object; values are
 * stored as passed, including a null Intent, with no getters.
 */
package com.pingan.event.common;

import android.app.Activity;
import android.content.Intent;

public class MainActivityActivityResult {  // 活动的 onActivityResult 事件
    private Activity activity;
    private int requestCode;
    private int resultCode;
    private Intent data;

    public MainActivityActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
