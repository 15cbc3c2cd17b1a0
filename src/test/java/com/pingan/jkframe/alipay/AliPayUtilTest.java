/*
 * Builds an order string with AliPayUtil and pays it, checking the exact order text and that, with
 * no answer set, the result reaches onFailure on the main thread.
 */
package com.pingan.jkframe.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.pingan.gamecenter.GameAliPayConfigTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The Alipay order is built from the config and the order's values; with no paid answer set, the pay ends unpaid on the UI thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliPayUtilTest {

    @Test
    public void buildsOrderAndUnpaidByDefault() throws Exception {
        // GameAliPayConfigTest supplies the partner, seller_id and notify_url seen in the expected
        // string.
        AliPayUtil util = new AliPayUtil(new GameAliPayConfigTest());
        // Arguments are subject, body, total_fee and out_trade_no, in that order, as the expected
        // string shows.
        String order = util.buildOrderInfo("充值", "游戏币", "0.01", "R42");
        assertEquals("partner=\"2088000000000001\"&seller_id=\"test-seller@example.com\"&out_trade_no=\"R42\""
                + "&subject=\"充值\"&body=\"游戏币\"&total_fee=\"0.01\"&notify_url=\"http://127.0.0.1:8765/alipay/notify\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"", order);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        util.pay(order, new AliPayUtil.OnAliPayResponseListener(activity) {
            @Override
            public void onPaySuccess() {
                calls.add("paid");
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // If the answer arrives off the main thread, this fails the test.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                calls.add(errorCode);
            }
        });
        // Up to 200 rounds of 10 ms, running the main looper each round so the posted answer is
        // delivered.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 4000 is what AliPay answers when no next result is set; a call to onPaySuccess would
        // give paid here instead.
        assertEquals("[4000]", calls.toString());
    }
}
