package com.pingan.game.deepseaglory.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LongPrefs {

    /**
     * Reads from the private "maData" file and returns Value when keyStr has no entry.
     */
    public static long getLong2(Context mcontext, String keyStr, long Value) {
        SharedPreferences settings = mcontext.getSharedPreferences("maData", Context.MODE_PRIVATE);
        return settings.getLong(keyStr, Value);
    }

    public static void putLong(Context mcontext, String keyStr, long value) {
        SharedPreferences settings = mcontext.getSharedPreferences("maData",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(keyStr, value);
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

}
