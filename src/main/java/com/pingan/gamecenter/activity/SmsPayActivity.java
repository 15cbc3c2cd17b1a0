/*
 * Handles the SMS top-up screen. The amount arrives as an "amount" extra, SmsPayView collects the
 * carrier and phone, and onSubmit maps the carrier to a channel code and asks the server for the
 * SMS text. When that text comes back, SmsPaySendActivity opens with the phone, text, charge and
 * discount so the user can send it. Separately, the SMS exchange rate is fetched at creation, with
 * retry when offline, and its inverse goes to the view as a discount rate; carrier changes retitle
 * the back button.
 */
package com.pingan.gamecenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GameSmsPayExchangeRateRequest;
import com.pingan.gamecenter.request.GameSmsPayExchangeRateResponse;
import com.pingan.gamecenter.request.GameSmsPayRequest;
import com.pingan.gamecenter.request.GameSmsPayResponse;
import com.pingan.gamecenter.request.NoNetErrorResponseListener;
import com.pingan.gamecenter.request.OnApiResponseListener;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.view.SmsPayTabView.SmsPayType;
import com.pingan.gamecenter.view.SmsPayView;
import com.pingan.gamecenter.view.titlebar.TitleBackButton;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestHelper;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.ToastUtil;

/**
 * 短信支付页面.
 */
public class SmsPayActivity extends BaseGameActivity
    implements SmsPayView.SubmitListener, SmsPayView.PayTypeListener {

    private SmsPayView smsPayView;
    /**
     * Kept as a field so onPayTypeChanged can retitle it after creation.
     */
    private TitleBackButton titleBackButton;

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // RechargeActivity listens for the same action, so one broadcast closes both payment
        // screens if they are open.
        if (intent.getAction().equals(GameBroadcasts.gameFinishActivityAction)) {
            finish();
        }
    }

    @Override
    protected void onGameCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String amount = intent.getStringExtra("amount");
        titleBackButton = new TitleBackButton(this, StringResources.getString(StringId.pay_mode_sms_title));
        smsPayView = new SmsPayView(this, this, this, amount);
        setContentView(smsPayView);
        setTitleBarWithItems(null, titleBackButton);
        registerAction(GameBroadcasts.gameFinishActivityAction);

        // The phone is loaded now and again when the rate arrives, so the view is filled even if
        // the rate request never succeeds.
        smsPayView.loadUserPhone();

        // 获取短信支付汇率
        RequestManager.INSTANCE.startRequest(
                exchangeRateListener,
                new GameSmsPayExchangeRateRequest(),
                RequestHelper.forActivity(this));
    }

    /**
     * Referring to itself inside onRetry works because the field is read only when onRetry runs,
     * after construction.
     */
    private OnApiResponseListener exchangeRateListener = new NoNetErrorResponseListener(this) {

        @Override
        protected void onRetry() {
            RequestManager.INSTANCE.startRequest(exchangeRateListener,
                    new GameSmsPayExchangeRateRequest(), RequestHelper.forActivity(SmsPayActivity.this));
        }

        @Override
        public void onResponse(Request request, Response response) {

            // The view gets the reciprocal of the server rate, so a rate of 4 becomes a discount
            // of 0.25; the division is in double, so a zero rate gives Infinity rather than an
            // exception.
            GameSmsPayExchangeRateResponse rateResponse =
                    (GameSmsPayExchangeRateResponse) response;

            Log.v("SmsPayActivity",
                    "getRnbChangeTDRate=" + rateResponse.getRNBChangeTelSMSRate());
            /*
             * 返回支付比率有软件端做处理
             */
            smsPayView.setDiscountRate(1.0
                    / rateResponse.getRNBChangeTelSMSRate());
            smsPayView.loadUserPhone();
        }

    };


    @Override
    public void onPayTypeChanged(SmsPayType payType) {
        // Appends the carrier name to the base title, for example "-移动" for MOBILE; any other
        // type, null included, shows the base title alone.
        if (payType == SmsPayType.MOBILE) {
            titleBackButton.setTitle(StringResources.getString(StringId.pay_mode_sms_title) + "-" + "移动");
        } else if (payType == SmsPayType.UNICOM) {
            titleBackButton.setTitle(StringResources.getString(StringId.pay_mode_sms_title) + "-" + "联通");
        } else if (payType == SmsPayType.TELECOM) {
            titleBackButton.setTitle(StringResources.getString(StringId.pay_mode_sms_title) + "-" + "电信");
        } else {
            titleBackButton.setTitle(StringResources.getString(StringId.pay_mode_sms_title));
        }
    }


    @Override
    public void onSubmit(final SmsPayType type, final String phone, final long money,
            final double discount) {
        // Stays null for anything but the three carriers, and the check below turns that into an
        // unknown-carrier toast without sending a request.
        String channel = null;
        if (type == SmsPayType.MOBILE) {
            // 移动
            channel = "SMS_MOBILE";
        } else if (type == SmsPayType.UNICOM) {
            // 联通
            channel = "SMS_UNICOM";
        } else if (type == SmsPayType.TELECOM) {
            // 电信
            channel = "SMS_TELECOM";
        }
        if (channel != null) {
            // The anonymous listener captures phone, money and discount, which is why they are
            // final, to forward them to the send screen.
            RequestManager.INSTANCE.startRequest(new OnApiResponseListener(this) {
                @Override
                public void onResponse(Request request, Response response) {
                    GameSmsPayResponse smsPayResponse = (GameSmsPayResponse) response;
                    String sms = smsPayResponse.getSms();
                    Log.v("SmsPayActivity", "getSms=" + sms);
                    // A null sms field only shows a toast, so the send screen opens only when
                    // there is text to send.
                    if (sms != null) {
                        Intent intentSmsPaySend = new Intent(getApplicationContext(), SmsPaySendActivity.class);
                        Bundle extras = new Bundle();
                        // Marks the launch source; SmsPaySendActivity.start writes
                        // "fromSmsPaySendJS" instead.
                        extras.putString("flag", "fromSmsPayActivity");
                        extras.putString("telephoneNumber", phone);
                        extras.putString("smsContent", sms);
                        extras.putLong("telephoneCharge", money);
                        extras.putDouble("exchangeRate", discount);
                        intentSmsPaySend.putExtras(extras);
                        // Plain startActivity, unlike SmsPaySendActivity.start with request code
                        // 1007, so no result comes back here.
                        SmsPayActivity.this.startActivity(intentSmsPaySend);
                    } else {
                        ToastUtil.showToast(SmsPayActivity.this, "sms字段为空");
                    }
                }
            }, new GameSmsPayRequest(channel, phone, money,
                            GameUserManager.INSTANCE.getUser().getToken()),
                    RequestHelper.forActivity(this));
        } else {
            ToastUtil.showToast(this, "未知运营商");
        }
    }

}
