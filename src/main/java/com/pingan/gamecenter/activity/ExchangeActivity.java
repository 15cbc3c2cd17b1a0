/*
 * Screen where a logged-in user exchanges an amount, optionally tied to an order id from the
 * launching intent. onGameCreate builds the ExchangeView and title bar. After the base class
 * confirms login, onLoggedIn requests the exchange info, which the listener binds into the view,
 * retrying through onRetry. Choosing an amount sends an exchange request. Success sets RESULT_OK,
 * opens a success ResultActivity and closes this screen, while an API error opens a failure
 * ResultActivity and leaves this screen open.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GameExchangeInfoRequest;
import com.pingan.gamecenter.request.GameExchangeInfoResponse;
import com.pingan.gamecenter.request.GameExchangeRequest;
import com.pingan.gamecenter.request.NoNetErrorResponseListener;
import com.pingan.gamecenter.request.OnApiResponseListener;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.view.ExchangeView;
import com.pingan.gamecenter.view.titlebar.TitleBackButton;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestHelper;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;

public class ExchangeActivity extends BaseGameActivity {
    /**
     * Extra key prefixed with the class name; startWithOrderId sets it, and start leaves it out,
     * so getStringExtra returns null.
     */
    public static final String EXTRA_ORDER_ID = ExchangeActivity.class.getName() + ".ORDER_ID";
    private ExchangeView exchangeView;
    /**
     * Shared by the first info request and by onRetry, so a retry delivers its response to the
     * same binding code.
     */
    private OnApiResponseListener exchangeInfoListener = new NoNetErrorResponseListener(this) {
        @Override
        protected void onRetry() {
            // Retry sends a fresh request built from the current user's token, channel and app
            // name, the same as onLoggedIn.
            RequestManager.INSTANCE.startRequest(exchangeInfoListener,
                    new GameExchangeInfoRequest(GameUserManager.INSTANCE.getUser().getToken(),
                            SdkInitializer.getChannel(), SdkInitializer.getAppName()),
                    RequestHelper.forActivity(ExchangeActivity.this));
        }

        @Override
        public void onResponse(Request request, Response response) {
            GameExchangeInfoResponse infoResponse = (GameExchangeInfoResponse) response;
            exchangeView.bindExchangeInfo(infoResponse);
        }
    };

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ExchangeActivity.class);
        activity.startActivityForResult(intent, 1006);
    }

    public static void startWithOrderId(Activity activity, String orderId) {
        Intent intent = new Intent(activity, ExchangeActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        activity.startActivityForResult(intent, 1006);
    }

    @Override
    protected void onGameCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Final so the anonymous listener can read it; null when the activity was started without
        // an order id.
        final String orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        exchangeView = new ExchangeView(this, new ExchangeView.ExchangeListener() {
            @Override
            public void onExchange(long amount) {
                GameExchangeRequest request = new GameExchangeRequest(GameUserManager.INSTANCE.getUser().getToken(),
                        SdkInitializer.getChannel(), SdkInitializer.getAppName(), amount);
                request.setGameOrderId(orderId);
                RequestManager.INSTANCE.startRequest(new OnApiResponseListener(ExchangeActivity.this) {
                    @Override
                    public void onApiError(Request request, ApiException e) {
                        // After super.onApiError, a failure ResultActivity opens and this activity
                        // stays open with no result set.
                        super.onApiError(request, e);
                        ResultActivity.start(ExchangeActivity.this, StringResources.getString(StringId.exchange),
                                StringResources.getString(StringId.result_fail_exchange),
                                StringResources.getString(StringId.result_fail_exchange_content), false);
                    }

                    @Override
                    public void onResponse(Request request, Response response) {
                        // setResultCode also fires any pending callback from setResultCallback,
                        // and RESULT_OK makes a BaseWebActivity caller run its exchange-finish
                        // callback for request 1006.
                        setResultCode(RESULT_OK);
                        GameExchangeRequest exchangeRequest = (GameExchangeRequest) request;
                        ResultActivity.start(ExchangeActivity.this, StringResources.getString(StringId.exchange),
                                StringResources.getString(StringId.result_success_exchange),
                                StringResources.getString(StringId.result_success_exchange_content,
                                        exchangeRequest.getAmount()), true);
                        ExchangeActivity.this.finish();
                    }
                }, request, RequestHelper.forActivity(ExchangeActivity.this));
            }
        });
        setContentView(exchangeView);
        setTitleBarWithItems(null,
                new TitleBackButton(this, StringResources.getString(StringId.exchange)));
    }

    @Override
    protected void onLoggedIn() {
        // Runs only once login is confirmed, either at once from onInit or after a RESULT_OK login
        // result for request 1000, so getUser is expected to be non-null here.
        RequestManager.INSTANCE.startRequest(exchangeInfoListener,
                new GameExchangeInfoRequest(GameUserManager.INSTANCE.getUser().getToken(),
                        SdkInitializer.getChannel(), SdkInitializer.getAppName()),
                RequestHelper.forActivity(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
