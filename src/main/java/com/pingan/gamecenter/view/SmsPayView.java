/*
 * Builds a phone top-up screen in code: a phone-number field, a grid of amount buttons rebuilt per
 * carrier, a discount hint and a submit bar that stays hidden until an amount is picked. Typing a
 * valid number runs onPhoneChanged, which matches the number to a carrier, rebuilds
 * TelephoneChargeLayout, tells the PayTypeListener and reselects the remembered amount through
 * updateAmountList. Picking an amount runs selectAmount, which stores selectedAmount, highlights
 * the button and recomputes the shown cost from discountRate. The submit bar checks the number,
 * the carrier and the rate before handing everything to the SubmitListener. The rate arrives
 * through setDiscountRate, and loadUserPhone can prefill the number from the current user.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.gamecenter.view.SmsPayTabView.SmsPayType;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.ToastUtil;
import com.pingan.jkframe.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机充值（话费充值）界面
 */
@SuppressLint("ViewConstructor")
public class SmsPayView extends BaseActivityView {

	private EditText phoneEdit; // 手机号码编辑框
	private LinearLayout explainLayout; // 说明布局

	private TelephoneChargeLayout chargeLayout; // 手机充值金额布局
	private LinearLayout submitLayout; // 提交订单布局
	private TextView orderCostText; // 支付金额
	private TextView orderCostExplainText; // 支付金额详情
	private TextView explainText; // 充值说明
	private SmsPayType payType = SmsPayType.MOBILE; // 运营商
	/**
	 * Holds only the buttons bound through bindAmountButton; it is cleared on each rebuild, so
	 * resetAmountButtons restyles just the current grid.
	 */
	private List<Button> amountButtons = new ArrayList<Button>(); // 金额列表
	/**
	 * Each entry serves both as a button label and, through Integer.valueOf, as that button's view
	 * id; restoreSelection finds the button again by the same conversion.
	 */
	private String[] sixAmounts = { "", "", "", "", "", "" }; // 六种金额
	private String[] twoAmounts = { "", "" }; // 两种金额

	/**
	 * Set from the chosen button's id by selectAmount, and reset to 0 by restoreSelection when the
	 * remembered amount is not in the current list.
	 */
	private long selectedAmount = 0; // 已选择的充值金额
	/**
	 * Starts at 0, and the submit handler finishes the host activity while the rate is not
	 * positive, so a positive rate has to come in through setDiscountRate before a submit can go
	 * through.
	 */
	private double discountRate = 0; // 当前话费充值折扣

	private SubmitListener submitListener;
	private PayTypeListener payTypeListener;

	/**
	 * Id string of the last clicked amount button, kept across grid rebuilds so restoreSelection
	 * can reselect the same amount after a carrier change; it may be null if the caller passes
	 * none.
	 */
	private String selectedButtonId;

	// 提交点击事件
	public interface SubmitListener {
		void onSubmit(SmsPayType payType, String phone, long selectedAmount, double discountRate);
	}

	public interface PayTypeListener {
		void onPayTypeChanged(SmsPayType payType);
	}

	/**
	 * The listeners are stored before initView so that the handlers it installs can reach them.
	 */
	public SmsPayView(final Context context, SubmitListener submitListener, PayTypeListener payTypeListener,
			String selectedButtonId) {
		super(context);
		this.submitListener = submitListener;
		this.payTypeListener = payTypeListener;
		this.selectedButtonId = selectedButtonId;

		initView(context);
	}

