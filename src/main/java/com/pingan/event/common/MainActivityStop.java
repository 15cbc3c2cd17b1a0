/*
 * Holds the constructor's Activity in one private field, fixed after construction.
 */
package com.pingan.event.common;

import android.app.Activity;

public class MainActivityStop {  // 主活动的 onStop 事件
    private Activity activity;

    public MainActivityStop(Activity activity) {
        this.activity = activity;
    }
}
