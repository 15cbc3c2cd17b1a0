/*
 * Holds one Activity, set by the constructor and not otherwise accessible.
 */
package com.pingan.event.common;

import android.app.Activity;

public class MainActivityDestroy {  // 活动的 onDestroy 事件
    private Activity activity;

    public MainActivityDestroy(Activity activity) {
        this.activity = activity;
    }
}
