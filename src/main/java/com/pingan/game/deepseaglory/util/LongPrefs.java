/*
 * Stores and reads long values by key in the app-private "maData" shared-preferences file; each
 * call reopens the file by name, so both methods work on the same store.
 */
package com.pingan.game.deepseaglory.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LongPrefs {

    /**
     * Reads from the private "maData" file and returns defaultValue when keyStr has no entry.
     */
    public static long getLong(Context context, String keyStr, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences("maData", Context.MODE_PRIVATE);
        return settings.getLong(keyStr, defaultValue);
    }

    public static void putLong(Context context, String keyStr, long value) {
        SharedPreferences settings = context.getSharedPreferences("maData",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(keyStr, value);
        // commit() writes to disk synchronously before it returns, so the value is persisted once
        // putLong returns.
        editor.commit();
    }

}
