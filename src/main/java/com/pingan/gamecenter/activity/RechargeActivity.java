/*
 * Runs a top-up screen. RechargeView collects an amount, and onRecharge clears paymentCompleted
 * and sends a GameRechargeInpouringRequest with the user's token. Its response listener builds an
 * Alipay order from the returned order id and opens payment through AliPayUtil. The exchange rate
 * is fetched once onLoggedIn fires and is pushed into the view, with retry on network failure
 * through NoNetErrorResponseListener. paymentCompleted is shared between the response listener and
 * onBackPressed, so backing out after an order was created still reports RESULT_OK to the caller
 * that used request code 1004, and a finish-activity broadcast closes the screen.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.GameAliPayConfig;
import com.pingan.gamecenter.GameAliPayConfigTest;
import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GameExchangeRateRequest;
import com.pingan.gamecenter.request.GameExchangeRateResponse;
import com.pingan.gamecenter.request.GameRechargeInpouringRequest;
import com.pingan.gamecenter.request.GameRechargeInpouringResponse;
import com.pingan.gamecenter.request.NoNetErrorResponseListener;
import com.pingan.gamecenter.request.OnApiResponseListener;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.view.RechargeView;
import com.pingan.gamecenter.view.titlebar.TitleBackButton;
import com.pingan.jkframe.alipay.AliPayConfig;
import com.pingan.jkframe.alipay.AliPayUtil;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestHelper;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.StringUtil;

public class RechargeActivity extends BaseGameActivity {

    private RechargeView rechargeView;
    private AliPayUtil aliPayUtil;
    /**
     * Set once the server has accepted a recharge order, before payment runs, and cleared at the
     * start of each new recharge attempt; only onBackPressed reads it.
     */
    private boolean paymentCompleted;

    private OnApiResponseListener rechargeResponseListener =
            new OnApiResponseListener(this) {

        @Override
        public void onResponse(Request request, Response response) {
            // Marked here rather than in onPaySuccess, so the caller gets RESULT_OK on back even
            // when the user leaves the payment page without a reported success.
            paymentCompleted = true;
            GameRechargeInpouringRequest rechargeRequest =
                    (GameRechargeInpouringRequest) request;

            String amount;
            if ("local".equals(ApiMetaRegistry.getApiType())) {
                //本地调试，统一设置为0.01
                amount = "0.01";
            } else {
                // Converts the request's stored amount, produced by parseYuan in onRecharge, back
                // to a yuan string for the order; the local branch above ignores it.
                amount = StringUtil.formatYuan(rechargeRequest.getAmount());
            }

            GameRechargeInpouringResponse rechargeResponse =
                    (GameRechargeInpouringResponse) response;
            // 生成订单
            String orderInfo = aliPayUtil.buildOrderInfo(
                    StringResources.getString(
                            StringId.alipay_order_subject),
                    StringResources.getString(
                            StringId.alipay_order_subject),
                    amount,
                    rechargeResponse.getOrderId());
            // 进入支付页面
            aliPayUtil.pay(orderInfo,
                    new AliPayUtil.OnAliPayResponseListener(RechargeActivity.this) {
                        @Override
                        public void onPaySuccess() {
                            // Only a reported success closes the screen with RESULT_OK; other
                            // outcomes are left to the AliPayUtil listener base class.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
        }
    };

    // 获取充值汇率，无网络时可重试
    private OnApiResponseListener exchangeRateListener =
            new NoNetErrorResponseListener(this) {

        @Override
        protected void onRetry() {
            // Retry builds a fresh request and reuses the same listener, so a repeated network
            // failure offers retry again.
            RequestManager.INSTANCE.startRequest(
                    exchangeRateListener,
                    new GameExchangeRateRequest(),
                    RequestHelper.forActivity(RechargeActivity.this));
        }

        @Override
        public void onResponse(Request request, Response response) {
            GameExchangeRateResponse rateResponse =
                    (GameExchangeRateResponse) response;
            rechargeView.setRate(rateResponse.getRnbChangeTDRate());
        }

    };

    /**
     * The caller must handle request code 1004 in onActivityResult; RESULT_OK means an order was
     * created or paid.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivityForResult(intent, 1004);
    }

    @Override
    protected void onGameCreate(Bundle savedInstanceState) {
        AliPayConfig aliPayConfig;
        // Any API type other than exactly "prod", null included, selects the test Alipay
        // configuration; the order amount separately checks for "local".
        if (!"prod".equals(ApiMetaRegistry.getApiType())) {
            aliPayConfig = new GameAliPayConfigTest();
        } else {
            aliPayConfig = new GameAliPayConfig();
        }

        // Created before the view exists so the recharge listener can use it on the first
        // response.
        aliPayUtil = new AliPayUtil(aliPayConfig);
        rechargeView = new RechargeView(this, new RechargeView.RechargeCallback() {

            @Override
            public void onRecharge(String amount) {
                //没有支付成功
                paymentCompleted = false;
                // Assumes a logged-in user, since getUser() is dereferenced directly.
                String token = GameUserManager.INSTANCE.getUser().getToken();
                RequestManager.INSTANCE.startRequest(
                        rechargeResponseListener,
                        new GameRechargeInpouringRequest(
                                token, StringUtil.parseYuan(amount)),
                        RequestHelper.forActivity(RechargeActivity.this));
            }

        });
        setContentView(rechargeView);
        setTitleBarWithItems(null, new TitleBackButton(this,
                StringResources.getString(StringId.recharge_center)));

        // This registration is what routes the finish broadcast to onBroadcastReceived.
        registerAction(GameBroadcasts.gameFinishActivityAction);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // Constant-first equals means a broadcast with no action simply does not match.
        if (GameBroadcasts.gameFinishActivityAction.equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onLoggedIn() {
        // The rate is requested here rather than in onGameCreate, so it runs only after the base
        // class reports a login.
        RequestManager.INSTANCE.startRequest(
                exchangeRateListener,
                new GameExchangeRateRequest(),
                RequestHelper.forActivity(this));
    }

    @Override
    public void onBackPressed() {
        // Without this the result stays at the default cancel code when the user backs out.
        if (paymentCompleted) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

}
