/*
 * Unlike the Alipay SDK, pay shows no wallet or page and reaches no Alipay server: the answer is
 * what setNextResult set, used once, else 4000, and a paid order is posted to the order's own
 * notify_url.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay mobile payment SDK's pay call. There is no wallet here: every signed
 * order answers unpaid, resultStatus 4000, unless a test's own call to {@link #setNextResult}
 * sets the next answer (used once). An order without a sign answers 4000 whatever was set.
 * The answer has the SDK's form: resultStatus={..};memo={..};result={..}. A paid order is
 * also told to the order's notify_url (out_trade_no, total_fee, trade_status=TRADE_SUCCESS), as
 * Alipay tells the merchant's server.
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
        // Only that a non-empty sign field is present is checked, never its value.
        if (!payInfo.matches(".*&sign=\"[^\"]+\".*")) {
            status = UNPAID;
        }
        String memo = PAID.equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "订单支付失败";
        String result = PAID.equals(status) ? payInfo + "&success=\"true\"" : "";
        Log.i(TAG, "pay " + payInfo + " -> " + status);
        if (PAID.equals(status)) {
            notifyPaid(payInfo);
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    private static String field(String payInfo, String name) {
        Matcher m = Pattern.compile("(^|&)" + name + "=\"([^\"]*)\"").matcher(payInfo);
        return m.find() ? m.group(2) : "";
    }

    private static void notifyPaid(String payInfo) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(field(payInfo, "notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "out_trade_no=" + URLEncoder.encode(field(payInfo, "out_trade_no"), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(field(payInfo, "total_fee"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            Log.i(TAG, "notify " + form + " -> " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            Log.w(TAG, "notify failed", e);
        }
    }
}
