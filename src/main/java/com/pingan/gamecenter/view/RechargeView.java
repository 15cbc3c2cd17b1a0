/*
 * Recharge screen: an amount field prefilled with 20, a currency label, an exchange-rate line and
 * a button. On a tap the button parses the trimmed amount and passes the text to
 * RechargeCallback.onRecharge when it is a positive integer, or shows a toast otherwise. setRate
 * rewrites the rate line, which starts at rate 1.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.EnableController;
import com.pingan.jkframe.util.ToastUtil;
import com.pingan.jkframe.util.ViewUtil;

/**
 * 充值界面
 */
@SuppressLint("ViewConstructor")
public class RechargeView extends BaseActivityView {

    private TextView rateView;
    /**
     * Set once in the constructor and called only from the button's click handler.
     */
    private RechargeCallback callback;

    public interface RechargeCallback {
        /**
         * Receives the trimmed text as typed, e.g. "20", not a parsed number.
         */
        public void onRecharge(String amount);
    }

    public RechargeView(Context ct, RechargeCallback cb) {
        super(ct);
        callback = cb;
        initView(ct);
    }

    /**
     * Works only after initView has created rateView, which the constructor does.
     */
    public void setRate(int rate) {
        rateView.setText(StringResources.getString(StringId.rate, rate));
    }

    public void initView(final Context context) {
        LinearLayout rootLayout = createContentLayout();

        LinearLayout amountLayout = UiFactory.createLinearLayout(
                context, ResourceIds.getResourceId(context, DrawableId.item_bg_bottom));
        rootLayout.addView(amountLayout);

        TextView amountHintView = UiFactory.createFixedTextView(context);
        amountHintView.setText(StringResources.getString(StringId.recharge_amount));
        amountLayout.addView(amountHintView);

        final EditText amountEditText = UiFactory.createDefaultEditText(context);
        // TYPE_CLASS_NUMBER brings up a numeric keyboard for the amount.
        amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountEditText.setTextSize(16);
        amountEditText.setTextColor(UiFactory.colorOrange);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.weight = 1;
        amountLayout.addView(amountEditText, lparams);
        int padding = ViewUtil.dpToPx(5);
        amountEditText.setPadding(padding, padding, padding, padding);
        amountEditText.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.edittext_bg));

        TextView moneyTextView = UiFactory.createBoldTextView(context, ViewUtil.dpToPx(20));
        // Formats the money resource with an empty argument, so only its label text shows.
        moneyTextView.setText(StringResources.getString(StringId.money, ""));
        amountLayout.addView(moneyTextView);

        rateView = UiFactory.createHintTextView(context);
        rateView.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.item_bg));
        // Shows rate 1 until the caller supplies the real rate through setRate.
        rateView.setText(StringResources.getString(StringId.rate, 1));
        rateView.setGravity(Gravity.CENTER_HORIZONTAL);
        rateView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(rateView);

        Button rechargeButton = UiFactory.createOrangeButton(context);
        rechargeButton.setText(StringResources.getString(StringId.recharge_by_alipay));
        rechargeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = ViewUtil.getTrimmedText(amountEditText);
                // Text that is not an integer, or is too big for an int, throws here and leaves
                // amount at 0, so the toast is shown.
                int amount = 0;
                try {
                    amount = Integer.valueOf(text);
                } catch (Exception e) {

                }

                // Zero and negative values are rejected too: "0" shows the toast, while "20" calls
                // onRecharge("20").
                if (amount > 0) {
                    callback.onRecharge(text);
                } else {
                    ToastUtil.showToast(context, StringResources.getString(StringId.err_amount));
                }
            }

        });
        rootLayout.addView(rechargeButton);

        EnableController enableController = new EnableController(rechargeButton);
        enableController.addWatcher(amountEditText);

        UiFactory.setMaxLength(context, amountEditText, 6,
                StringResources.getString(StringId.err_money_longth, 6));

        // Places the cursor after the two characters of the default "20", so typing continues at
        // the end.
        String defaultRechargeValue = "20";
        amountEditText.setText(defaultRechargeValue);
        amountEditText.setSelection(defaultRechargeValue.length());
    }
}
