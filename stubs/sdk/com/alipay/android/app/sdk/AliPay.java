package com.alipay.android.app.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Alipay mobile payment SDK's pay call. There is no wallet here: every signed
 * order answers unpaid, resultStatus 4000, unless a test's own call to {@link #setNextResult}
 * sets the next answer (used once). An order without a sign answers 4000 whatever was set.
 * The answer has the SDK's form: resultStatus={..};memo={..};result={..}.
 */
public class AliPay {
    public static final String PAID = "9000";
    public static final String UNPAID = "4000";
    private static final String TAG = "AliPay";

    private static String nextStatus;

    private final Activity activity;

    public AliPay(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the next pay answers this resultStatus, e.g. 9000 (paid) or 6001 (cancelled). */
    public static synchronized void setNextResult(String resultStatus) {
        nextStatus = resultStatus;
    }

    /** Blocks like the SDK's call, so it runs off the main thread. */
    public String pay(String payInfo) {
        String status;
        synchronized (AliPay.class) {
            status = nextStatus == null ? UNPAID : nextStatus;
            nextStatus = null;
        }
        if (!payInfo.matches(".*&sign=\"[^\"]+\".*")) {
            status = UNPAID;
        }
        String memo = PAID.equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "订单支付失败";
        String result = PAID.equals(status) ? payInfo + "&success=\"true\"" : "";
        Log.i(TAG, "pay " + payInfo + " -> " + status);
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
