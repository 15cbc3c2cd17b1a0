/*
 * Wraps a Context stored once by the constructor and exposed through no getter.
 */
package com.pingan.event.common;

import android.content.Context;

public class ApplicationAttach {  // Application attachBaseContext 事件
    private Context context;

    public ApplicationAttach(Context context) {
        this.context = context;
    }
}