	private void initView(final Context context) {
		// The cast requires the context to be an Activity; it is used to show dialogs and to
		// finish the screen from the submit handler.
		final Activity hostActivity = (Activity) context; // 宿主Activity
		LinearLayout layout = createContentLayout();

		// ========== 输入手机号布局
		LinearLayout phoneLayout = new LinearLayout(context);
		phoneLayout.setOrientation(LinearLayout.VERTICAL);
		phoneLayout.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.item_bg));
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		phoneLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		phoneLayout.setPadding(0, ViewUtil.dpToPx(14), 0, ViewUtil.dpToPx(14));
		layout.addView(phoneLayout);

		// =========== 电话号码输入
		LinearLayout phoneInputLayout = UiFactory.createLinearLayout(context, LinearLayout.HORIZONTAL);
		phoneLayout.addView(phoneInputLayout);

		// 电话图标
		ImageView phoneIcon = new ImageView(context);
		phoneIcon.setImageResource(ResourceIds.getResourceId(context, DrawableId.telephone_number_icon));
		phoneIcon.setPadding(ViewUtil.dpToPx(10), 0, 0, 0);
		phoneInputLayout.addView(phoneIcon);
		// “电话号码”文本
		TextView label = UiFactory.createTextView(context, 80, UiFactory.colorMidGrey, 16);
		label.setText(StringResources.getString(StringId.telephone_number));
		phoneInputLayout.addView(label);

		// 电话号码输入框
		phoneEdit = UiFactory.createDefaultEditText(context);
		phoneEdit.setTextSize(16);
		phoneEdit.setTextColor(Color.BLACK);
		phoneEdit.setHint(StringResources.getString(StringId.input_phone_number));
		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER); // 只能输入数字
		UiFactory.setMaxLength(context, phoneEdit, 11, StringResources.getString(StringId.err_money_longth, 11)); // 输入长度最大为11
		phoneInputLayout.addView(phoneEdit);

		// =========== 手机号码及运营商供选择说明
		explainLayout = UiFactory.createLinearLayout(context, LinearLayout.HORIZONTAL);
		explainLayout.setGravity(Gravity.CENTER_VERTICAL);
		// 说明图标
		ImageView explainIcon = new ImageView(context);
		explainIcon.setImageResource(ResourceIds.getResourceId(context, DrawableId.sms_pay_explaint));
		explainLayout.addView(explainIcon);
		// 说明文字
		TextView explainContent = UiFactory.createTextView(context, LinearLayout.LayoutParams.MATCH_PARENT,
				UiFactory.colorMidGrey, 14);
		explainContent.setPadding(0, ViewUtil.dpToPx(5), 0, 0);
		explainContent.setTextColor(Color.RED);
		explainContent.setText(StringResources.getString(StringId.sms_pay_explaint));

		explainLayout.addView(explainContent);
		phoneLayout.addView(explainLayout);

		// ================提取话费布局
		View labelLayout = UiFactory.createLabeledLayout(context,
				ResourceIds.getResourceId(context, DrawableId.paymode_text_bg),
				StringResources.getString(StringId.take_out_telephone_charge), true);
		layout.addView(labelLayout);

		// 充值按钮布局
		chargeLayout = new TelephoneChargeLayout(context);
		layout.addView(chargeLayout);

		// 显示充值提示：按当前折扣有些优惠
		explainText = UiFactory.createHintTextView(context);
		// Initial text only; the setDiscountRate call at the end of initView overwrites it.
		explainText
				.setText(Html.fromHtml(StringResources.getString(StringId.take_out_telephone_charge_explaint,
						StringResources.getString(StringId.money, 2), StringResources.getString(StringId.money, 1))));
		int padding = ViewUtil.dpToPx(5);
		explainText.setPadding(padding, padding, padding, padding);
		layout.addView(explainText);

		// ===============弹性填充
		View pad = new View(context);
		// Zero height with weight 1 takes up the leftover space and pushes the submit bar to the
		// bottom.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		layout.addView(pad, params);

		// =========== 提交订单布局
		submitLayout = new LinearLayout(context);
		// INVISIBLE rather than GONE keeps the bar's space, so the layout does not jump when
		// selectAmount reveals it.
		submitLayout.setVisibility(View.INVISIBLE);
		submitLayout.setOrientation(LinearLayout.HORIZONTAL);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		submitLayout.setLayoutParams(params);
		// With a weight sum of 3, the order info (weight 2) takes two thirds of the width and the
		// submit area (weight 1) takes one third.
		submitLayout.setWeightSum(3.0f);

		// 订单信息区域
		LinearLayout orderLayout = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 2.0f;
		orderLayout.setGravity(Gravity.CENTER);
		orderLayout.setLayoutParams(params);
		orderLayout.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.sms_pay_submit_left_bg));
		orderLayout.setOrientation(LinearLayout.VERTICAL);
		submitLayout.addView(orderLayout);

		// 金额
		orderCostText = UiFactory.createColoredTextView(context, Color.WHITE, 17);
		orderLayout.addView(orderCostText, ViewUtil.WRAP_CONTENT_PARAMS);

		// 订单信息详情
		orderCostExplainText = UiFactory.createColoredTextView(context, Color.WHITE, 12);
		orderLayout.addView(orderCostExplainText, ViewUtil.WRAP_CONTENT_PARAMS);

		// “提交”按钮区
		LinearLayout btnParent = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		btnParent.setGravity(Gravity.CENTER);
		btnParent.setLayoutParams(params);
		btnParent.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.sms_pay_submit_right_bg));
		submitLayout.addView(btnParent);
		btnParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击提交充值按钮
				if (!isValidPhone(phoneEdit)) {
					DialogUtil.showMessage(hostActivity, StringResources.getString(StringId.error_sms_pay_invalid_phone));
					return;
				}

				if (SmsPayView.this.payType == null) {
					DialogUtil.showMessage(hostActivity, StringResources.getString(StringId.error_sms_pay_right_phone));
					return;
				}

				// 处理错误折扣率
				if (discountRate <= 0.00) {
					ToastUtil.showToast(v.getContext(), "");
					hostActivity.finish();
					return;
				}

				submitListener.onSubmit(payType, ViewUtil.getTrimmedText(phoneEdit), selectedAmount, discountRate);
			}
		});

		// 提交按钮文本
		TextView btnText = new TextView(context);
		btnText.setText(StringResources.getString(StringId.submit_order));
		btnText.setTextColor(Color.WHITE);
		btnText.setTextSize(18);
		btnParent.addView(btnText);

		layout.addView(submitLayout);

		// ======================事件
		// 手机号变化
		phoneEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Runs on every edit. Only a complete, valid number triggers carrier detection;
			// anything else sends null to the PayTypeListener and leaves the payType field
			// unchanged.
			public void afterTextChanged(Editable s) {
				if (isValidPhone(phoneEdit)) {
					String phoneText = ViewUtil.getTrimmedText(phoneEdit);
					// 手机号已经改变，刷新显示下面的面板
					onPhoneChanged(phoneText);
				} else {
					// 如果手机号不是有效的手机号，则显示通用界面
					payTypeListener.onPayTypeChanged(null);
				}
			}
		});

		// Writes the hint with the current rate, which is still 0 here, so the saving shown is (1
		// - 0) * 2 = 2 until a real rate is set.
		setDiscountRate(discountRate);
	}

	// 手机号码有效，面板需要作些改变
	private void onPhoneChanged(String phoneText) {
		// Cleared first, so a number that matches no pattern leaves payType null, skips the grid
		// rebuild and makes the submit handler show the wrong-number message.
		this.payType = null;
		if (phoneText.matches("")) {
			chargeLayout.refreshForPayType(getContext(), SmsPayType.MOBILE);
			this.payType = SmsPayType.MOBILE;
		} else if (phoneText.matches("")) {
			chargeLayout.refreshForPayType(getContext(), SmsPayType.UNICOM);
			this.payType = SmsPayType.UNICOM;
		} else if (phoneText.matches("")) {
			chargeLayout.refreshForPayType(getContext(), SmsPayType.TELECOM);
			this.payType = SmsPayType.TELECOM;
		}
		payTypeListener.onPayTypeChanged(this.payType);
		// Runs after the rebuild so the remembered amount is reselected in the new grid.
		updateAmountList();
	}

	// 手机号码是否有效
	private boolean isValidPhone(EditText editPhone) {
		// A number is valid only if it is non-empty after trimming and accepted by
		// StringUtil.isPhoneNumber.
		String phone = ViewUtil.getTrimmedText(editPhone);
		if (!StringUtil.isEmpty(phone)) {
			if (StringUtil.isPhoneNumber(phone)) {
				return true;
			}
		}
		return false;
	}

	// 更新当前界面
	private void updateAmountList() {
		TelephoneChargeLayout selectAmounts;
		String[] amounts;
		// UNICOM uses the two-amount list; every other value, including null, falls back to the
		// six-amount list.
		if (this.payType == SmsPayType.UNICOM) {
			selectAmounts = this.chargeLayout;
			amounts = twoAmounts;
		} else {
			selectAmounts = this.chargeLayout;
			amounts = sixAmounts;
		}

		selectAmounts.restoreSelection(amounts);
	}

	// 根据运营商，重置充值按钮
	public class TelephoneChargeLayout extends LinearLayout {

		public TelephoneChargeLayout(Context context) {
			super(context);
			refreshForPayType(context, payType);
		}

		// 创建相关界面
		private void refreshForPayType(Context context, SmsPayType type) {
			// Drops the old grid and forgets its buttons, then shows the explain layout again if
			// it was hidden.
			this.removeAllViews(); // 清空
			if (amountButtons != null) {
				amountButtons.clear();
			}
			if (explainLayout.getVisibility() == View.GONE) {
				explainLayout.setVisibility(VISIBLE);
			}

			LinearLayout mainLayout = new LinearLayout(context);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(ViewUtil.MATCH_WRAP_PARAMS);
			// 联通
			if (type == SmsPayType.UNICOM) {
				buildTwoAmounts(context, mainLayout);
			}
			// 移动、电信及其他
			else {
				buildSixAmounts(context, mainLayout);
			}
		}

		// 绑定当前按钮的值到容器里
		private void bindAmountButton(Button button, String amount) {
			button.setOnClickListener(amountClickListener);
			// 当前按钮id即amount值
			button.setId(Integer.valueOf(amount));
			amountButtons.add(button);
		}

		// 找到相关的选项按钮
		private void restoreSelection(String[] amounts) {
			boolean found = false;
			for (String amount : amounts) {
				if (amount.equals(selectedButtonId)) {
					found = true;
					Button button = (Button) findViewById(Integer.valueOf(amount));
					if (button != null)
						selectAmount(button);
					break;
				}
			}
			if (!found) {
				explainLayout.setVisibility(View.VISIBLE);
				submitLayout.setVisibility(View.INVISIBLE);
				selectedAmount = 0;
			}
		}

		// 移动电信和联通不一样
		// 移动和电信的话费充值金额区域６个
		private void buildSixAmounts(Context context, LinearLayout mainLayout) {
			LinearLayout firstRow = new LinearLayout(context);
			// The same params object is reused for the second row, so both rows get the same
			// margins.
			LayoutParams params = new LayoutParams(ViewUtil.MATCH_WRAP_PARAMS);
			params.topMargin = ViewUtil.dpToPx(3);
			params.leftMargin = ViewUtil.dpToPx(2);
			params.rightMargin = ViewUtil.dpToPx(2);
			firstRow.setLayoutParams(params);
			firstRow.setOrientation(LinearLayout.HORIZONTAL);
			firstRow.setWeightSum(3.0f);

			for (int i = 0; i < 3; i++) {
				Button button = UiFactory.createChargeButton(context,
						StringResources.getString(StringId.money, sixAmounts[i]));
				bindAmountButton(button, sixAmounts[i]);
				firstRow.addView(button);
			}

			mainLayout.addView(firstRow);

			// 第二行
			LinearLayout secondRow = new LinearLayout(context);
			secondRow.setLayoutParams(params);
			secondRow.setOrientation(LinearLayout.HORIZONTAL);
			secondRow.setWeightSum(3.0f);

			for (int i = 3; i < 6; i++) {
				Button button = UiFactory.createChargeButton(context,
						StringResources.getString(StringId.money, sixAmounts[i]));
				bindAmountButton(button, sixAmounts[i]);
				secondRow.addView(button);
			}
			mainLayout.addView(secondRow);
			// 添加
			this.addView(mainLayout);
		}

		// 联通的话费充值金额区域2个
		private void buildTwoAmounts(Context context, LinearLayout mainLayout) {
			LinearLayout firstRow = new LinearLayout(context);
			LayoutParams params = new LayoutParams(ViewUtil.MATCH_WRAP_PARAMS);
			params.topMargin = ViewUtil.dpToPx(3);
			params.leftMargin = ViewUtil.dpToPx(2);
			params.rightMargin = ViewUtil.dpToPx(2);
			firstRow.setLayoutParams(params);
			firstRow.setOrientation(LinearLayout.HORIZONTAL);
			firstRow.setWeightSum(3.0f);

			for (int i = 0; i < 2; i++) {
				Button button = UiFactory.createChargeButton(context,
						StringResources.getString(StringId.money, twoAmounts[i]));
				bindAmountButton(button, twoAmounts[i]);

				firstRow.addView(button);
			}

			// Invisible but still taking up layout space, so this row keeps three slots like the
			// six-amount rows; it is never added to amountButtons and has no click handler.
			Button button = UiFactory.createChargeButton(context, StringResources.getString(StringId.money, ""));
			firstRow.addView(button);
			button.setVisibility(View.INVISIBLE);

			mainLayout.addView(firstRow);
			this.addView(mainLayout);
		}

		// 充值金额按钮点击
		private OnClickListener amountClickListener = new OnClickListener() {
			Button amountButton;

			@Override
			public void onClick(View view) {
				amountButton = (Button) view;
				selectAmount(amountButton); // 当前选择
				// Stored after the selection so that a later carrier change can reselect this
				// amount.
				selectedButtonId = String.valueOf(amountButton.getId());

			}
		};
	}

	// 选择某一个充值数量
	private void selectAmount(Button amountButton) {
		// Unhighlights every bound button first, so only one button looks selected.
		resetAmountButtons();
		amountButton.setBackgroundResource(ResourceIds.getResourceId(getContext(), DrawableId.botton_charge_selected));
		amountButton.setTextColor(Color.WHITE);

		// The amount is read back from the button id, which is the string bound in
		// bindAmountButton, and parsed with StringUtil.parseYuan.
		selectedAmount = StringUtil.parseYuan(String.valueOf(amountButton.getId()));

		if (explainLayout.getVisibility() == View.VISIBLE) {
			explainLayout.setVisibility(View.GONE);
		}
		if (submitLayout.getVisibility() == View.INVISIBLE) {
			submitLayout.setVisibility(View.VISIBLE);
		}

		// 显示花费的具体金额
		String cost = StringUtil.formatYuan(selectedAmount);
		orderCostText.setText(StringResources.getString(StringId.order_cost, cost));

		// 显示折扣后的实付金额，以及本次充值的折扣
		orderCostExplainText.setText(StringResources.getString(StringId.order_cost_explaint, cost, Double.valueOf(cost)
				* discountRate));

		// 显示本次充值的折扣
		explainText.setText(Html.fromHtml(StringResources.getString(StringId.take_out_telephone_charge_explaint,
				StringResources.getString(StringId.money, cost), StringResources.getString(StringId.money,
						Double.valueOf(cost) * (1 - discountRate)))));
	}

	private void resetAmountButtons() {
		// 重置按钮样式
		for (Button button : amountButtons) {
			button.setBackgroundResource(ResourceIds.getResourceId(getContext(), DrawableId.botton_charge_normal));
			button.setTextColor(UiFactory.colorMidGrey);
		}
	}

	/**
	 * Replaces the rate used by selectAmount and by the submit check, and rewrites the hint with a
	 * two-yuan example: at 0.95 the saving shown is (1 - 0.95) * 2 = 0.1. An amount that is
	 * already selected keeps its old cost text until it is selected again.
	 */
	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
		// 刷新充值折扣
		double twoYuanDiscount = (1 - this.discountRate) * 2; // 两元的优惠金额
		explainText.setText(Html.fromHtml(StringResources.getString(StringId.take_out_telephone_charge_explaint,
				StringResources.getString(StringId.money, 2), StringResources.getString(StringId.money, twoYuanDiscount))));
	}

	// 提取用户手机号码
	public void loadUserPhone() {
		GameUser gameUser = GameUserManager.INSTANCE.getUser();
		if (gameUser != null) {
			String phone = gameUser.getMobile();
			if (phone != null) {
				phone = phone.trim();
				phoneEdit.setText(phone);
				onPhoneChanged(phone);
				return;
			}
		}

		// 未拿到则显示默认的布局
		updateAmountList();
	}
}
