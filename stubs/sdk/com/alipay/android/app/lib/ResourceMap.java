/*
 * Only stores the context; nothing here reads it.
 */
package com.alipay.android.app.lib;

import android.content.Context;

/** Stand-in for the Alipay SDK's resource lookup set-up: keeps the application context. */
public class ResourceMap {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
