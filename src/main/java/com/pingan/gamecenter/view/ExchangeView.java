/*
 * Builds a form for exchanging an entered amount into a game currency: read-only rows for coin
 * name, coin count, a balance and the account name, then an editable amount, a fee and a total,
 * with a confirm button at the bottom. The view tree is built in initView from the constructor,
 * and bindExchangeInfo later fills the rows and stores the two rates and the fee rate. After
 * binding, every edit of the amount runs updateFees to refresh the fee and total. Pressing confirm
 * passes the parsed amount to the ExchangeListener given at construction.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GameExchangeInfoResponse;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.ViewUtil;

/**
 * 兑换虚拟币
 */
@SuppressLint("ViewConstructor")
public class ExchangeView extends BaseActivityView {

	private TextView coinNameText, coinCountText, wltPointText, usernameText;
	private TextView feeText, totalFeeText;
	private EditText amountInput;

	/**
	 * Both stay 0 until bindExchangeInfo sets them from the response.
	 */
	private int wltRate, gameRate;// 平安、虚拟货币汇率
	/**
	 * Multiplied by the converted amount in updateFees to get the fee.
	 */
	private double feeRate;

	/**
	 * Receives the entered amount when the confirm button is pressed.
	 */
	private ExchangeListener listener;

	public ExchangeView(Context context, ExchangeListener listener) {
		super(context);
		this.listener = listener;

		// Runs after the superclass constructor, which has already set paddingPx that
		// applyHorizontalPadding reads.
		initView(context);
	}

	private void updateFees(long input) {// 费用（手续费、总费用）
		// Computed in double, so integer division cannot truncate; e.g. input 5000, wltRate 100,
		// gameRate 1 gives 50.0, and feeRate 0.02 then gives fee 1.0 and total 51.0.
		double amount = Double.valueOf(input) / Double.valueOf(wltRate) * Double.valueOf(gameRate);// 换算金额

		double fee = feeRate * amount;// 手续费
		feeText.setText(StringResources.getString(StringId.exchange_fee_value, fee));
		// The total is the converted amount plus the fee, formatted with the same string as the
		// fee.
		totalFeeText.setText(StringResources.getString(StringId.exchange_fee_value, fee + amount));// 总费用，汇率换算
	}

