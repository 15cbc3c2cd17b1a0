/*
 * Unlike iFlytek's, it only logs and keeps the parameters; no engine starts.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

/** Stand-in for the iFlytek speech SDK's set-up entry: keeps the "appid=..." parameters. */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        Log.i("SpeechUtility", "created: " + params);
        return utility;
    }
}
