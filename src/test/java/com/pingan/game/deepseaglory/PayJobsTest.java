/*
 * Drives the hall page's payment calls end to end under Robolectric. Each test signs in, makes a
 * call on hall.js, opens the activity from the intent the hall started and taps buttons found by
 * their label. It then checks three things: the screen texts, the order StandInServer recorded,
 * and the page call returned once handBack delivers the screen's result to the hall activity.
 * Views are found by type and shown text, not by id, so changed labels or view order break these
 * tests. AliPay.setNextResult is called before the tap it should answer; where it is not called,
 * the tests expect Alipay's unpaid answer.
 */
package com.pingan.game.deepseaglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.activity.AliPayActivity;
import com.pingan.gamecenter.activity.ExchangeActivity;
import com.pingan.gamecenter.activity.PayActivity;
import com.pingan.gamecenter.activity.RechargeActivity;
import com.pingan.gamecenter.activity.ResultActivity;
import com.pingan.gamecenter.activity.SmsPaySendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.GameCenterApis;
import standin.StandInServer;

/** The page's pay, recharge, alipay, exchange and smsPay calls, a signed-in user, the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {


    /**
     * Joins the text of every TextView on the screen, one per line. Buttons and edit fields are
     * TextViews too, so their labels and typed values appear as well. Tests can therefore match a
     * caption and its value as two consecutive lines.
     */
    private static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (TextView view : Hall.views(activity, TextView.class)) {
            sb.append(view.getText()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Returns the first button whose text equals the label exactly; contentEquals compares with
     * the CharSequence as it is. When nothing matches it throws with the whole screen text, so the
     * failure shows which labels were there.
     */
    private static Button button(Activity activity, String label) {
        for (Button button : Hall.views(activity, Button.class)) {
            if (label.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + label + " in\n" + text(activity));
    }

    private static void click(Activity activity, String label) {
        button(activity, label).performClick();
    }

    /** The activity the intent starts, built and shown. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the intent targets the expected activity before building it, so a test fails
        // here instead of driving the wrong screen. setup() takes the activity through create,
        // start and resume.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The latest order of that kind held by StandInServer, as field name to value. Tests compare
     * it before and after a tap to show that no new order was sent.
     */
    private static Map<String, String> lastOrder(String kind) {
        return GameCenterApis.of(StandInServer.shared()).lastOrder(kind);
    }

    /** Hands the finished screen's result to MainActivity, as the system does; the page's call it made, or null. */
    private static String handBack(Hall hall, Intent started, Activity finished) {
        // The screen must already be finishing, so the result code and result intent read from its
        // shadow are final.
        assertTrue(finished.isFinishing());
        hall.web.loadUrl("about:blank");
        // Delivers the finished screen's code and data to the hall activity under the intent that
        // started it, as onActivityResult would be called. idle then lets the page call this
        // triggers run before lastJs reads it.
        shadowOf(hall.activity).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        hall.idle();
        return hall.lastJs();
    }

    @Test
    public void payWithCreditsShortSumUnpaidAndPaidAlipay() throws Exception {
        Hall hall = Hall.start();
        hall.login();
        // payGuessing: product name shown, question/answer ids at the server, coupon + credits cover it
        hall.js.payGuessing("G0", "宝箱", 1000, "r1", "p1");
        Intent intent = Hall.next(hall.activity);
        PayActivity pay = open(PayActivity.class, intent);
        // The amount appears only once the screen has finished loading, so the test waits for it;
        // 1000 cents are shown as 10.00 元.
        hall.waitFor(() -> text(pay).contains("10.00 元"));
        assertTrue(text(pay).contains("宝箱"));
        click(pay, "确认支付");
        hall.waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(text(open(ResultActivity.class, Hall.next(pay))).contains("支付成功"));
        // The server kept both ids passed to payGuessing and the amount in cents, 1000.
        Map<String, String> order = lastOrder("pay");
        assertEquals("r1", order.get("questionId"));
        assertEquals("p1", order.get("answerId"));
        assertEquals("1000", order.get("cents"));
        // A successful payment also reports back to the page through PAG_CALLBACK_payFinish.
        assertTrue(handBack(hall, intent, pay).contains("PAG_CALLBACK_payFinish"));

        // pay(orderid, amount, productName): 15 yuan of credits left for 30 is short, nothing is sent
        hall.js.pay("G1", 3000, "宝剑");
        intent = Hall.next(hall.activity);
        PayActivity unpaid = open(PayActivity.class, intent);
        hall.waitFor(() -> text(unpaid).contains("30.00 元"));
        assertTrue(text(unpaid).contains("宝剑"));
        click(unpaid, "确认支付");
        // The balance check happens before any order is made: the dialog shows and the latest pay
        // order is still G0's.
        assertEquals("余额不足，请先充值", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(order, lastOrder("pay"));
        // the rest through Alipay, which answers unpaid: the toast, no result screen, the page still hears it
        Hall.views(unpaid, CheckBox.class).get(3).setChecked(true);
        click(unpaid, "确认支付");
        hall.waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unpaid.isFinishing());
        // Hall.next returns null here, so no result screen was started and the pay screen stays
        // open.
        assertNull(Hall.next(unpaid));
        assertEquals("G1", lastOrder("pay").get("gameOrderId"));
        // G1's order reached the server but carries no paid flag.
        assertNull(lastOrder("pay").get("paid"));
        unpaid.onBackPressed();
        // Backing out gives RESULT_CANCELED, yet the page still receives payFinish.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unpaid).getResultCode());
        assertTrue(handBack(hall, intent, unpaid).contains("PAG_CALLBACK_payFinish"));

        // paid by the test's own call: success screen, the server's order paid
        AliPay.setNextResult(AliPay.PAID);
        hall.js.pay("G2", 3000, "宝剑");
        intent = Hall.next(hall.activity);
        PayActivity paid = open(PayActivity.class, intent);
        hall.waitFor(() -> text(paid).contains("30.00 元"));
        Hall.views(paid, CheckBox.class).get(3).setChecked(true);
        click(paid, "确认支付");
        hall.waitFor(paid::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        // The success screen shows 3000 cents as 30.0 yuan, a different format from the pay
        // screen's 30.00.
        assertTrue(text(open(ResultActivity.class, Hall.next(paid))).contains("成功支付30.0元"));
        order = lastOrder("pay");
        assertEquals("G2", order.get("gameOrderId"));
        assertEquals("3000", order.get("cents"));
        // The order for G2 at the server is now marked paid with the full 3000 cents.
        assertEquals("true", order.get("paid"));
        assertTrue(handBack(hall, intent, paid).contains("PAG_CALLBACK_payFinish"));
    }

    /** A pay screen signed in again pays with the coupons offered now: none left, or the new account's own. */
    @Test
    public void paySignedInAgainUsesTheCouponsNowOffered() throws Exception {
        Hall hall = Hall.start();
        hall.login();
        // Three pay screens are opened under one account; each offers the single coupon while none
        // has been spent.
        List<PayActivity> screens = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            hall.js.pay("G" + (5 + i), 1000, "宝剑");
            PayActivity pay = open(PayActivity.class, Hall.next(hall.activity));
            hall.waitFor(() -> text(pay).contains("您有1张可用优惠券"));
            screens.add(pay);
        }
        // the first screen spends the coupon; the second, signed in again, has none; the third, another account's
        for (int i = 0; i < 3; i++) {
            PayActivity pay = screens.get(i);
            if (i > 0) {
                // goToLogin starts the login screen; the test answers it directly with RESULT_OK
                // instead of driving that screen.
                pay.goToLogin();
                Intent login = Hall.next(pay);
                // For the second screen the same account stays signed in, so the coupon the first
                // screen spent leaves 0. For the third, hall.login signs in another account before
                // the result arrives, and that account's partner user name must appear.
                String shown = i == 1 ? "您有0张可用优惠券" : hall.login().getParterUserName();
                shadowOf(pay).receiveResult(login, Activity.RESULT_OK, null);
                hall.waitFor(() -> text(pay).contains(shown));
            }
            click(pay, "确认支付");
            hall.waitFor(pay::isFinishing);
            // Every screen still pays, and the latest order carries that screen's own id, G5, G6
            // and then G7.
            assertEquals("G" + (5 + i), lastOrder("pay").get("gameOrderId"));
        }
    }

    @Test
    public void rechargeChecksAmountMakesOrderAtRateAndPageAlipaysIt() throws Exception {
        Hall hall = Hall.start();
        hall.login();
        hall.js.recharge();
        Intent intent = Hall.next(hall.activity);
        RechargeActivity recharge = open(RechargeActivity.class, intent);
        // The loaded screen shows the rate of 1 yuan to 10 coins.
        hall.waitFor(() -> text(recharge).contains("1元 = 10游戏币"));
        EditText amount = Hall.views(recharge, EditText.class).get(0);
        amount.setText("");
        // An empty amount disables the recharge button, so the empty case never reaches a tap.
        assertFalse(button(recharge, "支付宝充值").isEnabled());
        Map<String, String> before = lastOrder("recharge");
        // An amount of 0 leaves the button enabled, but the tap is refused with a toast and no
        // recharge order is made.
        amount.setText("0");
        click(recharge, "支付宝充值");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertEquals(before, lastOrder("recharge"));
        // 20 yuan: an order of 200 coins; Alipay answers unpaid, backing out still reports it
        amount.setText("20");
        click(recharge, "支付宝充值");
        hall.waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> order = lastOrder("recharge");
        // 20 yuan is 2000 cents; at 10 coins per yuan the order's td is 20 × 10 = 200.
        assertEquals("2000", order.get("cents"));
        assertEquals("200", order.get("td"));
        recharge.onBackPressed();
        assertTrue(handBack(hall, intent, recharge).contains("PAG_CALLBACK_rechargeFinish"));

        // the page pays that order with alipay(money, orderId)
        AliPay.setNextResult(AliPay.PAID);
        // The page passes the same 2000 cents and the id the server gave the order above.
        // AliPayActivity finishes by itself, without a tap, and the latest recharge order is then
        // marked paid.
        hall.js.alipay(2000, order.get("id"));
        intent = Hall.next(hall.activity);
        AliPayActivity alipay = open(AliPayActivity.class, intent);
        hall.waitFor(alipay::isFinishing);
        assertEquals("true", lastOrder("recharge").get("paid"));
        assertTrue(handBack(hall, intent, alipay).contains("PAG_CALLBACK_rechargeFinish"));
    }

    @Test
    public void exchangeShowsServerInfoThenFailureAndSuccessForTheShownTotal() throws Exception {
        Hall hall = Hall.start();
        // The account's mobile number is used as the sign that the screen has loaded the server's
        // info.
        String phone = hall.login().getMobile();
        hall.js.exchange("X9");
        Intent intent = Hall.next(hall.activity);
        ExchangeActivity exchange = open(ExchangeActivity.class, intent);
        hall.waitFor(() -> text(exchange).contains(phone));
        String shown = text(exchange);
        assertTrue(shown, shown.contains("金币\n") && shown.contains("2000\n") && shown.contains("5.0积分\n"));
        // 20000 coins cost more credits than the account has: failure screen, the screen stays
        EditText input = Hall.views(exchange, EditText.class).get(0);
        input.setText("20000");
        click(exchange, "确认兑换");
        Intent[] result = new Intent[1];
        // result is a one-element array because a lambda can only capture effectively final
        // locals. Once the failure screen's intent is found it is kept, so later polls no longer
        // call Hall.next.
        hall.waitFor(() -> result[0] != null || (result[0] = Hall.next(exchange)) != null);
        assertFalse(exchange.isFinishing());
        assertTrue(text(open(ResultActivity.class, result[0])).contains("兑换失败"));
        // 1000 coins: success screen, the order at the server, the page hears it
        input.setText("1000");
        // Typing 1000 updates the total at once, without a tap: 101.0 credits.
        assertTrue(text(exchange).contains("总费用\n101.0积分\n"));
        click(exchange, "确认兑换");
        hall.waitFor(exchange::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
        String success = text(open(ResultActivity.class, Hall.next(exchange)));
        assertTrue(success, success.contains("兑换成功") && success.contains("成功兑换1000游戏币"));
        assertEquals("X9", lastOrder("exchange").get("gameOrderId"));
        assertEquals("1000", lastOrder("exchange").get("cents"));
        assertTrue(handBack(hall, intent, exchange).contains("PAG_CALLBACK_exchangeFinish"));
        // the balances: the shown total charged, the result's coins credited
        hall.js.exchange();
        ExchangeActivity again = open(ExchangeActivity.class, Hall.next(hall.activity));
        hall.waitFor(() -> text(again).contains(phone));
        shown = text(again);
        // Afterwards the coin balance is the 1000 just bought, and the credits balance is 1899,
        // which is 2000 less the 101 total shown before.
        assertTrue(shown, shown.contains("游戏币余额\n1000\n") && shown.contains("万里通积分余额\n1899\n"));
    }

    @Test
    public void exchangeInfoNetErrorRetriesOnRetryAndClosesOnCancel() throws Exception {
        Hall hall = Hall.start();
        String phone = hall.login().getMobile();
        String path = "api/GameExchangeInfoRequest";
        // A handler that answers every request with 503 and an empty body, which the screen
        // reports as a network failure.
        StandInServer.Api down = call -> call.reply(503, "text/plain", new byte[0]);
        // api installs a handler for the path and returns the one it replaces, which is kept here
        // to put back.
        StandInServer.Api info = StandInServer.shared().api(path, down);
        try {
            // The same failure is run twice, answered once with the retry button and once with the
            // cancel button.
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                StandInServer.shared().api(path, down);
                hall.js.exchange();
                ExchangeActivity exchange = open(ExchangeActivity.class, Hall.next(hall.activity));
                hall.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                        && "网络连接失败，请检查网络".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(which == AlertDialog.BUTTON_POSITIVE ? "重试" : "取消", dialog.getButton(which).getText().toString());
                // The real handler is restored before the tap, so a retry reaches a working server
                // and the info loads.
                StandInServer.shared().api(path, info);
                dialog.getButton(which).performClick();
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    hall.waitFor(() -> text(exchange).contains(phone));
                    assertFalse(exchange.isFinishing());
                } else {
                    hall.waitFor(exchange::isFinishing);
                }
            }
        } finally {
            // Puts the real handler back even when an assertion fails, since the server is shared
            // with the other tests.
            StandInServer.shared().api(path, info);
        }
    }

    @Test
    public void smsPaySendsThroughComposerAndFinishes() throws Exception {
        Hall hall = Hall.start();
        hall.login();
        // The second argument holds the message body and the address separated by '|'; the
        // composer intent later shows them split. 500 cents are shown as 5.00元.
        hall.js.smsPay("13512345678", "YD#S000001#500|10658", 500, 1.25);
        SmsPaySendActivity send = open(SmsPaySendActivity.class, Hall.next(hall.activity));
        assertTrue(text(send).contains("通过13512345678发送短信“YD#S000001#500”到10658，支付5.00元"));
        assertTrue(text(send).contains("移动用户可选0.20元、0.40元、1.00元"));
        click(send, "发送短信");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirm dialog sends nothing, so no intent is started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        hall.idle();
        assertNull(Hall.next(send));
        click(send, "发送短信");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发送", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        hall.idle();
        Intent composer = Hall.next(send);
        // The message is not sent directly: a composer is opened by the sms MIME type, with
        // address and sms_body extras.
        assertEquals("vnd.android-dir/mms-sms", composer.getType());
        assertEquals("10658", composer.getStringExtra("address"));
        assertEquals("YD#S000001#500", composer.getStringExtra("sms_body"));
        // 完成支付 finishes the screen, and the last broadcast sent is gameFinishActivityAction.
        click(send, "完成支付");
        assertTrue(send.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(GameBroadcasts.gameFinishActivityAction, sent.get(sent.size() - 1).getAction());
    }
}
