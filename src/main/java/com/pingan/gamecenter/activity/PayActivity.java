/*
 * Runs a payment for one order. A launcher packs an OrderInfo into the intent, and the screen
 * fetches pay info for that order and shows it. The user's choice of points, balance, Alipay and
 * coupon becomes a GamePayRequest. When the pay response carries an order id, payment continues
 * through AliPayUtil; otherwise success is shown at once. tdAmount is shared state: only the
 * pay-info response sets it, and each pay request sends it.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.GameAliPayConfig;
import com.pingan.gamecenter.GameAliPayConfigTest;
import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.data.OrderInfo;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GamePayInfoRequest;
import com.pingan.gamecenter.request.GamePayInfoResponse;
import com.pingan.gamecenter.request.GamePayRequest;
import com.pingan.gamecenter.request.GamePayResponse;
import com.pingan.gamecenter.request.NoNetErrorResponseListener;
import com.pingan.gamecenter.request.OnApiResponseListener;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.view.PayView;
import com.pingan.gamecenter.view.titlebar.TitleBackButton;
import com.pingan.jkframe.alipay.AliPayConfig;
import com.pingan.jkframe.alipay.AliPayUtil;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestHelper;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.StringUtil;

public class PayActivity extends BaseGameActivity {
	
	public static final String ORDER_INFO_EXTRA = PayActivity.class.getName() + ".ORDER_INFO";
	private PayView payView;
	private OrderInfo orderInfo;
	private AliPayUtil aliPayUtil;
	/**
	 * Stays 0.0 until a pay-info response arrives; a pay request made before then sends 0.0.
	 */
	private double tdAmount;
	
 	/**
 	 * Builds an order whose first OrderInfo argument is the SDK channel and whose amount is in
 	 * cents; both launchers use request code 1005.
 	 */
 	public static void start(Activity context, long countInCent, String orderId, String productName) {
		Intent intent = new Intent(context, PayActivity.class);
		
		OrderInfo orderInfo = new OrderInfo(SdkInitializer.getChannel(), orderId, countInCent, productName);
		intent.putExtra(ORDER_INFO_EXTRA, orderInfo);
		context.startActivityForResult(intent, 1005);
	}
 	
 	/**
 	 * Builds an order carrying question and answer ids, which makes onPay send question info
 	 * instead of the game order id.
 	 */
 	public static void startWithDetails(Activity context, String productName, long countInCent, String orderId, String questionId, String answerId) {
		Intent intent = new Intent(context, PayActivity.class);
		OrderInfo orderInfo = new OrderInfo(productName, orderId, countInCent, questionId, answerId);
		intent.putExtra(ORDER_INFO_EXTRA, orderInfo);
		context.startActivityForResult(intent, 1005);
	}
	
	/**
	 * Falls back to the SDK channel whenever StringUtil.isEmpty reports the order's appKey empty.
	 */
	private String resolveAppKey() {
		String key = orderInfo.appKey;
		if(StringUtil.isEmpty(key)) {
			key = SdkInitializer.getChannel();
		}
		return key;
	}
	
	@Override
	protected void onGameCreate(Bundle savedInstanceState) {
		AliPayConfig config = null;
		// Only API type "prod" uses GameAliPayConfig; any other type, "local" included, uses the
		// test config.
		if("prod".equals(ApiMetaRegistry.getApiType())){
			config = new GameAliPayConfig();
		} else {
			config = new GameAliPayConfigTest();
		}
		
		aliPayUtil = new AliPayUtil(config);
		// Read once here; onPay, resolveAppKey and both pay-info requests all depend on it.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra(ORDER_INFO_EXTRA);
		
		payView = new PayView(this, orderInfo, new PayView.PayCallback() {

			@Override
			public void onPay(boolean usePoint, boolean useBalance,
					boolean useAlipay, long couponId) {
				GamePayRequest request = new GamePayRequest(GameUserManager.INSTANCE.getUser().getToken(),
						resolveAppKey(), SdkInitializer.getAppName(), tdAmount, orderInfo.count);
				// Each boolean is sent as flag 1 or 0; for example, points without balance gives
				// pointFlag 1 and balanceFlag 0.
				request.setPointFlag(usePoint ? 1 : 0);
				request.setBalanceFlag(useBalance ? 1 : 0);
				request.setAlipayFlag(useAlipay ? 1 : 0);
				request.setCouponId(couponId);
				// A non-empty questionId selects question info; otherwise the game order id
				// identifies the order.
				if(!StringUtil.isEmpty(orderInfo.questionId)) {
					request.setGuestiongInfo(orderInfo.questionId, orderInfo.answerId);
				} else {
					request.setGameOrderId(orderInfo.orderId);
				}
				
				RequestManager.INSTANCE.startRequest(new OnApiResponseListener(PayActivity.this) {
					
					@Override
					public void onApiError(Request request, ApiException e) {
						// After the base handling, a failure result screen opens, while this
						// screen neither finishes nor sets a result code.
						super.onApiError(request, e);
						ResultActivity.start(PayActivity.this, StringResources.getString(StringId.pay),
								StringResources.getString(StringId.result_fail_pay), StringResources.getString(StringId.result_fail_pay_content), false);
					}
					
					@Override
					public void onResponse(Request request, Response response) {
						final GamePayResponse payResponse = (GamePayResponse) response;
						String orderId = payResponse.getOrderId();
						// An empty order id skips the Alipay step, and success is shown directly
						// with the response amount.
						if(!StringUtil.isEmpty(orderId)) {
							// Under API type "local" the charged amount is fixed at "0.01";
							// otherwise the response's pay amount is formatted by
							// StringUtil.formatYuan.
							String payAmount = "local".equals(ApiMetaRegistry.getApiType()) ? "0.01" : StringUtil.formatYuan(payResponse.getPayAmount());
							String order = aliPayUtil.buildOrderInfo(StringResources.getString(StringId.alipay_order_subject), 
									StringResources.getString(StringId.alipay_order_subject), 
									payAmount, orderId);
							aliPayUtil.pay(order, new AliPayUtil.OnAliPayResponseListener(PayActivity.this) {
								
								@Override
								public void onPaySuccess() {
									// Only onPaySuccess is overridden, so all other Alipay
									// outcomes are left to the listener's base class.
									showPaySuccess(payResponse.getAmount());
								}
							});
						} else {
							showPaySuccess(payResponse.getAmount());
						}
					}
					
				}, request, RequestHelper.create(PayActivity.this));
			}
		});
		setContentView(payView);
		setTitleBarWithItems(null, new TitleBackButton(this, StringResources.getString(StringId.pay)));
		
	}
	
	/**
	 * Sets RESULT_OK before starting the result screen, then finishes; the amount is formatted
	 * into the success text.
	 */
	private void showPaySuccess(double payAmount) {
		setResultCode(RESULT_OK);
		ResultActivity.start(PayActivity.this, StringResources.getString(StringId.pay),
				StringResources.getString(StringId.result_success_pay), StringResources.getString(StringId.result_success_pay_content, payAmount), true);
		finish();
	}
	
	/**
	 * Requests pay info with the current user's token, the resolved app key and the order count.
	 * onRetry sends the same request again to this listener, and each response fills the view and
	 * tdAmount.
	 */
	private OnApiResponseListener payInfoListener = new NoNetErrorResponseListener(this) {

		@Override
		protected void onRetry() {
			RequestManager.INSTANCE.startRequest(payInfoListener, new GamePayInfoRequest(
					GameUserManager.INSTANCE.getUser().getToken(), resolveAppKey(), orderInfo.count), RequestHelper.create(PayActivity.this));
		}

		@Override
		public void onResponse(Request request, Response response) {
			GamePayInfoResponse payInfoResponse = (GamePayInfoResponse) response;
			payView.setPayInfo(payInfoResponse);
			tdAmount = payInfoResponse.getTdAmount();
		}
		
	};

	@Override
	protected void onLoggedIn() {
		// Starts the first pay-info request; getUser() must return a user here because its token
		// is read.
		RequestManager.INSTANCE.startRequest(payInfoListener, new GamePayInfoRequest(
				GameUserManager.INSTANCE.getUser().getToken(), resolveAppKey(), orderInfo.count), RequestHelper.create(PayActivity.this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
