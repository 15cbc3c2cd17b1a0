/*
 * Builds an Alipay order string from AliPayConfig values and caller data, signs it with the
 * merchant's RSA key and hands it to the Alipay SDK. Callers first call buildOrderInfo, then call
 * pay with exactly that string. pay appends the signature, runs the blocking SDK call on a new
 * thread and delivers the parsed status to OnAliPayResponseListener on the activity's UI thread.
 * The config is held for the life of the instance and is read on every call.
 */
package com.pingan.jkframe.alipay;

import android.app.Activity;
import android.util.Base64;

import com.alipay.android.app.sdk.AliPay;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付：按商户配置生成订单信息，RSA签名后交给支付宝SDK，结果在UI线程回调
 */
public class AliPayUtil {

    /**
     * Only a resultStatus equal to this string counts as success. Any other value goes to
     * onFailure, including the empty string returned when the field is missing.
     */
    private static final String PAY_SUCCESS = "9000";

    private AliPayConfig config;

    public AliPayUtil(AliPayConfig config) {
        this.config = config;
    }

    /**
     * 生成订单信息
     *
     * @param subject 商品名称
     * @param body    商品详情
     * @param price   金额（元），如 "0.01"
     * @param orderId 商户订单号
     */
    public String buildOrderInfo(String subject, String body, String price, String orderId) {
        // Each value is wrapped in double quotes and joined with &, and values are appended
        // exactly as passed.
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"").append(config.getPartner()).append("\"");
        sb.append("&seller_id=\"").append(config.getSeller()).append("\"");
        sb.append("&out_trade_no=\"").append(orderId).append("\"");
        sb.append("&subject=\"").append(subject).append("\"");
        sb.append("&body=\"").append(body).append("\"");
        sb.append("&total_fee=\"").append(price).append("\"");
        sb.append("&notify_url=\"").append(config.getNotifyUrl()).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        // 未付款交易的超时时间
        sb.append("&it_b_pay=\"30m\"");
        return sb.toString();
    }

    /**
     * 签名订单并调起支付，支付宝SDK的调用是阻塞的，放在子线程中执行
     */
    public void pay(String orderInfo, final OnAliPayResponseListener listener) {
        // The signature covers orderInfo exactly, so the string must not change after
        // buildOrderInfo. The sign and sign_type pairs are appended afterwards and are not part of
        // what is signed.
        final String payInfo = orderInfo + "&sign=\"" + sign(orderInfo) + "\"&sign_type=\"RSA\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener's activity is both the SDK's host and the target of runOnUiThread.
                String result = new AliPay(listener.activity).pay(payInfo);
                // Both values are parsed on the worker thread, and only the callback dispatch is
                // posted to the UI thread.
                final String resultStatus = getValue(result, "resultStatus");
                final String memo = getValue(result, "memo");
                listener.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PAY_SUCCESS.equals(resultStatus)) {
                            listener.onPaySuccess();
                        } else {
                            listener.onFailure(resultStatus, memo);
                        }
                    }
                });
            }
        }).start();
    }

    /** RSA(SHA1)签名，Base64后URL编码；私钥无效时返回空串 */
    private String sign(String content) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(config.getRsaPrivate(), Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 text on one line, and URLEncoder then turns '+', '/' and
            // '=' into %2B, %2F and %3D.
            return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // Any failure, such as a bad key or a missing algorithm, is logged and yields an empty
            // string.
            LogUtil.logError("alipay sign error", e);
            return "";
        }
    }

    /** 从 "resultStatus={9000};memo={};result={...}" 中取出某一项 */
    private static String getValue(String result, String name) {
        // The lazy group ends at the first } that is followed by ; or by the end, so a } inside a
        // value is kept: memo={a}b} gives a}b. For resultStatus={9000};memo={} it gives 9000 for
        // resultStatus and an empty string for memo.
        Matcher matcher = Pattern.compile(name + "=\\{(.*?)\\}(;|$)").matcher(result);
        // Without a match the result is an empty string, never null.
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * 支付结果回调，在UI线程执行；默认失败时提示支付宝返回的信息
     */
    public static abstract class OnAliPayResponseListener {

        /**
         * Set once by the constructor and used for the SDK call, the UI-thread post and the
         * default toast.
         */
        protected Activity activity;

        public OnAliPayResponseListener(Activity activity) {
            this.activity = activity;
        }

        /**
         * Does nothing unless overridden.
         */
        public void onPaySuccess() {
        }

        public void onFailure(String errorCode, String errorMessage) {
            // errorMessage is the memo text, which may be empty.
            ToastUtil.showToast(activity, errorMessage);
        }
    }
}
