/*
 * Unlike Baidu's SDK, every call is only logged; nothing is kept or sent.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu mobile statistics SDK: records page and event calls to the log.
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void setOn(Context context, int flags) {
        Log.i(TAG, "on " + flags);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.i(TAG, "page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.i(TAG, "page end " + pageName);
    }
}
