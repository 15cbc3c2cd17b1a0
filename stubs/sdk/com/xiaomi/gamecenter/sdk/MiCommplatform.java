/*
 * Unlike Xiaomi's SDK, no sign-in or pay screen is shown: answers come from setLoginAnswer and
 * setPayAnswer, each used once, else the failure codes, and are posted to the main looper, so a
 * test must run that looper to see them.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Stand-in for the Xiaomi game-center SDK's sign-in and billing entry point. Sign-in answers
 * failed (-102) and pay answers failed, unpaid (-18003), unless a test's own call to
 * {@link #setLoginAnswer} or {@link #setPayAnswer} sets the next answer; a set answer is used
 * once. Answers arrive on the main thread, as the SDK's own UI would give them. Exit answers
 * "exit" (10001).
 */
public class MiCommplatform {
    public static final int LOGIN_FAILED = -102;
    public static final int PAY_FAILED = -18003;
    public static final int EXIT = 10001;
    private static final String TAG = "MiCommplatform";

    private static final MiCommplatform instance = new MiCommplatform();
    private static MiAppInfo appInfo;

    private static Integer nextLoginCode;
    private static MiAccountInfo nextAccount;
    private static Integer nextPayCode;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void Init(Context context, MiAppInfo info) {
        appInfo = info;
        Log.i(TAG, "init");
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests: the next miLogin answers this code and account. */
    public static synchronized void setLoginAnswer(int code, MiAccountInfo account) {
        nextLoginCode = code;
        nextAccount = account;
    }

    /** For tests: the next miUniPay answers this code. */
    public static synchronized void setPayAnswer(int code) {
        nextPayCode = code;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code;
        final MiAccountInfo account;
        synchronized (MiCommplatform.class) {
            code = nextLoginCode == null ? LOGIN_FAILED : nextLoginCode;
            // With no answer set, the account is null.
            account = nextLoginCode == null ? null : nextAccount;
            nextLoginCode = null;
            nextAccount = null;
        }
        Log.i(TAG, "login -> " + code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code;
        synchronized (MiCommplatform.class) {
            code = nextPayCode == null ? PAY_FAILED : nextPayCode;
            nextPayCode = null;
        }
        Log.i(TAG, "pay " + buyInfo + " -> " + code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(EXIT);
            }
        });
    }
}
