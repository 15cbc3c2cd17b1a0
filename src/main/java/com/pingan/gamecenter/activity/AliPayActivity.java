/*
 * Runs one Alipay payment for the amount and order id passed in the launching intent, then closes
 * and reports RESULT_OK to the caller. start launches it with request code 1004. onGameCreate
 * builds the order string and calls AliPayUtil.pay. The pay listener, or a return to the stopped
 * activity, then ends it through finishWithResult.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.GameAliPayConfig;
import com.pingan.gamecenter.GameAliPayConfigTest;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.jkframe.alipay.AliPayConfig;
import com.pingan.jkframe.alipay.AliPayUtil;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.util.StringUtil;

/**
 * Activity for Alipay payment.
 */
public class AliPayActivity extends BaseGameActivity {

    /**
     * Request code 1004 is the one BaseWebActivity.onActivityResult maps to its recharge-finish
     * callback.
     */
    public static void start(Activity activity, long money, String orderId) {
        Intent intent = new Intent(activity, AliPayActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, 1004);
    }

    /**
     * The isFinishing check keeps the result from being set and finish from being called a second
     * time when both a pay callback and onRestart reach here.
     */
    private void finishWithResult() {
        if (!isFinishing()) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onGameCreate(Bundle savedState) {
        // Skipping the login check means BaseGameActivity.onInit neither calls onLoggedIn nor
        // opens the login screen for this activity.
        skipLoginCheck();
        Intent intent = getIntent();
        long money = intent.getLongExtra("money", 0);
        // An absent or non-positive amount (the default is 0) closes at once without setResult, so
        // the caller receives RESULT_CANCELED.
        if (money <= 0) {
            finish();
            return;
        }
        AliPayConfig config;
        String type = ApiMetaRegistry.getApiType();
        // Only the API type "prod" selects the production config; every other value, null
        // included, uses the test config.
        if ("prod".equals(type)) {
            config = new GameAliPayConfig();
        } else {
            config = new GameAliPayConfigTest();
        }
        AliPayUtil alipay = new AliPayUtil(config);
        String orderId = intent.getStringExtra("orderId");
        String price = StringUtil.formatYuan(money);
        String orderInfo = alipay.buildOrderInfo(
                StringResources.getString(StringId.alipay_order_subject),
                StringResources.getString(StringId.alipay_order_subject), price, orderId);

        AliPayUtil.OnAliPayResponseListener listener = new AliPayUtil.OnAliPayResponseListener(this) {

            @Override
            public void onPaySuccess() {
                finishWithResult();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // success and failure both end the activity with RESULT_OK
                finishWithResult();
            }
        };
        alipay.pay(orderInfo, listener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finishWithResult();
    }

}