	public void initView(Context context) {
		// Every row below goes into this scrollable container, in the order they are added.
		LinearLayout contentLayout = createContentLayout();

		// 标题
		TextView tipText = UiFactory.createTextViewWithColor(context, Color.GRAY);
		tipText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		applyHorizontalPadding(tipText);
		tipText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tipText.setText(StringResources.getString(StringId.pay_order_info));
		tipText.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.app_bg));
		contentLayout.addView(tipText);

		// 虚拟币名称
		LinearLayout coinNameLayout = UiFactory.createLinearLayout(context,
				ResourceIds.getResourceId(context, DrawableId.item_bg));
		contentLayout.addView(coinNameLayout);
		applyHorizontalPadding(coinNameLayout);

		TextView contentLabel = UiFactory.createColoredTextView(context, UiFactory.colorGrey, 16);
		contentLabel.setText(StringResources.getString(StringId.exchange_currency_name));
		coinNameLayout.addView(contentLabel);

		coinNameText = UiFactory.createTextViewWithColor(context, UiFactory.colorOrange);
		// Zero width with weight 1 makes the value take the rest of the row after the label, with
		// its text pushed to the right edge.
		LinearLayout.LayoutParams coinNameParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		coinNameText.setGravity(Gravity.RIGHT);
		coinNameParams.weight = 1;
		coinNameLayout.addView(coinNameText, coinNameParams);

		// 虚拟币数量
		LinearLayout coinCountLayout = UiFactory.createLinearLayout(context,
				ResourceIds.getResourceId(context, DrawableId.item_bg));
		contentLayout.addView(coinCountLayout);
		applyHorizontalPadding(coinCountLayout);

		contentLabel = UiFactory.createColoredTextView(context, UiFactory.colorGrey, 16);
		contentLabel.setText(StringResources.getString(StringId.exchange_currency_amount));
		coinCountLayout.addView(contentLabel);

		coinCountText = UiFactory.createTextViewWithColor(context, UiFactory.colorOrange);
		LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		coinCountText.setGravity(Gravity.RIGHT);
		countParams.weight = 1;
		coinCountLayout.addView(coinCountText, countParams);

		// 万里通
		LinearLayout wltLayout = UiFactory.createLinearLayout(context,
				ResourceIds.getResourceId(context, DrawableId.item_bg));
		contentLayout.addView(wltLayout);
		applyHorizontalPadding(wltLayout);

		contentLabel = UiFactory.createColoredTextView(context, UiFactory.colorGrey, 16);
		contentLabel.setText(StringResources.getString(StringId.exchange_wlt_credits));
		wltLayout.addView(contentLabel);

		wltPointText = UiFactory.createTextViewWithColor(context, UiFactory.colorOrange);
		LinearLayout.LayoutParams wltParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		wltPointText.setGravity(Gravity.RIGHT);
		wltParams.weight = 1;
		wltLayout.addView(wltPointText, wltParams);

		// 用户名
		LinearLayout usernameLayout = UiFactory.createLinearLayout(context,
				ResourceIds.getResourceId(context, DrawableId.item_bg));
		contentLayout.addView(usernameLayout);
		applyHorizontalPadding(usernameLayout);

		contentLabel = UiFactory.createColoredTextView(context, UiFactory.colorGrey, 16);
		contentLabel.setText(StringResources.getString(StringId.exchange_wlt_username));
		usernameLayout.addView(contentLabel);

		usernameText = UiFactory.createTextViewWithColor(context, UiFactory.colorOrange);
		LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		usernameText.setGravity(Gravity.RIGHT);
		usernameParams.weight = 1;
		usernameLayout.addView(usernameText, usernameParams);

		// 兑换金额
		LinearLayout amountLayout = UiFactory.createLinearLayout(context,
				ResourceIds.getResourceId(context, DrawableId.item_bg));
		contentLayout.addView(amountLayout);
		applyHorizontalPadding(amountLayout);

		contentLabel = UiFactory.createColoredTextView(context, UiFactory.colorGrey, 16);
		contentLabel.setText(StringResources.getString(StringId.exchange_wlt_amount));
		amountLayout.addView(contentLabel);

		amountInput = UiFactory.createDefaultEditText(context);
		// With the number-only input type below, 12 digits keeps any entry below the 19-digit long
		// maximum, so Long.valueOf in getInputValue does not overflow.
		UiFactory.setMaxLength(context, amountInput, 12,
				StringResources.getString(StringId.err_money_longth, 12)); // 最大12位数字
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		amountInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Set before the watcher is attached, so this default triggers no fee update; the first
		// fees appear when bindExchangeInfo calls updateFees.
		amountInput.setText("5000");
		// Places the cursor after the default digits so typing appends to them.
		amountInput.setSelection(amountInput.length());
		amountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including clearing the field, which getInputValue turns into
				// 0 and so shows zero fees.
				updateFees(getInputValue());
			}
		});

		LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		amountParams.weight = 1;
		amountLayout.addView(amountInput, amountParams);

		// 手续费
		LinearLayout feeLayout = UiFactory.createLinearLayout(context,
				ResourceIds.getResourceId(context, DrawableId.item_bg_bottom));
		contentLayout.addView(feeLayout);
		applyHorizontalPadding(feeLayout);

		contentLabel = UiFactory.createColoredTextView(context, UiFactory.colorGrey, 16);
		contentLabel.setText(StringResources.getString(StringId.exchange_fee));
		feeLayout.addView(contentLabel);

		feeText = UiFactory.createTextViewWithColor(context, UiFactory.colorOrange);
		LinearLayout.LayoutParams feeParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		feeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		feeParams.weight = 1;
		feeLayout.addView(feeText, feeParams);

		// 总费用
		TextView gapView = UiFactory.createTextViewWithColor(context, Color.GRAY);
		// An empty text row with the page background, used only to separate the fee block from the
		// total row.
		gapView.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.app_bg));
		contentLayout.addView(gapView);

		LinearLayout totalFeeLayout = UiFactory.createLinearLayout(context,
				ResourceIds.getResourceId(context, DrawableId.item_bg));
		contentLayout.addView(totalFeeLayout);
		applyHorizontalPadding(totalFeeLayout);

		contentLabel = UiFactory.createColoredTextView(context, UiFactory.colorGrey, 16);
		contentLabel.setText(StringResources.getString(StringId.total_fee));
		totalFeeLayout.addView(contentLabel);

		totalFeeText = UiFactory.createTextViewWithColor(context, UiFactory.colorOrange);
		LinearLayout.LayoutParams totalFeeParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		totalFeeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		totalFeeParams.weight = 1;
		totalFeeLayout.addView(totalFeeText, totalFeeParams);

		// 留白
		View blankView = new View(context);
		// Zero height with weight 1 soaks up leftover vertical space, so the button row sits at
		// the bottom when the rows are shorter than the screen.
		LinearLayout.LayoutParams blankParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		blankParams.weight = 1;
		contentLayout.addView(blankView, blankParams);

		// 兑换
		LinearLayout buttonLayout = UiFactory.createLinearLayout(context,
				ResourceIds.getResourceId(context, DrawableId.app_bg));
		Button exchangeBtn = UiFactory.createOrangeButton(context);
		buttonLayout.addView(exchangeBtn);
		contentLayout.addView(buttonLayout);

		exchangeBtn.setText(StringResources.getString(StringId.exchange_sure));
		exchangeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the amount as typed, not the converted amount or the total with the fee.
				listener.onExchange(getInputValue());
			}
		});
	}

	/**
	 * Needs initView to have run and a non-null response with an exchange rate object; it fills
	 * the display rows, stores the fee rate and both rates, then recalculates fees for the current
	 * field text.
	 */
	public void bindExchangeInfo(GameExchangeInfoResponse exchangeInfo) {
		coinNameText.setText(exchangeInfo.getGameCoinName());
		coinCountText
				.setText(StringResources.getString(StringId.amount, exchangeInfo.getGameCoinCount()));
		wltPointText
				.setText(StringResources.getString(StringId.amount, exchangeInfo.getWanlitongPoint()));
		// Reads the account name from the shared user manager, so a user must already be set
		// there.
		usernameText.setText(GameUserManager.INSTANCE.getUser().getParterUserName());
		feeRate = exchangeInfo.getFeeRate();

		// Used in updateFees as the divisor: amount = input / wltRate * gameRate.
		wltRate = exchangeInfo.getExchangeRate().tDChangeWLTRate;// 平安
		gameRate = exchangeInfo.getExchangeRate().tDChangeGameRate;// 虚拟货币

		// First fee calculation, using whatever the field holds now, 5000 unless the user has
		// edited it.
		updateFees(getInputValue());
	}

	public interface ExchangeListener {
		/**
		 * Receives 0 when the field is empty.
		 */
		public void onExchange(long input);
	}

	protected long getInputValue() {
		// An empty field counts as 0 rather than being parsed.
		if (ViewUtil.isTextEmpty(amountInput)) {
			return 0;
		}
		// Surrounding spaces are removed before parsing; the number-only input type keeps the text
		// to digits.
		return Long.valueOf(ViewUtil.getTrimmedText(amountInput));
	}

}
