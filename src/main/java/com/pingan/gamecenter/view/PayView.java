/*
 * Builds a payment screen for one order: header rows for account, item and amount, then tappable
 * rows for coupon, credits, balance and alipay, and a confirm button at the bottom. The
 * constructor builds the view tree, and setPayInfo must run afterwards to fill in the amounts,
 * show or hide the coupon and credits rows, and load the coupon spinner. The confirm handler reads
 * the amounts setPayInfo stored, the coupon the spinner listener picked and the four check boxes.
 * It totals what the chosen sources cover and calls PayCallback.onPay only when that total reaches
 * the amount due; otherwise it shows an error dialog.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pingan.gamecenter.data.Coupon;
import com.pingan.gamecenter.data.OrderInfo;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GamePayInfoResponse;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.CollectionUtil;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.ViewUtil;

import java.util.List;
import java.util.Locale;

/**
 * 购买页面
 */
@SuppressLint("ViewConstructor")
public class PayView extends BaseActivityView {

    /**
     * Feeds the coupon spinner; setPayInfo swaps in each new coupon list.
     */
    private SpinnerAdapter couponAdapter;
    /**
     * Rows whose visibility setPayInfo switches, depending on whether coupons or credits are
     * available.
     */
    private LinearLayout couponLayout, creditsLayout;
    /**
     * Text views built empty in initView and filled in by setPayInfo.
     */
    private TextView accountView, amountView, couponInfoView, creditsInfoView, balanceView;
    private CheckBox couponCheckBox, creditsCheckBox;

    private PayCallback callback;
    /**
     * Amount due, set by setPayInfo. It stays 0 until then, and since the confirm handler needs it
     * above 0, pressing confirm before setPayInfo always shows the error dialog.
     */
    private double tdAmount;
    /**
     * Value of the user's credits, added to the total when the credits box is checked. setPayInfo
     * hides the credits row when this is below 1.
     */
    private double pointAmount;
    /**
     * Balance the user can spend, added to the total when the balance box is checked.
     */
    private double availAmount;

    private List<Coupon> coupons;
    /**
     * Written by the spinner's selection listener and read by the confirm handler whenever the
     * coupon box is checked.
     */
    private Coupon selectedCoupon;
    /**
     * Only itemName is read, while initView builds the item row.
     */
    private OrderInfo orderInfo;

    /**
     * Receives the raw state of the three payment boxes, plus the chosen coupon's id, or 0 when
     * the coupon box is unchecked.
     */
    public interface PayCallback {
        public void onPay(boolean usePoint, boolean useBalance, boolean useAlipay, long couponId);
    }

    /**
     * orderInfo must be assigned before initView, because initView reads orderInfo.itemName.
     */
    public PayView(Context ct, OrderInfo orderInfo, PayCallback cb) {
        super(ct);
        this.orderInfo = orderInfo;
        callback = cb;
        initView(ct);
    }

    /**
     * Full-width horizontal row with its children centred vertically; used to put the coupon title
     * beside its count hint.
     */
    private LinearLayout createRow(Context cxt) {
        LinearLayout layout = new LinearLayout(cxt);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    /**
     * Full-width vertical stack, used to place a title above its hint line or above the spinner.
     */
    private LinearLayout createColumn(Context cxt) {
        LinearLayout layout = new LinearLayout(cxt);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    /**
     * Adds the rows to the content layout from top to bottom, in the order they appear on screen.
     * The filler view sits just before the button row, so the button stays at the bottom.
     */
    public void initView(Context ct) {
        LinearLayout rootLayout = createContentLayout();

        TextView orderTextView = UiFactory.createTextViewWithColor(ct, Color.GRAY);
        orderTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        orderTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        orderTextView.setText(StringResources.getString(StringId.pay_order_info));
        applyHorizontalPadding(orderTextView);
        orderTextView.setBackgroundResource(ResourceIds.getResourceId(ct, DrawableId.app_bg));
        rootLayout.addView(orderTextView);

        LinearLayout accountLayout = UiFactory.createLinearLayout(ct, ResourceIds.getResourceId(ct, DrawableId.item_bg));
        applyHorizontalPadding(accountLayout);
        rootLayout.addView(accountLayout);

        TextView acctHeadView = UiFactory.createColoredTextView(ct, UiFactory.colorGrey, 16);
        acctHeadView.setText(StringResources.getString(StringId.pay_account));
        accountLayout.addView(acctHeadView);
        accountView = UiFactory.createTextViewWithColor(ct, UiFactory.colorOrange);
        // Width 0 with weight 1 makes the value take all the width left after the label. The item
        // and amount rows do the same.
        LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        accountParams.weight = 1;
        accountLayout.addView(accountView, accountParams);

        LinearLayout itemNameLayout = UiFactory.createLinearLayout(ct, ResourceIds.getResourceId(ct, DrawableId.item_bg));
        applyHorizontalPadding(itemNameLayout);
        rootLayout.addView(itemNameLayout);

        TextView itemHeadView = UiFactory.createColoredTextView(ct, UiFactory.colorGrey, 16);
        itemHeadView.setText(StringResources.getString(StringId.pay_item_name));
        itemNameLayout.addView(itemHeadView);
        TextView itemNameView = UiFactory.createTextViewWithColor(ct, UiFactory.colorOrange);
        LinearLayout.LayoutParams itemNameParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // The item name is set once here; setPayInfo never changes it.
        itemNameView.setText(orderInfo.itemName);
        itemNameParams.weight = 1;
        itemNameLayout.addView(itemNameView, itemNameParams);

        LinearLayout amountLayout = UiFactory.createLinearLayout(ct, ResourceIds.getResourceId(ct, DrawableId.item_bg_bottom));
        applyHorizontalPadding(amountLayout);
        rootLayout.addView(amountLayout);

        TextView amountHeadView = UiFactory.createColoredTextView(ct, UiFactory.colorGrey, 16);
        amountHeadView.setText(StringResources.getString(StringId.pay_amonut));
        amountLayout.addView(amountHeadView);
        amountView = UiFactory.createTextViewWithColor(ct, UiFactory.colorOrange);
        LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        amountParams.weight = 1;
        amountLayout.addView(amountView, amountParams);

        TextView paymentModeHeadView = UiFactory.createTextViewWithColor(ct, Color.GRAY);
        paymentModeHeadView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        applyHorizontalPadding(paymentModeHeadView);
        paymentModeHeadView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        paymentModeHeadView.setText(StringResources.getString(StringId.pay_payment_mode));
        paymentModeHeadView.setBackgroundResource(ResourceIds.getResourceId(ct, DrawableId.app_bg));
        rootLayout.addView(paymentModeHeadView);

        couponLayout = UiFactory.createLinearLayout(ct, ResourceIds.getResourceId(ct, DrawableId.item_bg));
        // The row takes focus before its children can, so the row itself handles the tap.
        couponLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        applyHorizontalPadding(couponLayout);
        rootLayout.addView(couponLayout);

        couponCheckBox = UiFactory.createCheckBox(ct);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A tap anywhere on the row flips the box. The credits, balance and alipay rows repeat
        // this.
        couponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                couponCheckBox.setChecked(!couponCheckBox.isChecked());
            }
        });
        couponLayout.addView(couponCheckBox, lparams);

        LinearLayout discountLayout = createColumn(ct);
        couponLayout.addView(discountLayout);

        LinearLayout discountContentLayout = createRow(ct);
        TextView discountHeadView = UiFactory.createColoredTextView(ct, UiFactory.colorDarkGrey, 16);
        discountHeadView.setText(StringResources.getString(StringId.pay_discount_coupon));
        couponInfoView = UiFactory.createHintTextView(ct);
        discountContentLayout.addView(discountHeadView);
        discountContentLayout.addView(couponInfoView);
        discountLayout.addView(discountContentLayout);
        // Kept hidden until setPayInfo receives a non-empty coupon list.
        couponLayout.setVisibility(View.GONE);

        Spinner spinner = new Spinner(ct);
        spinner.setBackgroundResource(ResourceIds.getResourceId(ct, DrawableId.spinner_bg));
        couponAdapter = new SpinnerAdapter(ct);
        spinner.setAdapter(couponAdapter);
        // Keeps selectedCoupon in step with the spinner. onNothingSelected leaves the last pick in
        // place.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so this is a Coupon from
                // the current list.
                selectedCoupon = (Coupon) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        discountLayout.addView(spinner, ViewUtil.WRAP_CONTENT_PARAMS);

        // Visible and unchecked until setPayInfo decides, using pointAmount.
        creditsLayout = UiFactory.createLinearLayout(ct, ResourceIds.getResourceId(ct, DrawableId.item_bg));
        applyHorizontalPadding(creditsLayout);
        creditsLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        rootLayout.addView(creditsLayout);

        creditsCheckBox = UiFactory.createCheckBox(ct);
        lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        creditsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                creditsCheckBox.setChecked(!creditsCheckBox.isChecked());
            }
        });
        creditsLayout.addView(creditsCheckBox, lparams);
        LinearLayout creditsColumn = createColumn(ct);
        creditsLayout.addView(creditsColumn);

        TextView creditsView = UiFactory.createColoredTextView(ct, UiFactory.colorDarkGrey, 16);
        creditsView.setText(StringResources.getString(StringId.pay_wlt_credits));
        creditsInfoView = UiFactory.createHintTextView(ct);
        creditsColumn.addView(creditsView);
        creditsColumn.addView(creditsInfoView);

        LinearLayout balanceLayout = UiFactory.createLinearLayout(ct, ResourceIds.getResourceId(ct, DrawableId.item_bg));
        applyHorizontalPadding(balanceLayout);
        rootLayout.addView(balanceLayout);
        // The balance and alipay boxes are locals because only their click handlers read them.
        // setPayInfo never resets them.
        final CheckBox balanceCheckBox;
        balanceCheckBox = UiFactory.createCheckBox(ct);
        balanceLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                balanceCheckBox.setChecked(!balanceCheckBox.isChecked());
            }
        });
        balanceLayout.addView(balanceCheckBox);

        LinearLayout balanceColumn = createColumn(ct);
        balanceLayout.addView(balanceColumn);

        TextView balanceTitle = UiFactory.createColoredTextView(ct, UiFactory.colorDarkGrey, 16);
        balanceTitle.setText(StringResources.getString(StringId.pay_balance));
        balanceView = UiFactory.createHintTextView(ct);
        balanceColumn.addView(balanceTitle);
        balanceColumn.addView(balanceView);

        LinearLayout alipayLayout = UiFactory.createLinearLayout(ct, ResourceIds.getResourceId(ct, DrawableId.item_bg));
        applyHorizontalPadding(alipayLayout);
        rootLayout.addView(alipayLayout);

        final CheckBox alipayCheckBox = UiFactory.createCheckBox(ct);
        alipayLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alipayCheckBox.setChecked(!alipayCheckBox.isChecked());
            }
        });
        alipayLayout.addView(alipayCheckBox);
        TextView alipayTitle = UiFactory.createColoredTextView(ct, UiFactory.colorDarkGrey, 16);
        alipayTitle.setText(StringResources.getString(StringId.pay_alipay));
        alipayLayout.addView(alipayTitle);

        // Height 0 with weight 1 lets this view absorb the spare vertical space.
        View blankView = new View(ct);
        LinearLayout.LayoutParams blankLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        blankLayout.weight = 1;
        rootLayout.addView(blankView, blankLayout);

        LinearLayout buttonLayout = UiFactory.createLinearLayout(ct, ResourceIds.getResourceId(ct, DrawableId.app_bg));
        // Needs the Context to be an Activity, because the error dialog is shown on it.
        final Activity activity = (Activity) ct;
        final Button payButton = UiFactory.createOrangeButton(ct);
        buttonLayout.addView(payButton);
        rootLayout.addView(buttonLayout);

        payButton.setText(StringResources.getString(StringId.pay_sure));
        payButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // couponId stays 0 and the coupon adds nothing unless the coupon box is checked.
                long couponId = 0;
                double amountSum = 0;
                if (couponCheckBox.isChecked()) {
                    couponId = selectedCoupon.getId();
                    amountSum += selectedCoupon.getAmount();
                }
                // With alipay checked, the full due amount is added and credits and balance are
                // ignored. The total therefore always covers the amount due, e.g. due 30 gives
                // total 30 or more. Without alipay, coupon 5 + credits 10 + balance 15 = 30
                // passes, but a balance of 14 gives 29 and fails.
                if (alipayCheckBox.isChecked()) {
                    amountSum += tdAmount;
                } else {
                    if (creditsCheckBox.isChecked()) {
                        amountSum += pointAmount;
                    }
                    if (balanceCheckBox.isChecked()) {
                        amountSum += availAmount;
                    }
                }
                // The tdAmount > 0 test rejects a zero amount due, including the state before
                // setPayInfo has run.
                if (tdAmount > 0 && (amountSum >= tdAmount)) {
                    // The credits and balance flags are passed as they stand, even when alipay is
                    // also checked.
                    callback.onPay(creditsCheckBox.isChecked(), balanceCheckBox.isChecked(),
                            alipayCheckBox.isChecked(), couponId);
                } else {
                    DialogUtil.showMessage(activity, StringResources.getString(StringId.err_sum));
                }
            }

        });
    }

    /**
     * Stores the three amounts that the confirm handler reads. It shows each optional row and
     * checks its box by default only when there is something to use, then fills in the text views.
     */
    public void setPayInfo(GamePayInfoResponse info) {
        pointAmount = info.getPointAmount();
        tdAmount = info.getTdAmount();
        availAmount = info.getAvailAmount();
        // Stays 0 for a null or empty list, so the coupon hint then shows a count of 0.
        int couponSize = 0;
        coupons = info.getCouponList();
        // Both null and empty lists hide the row and clear its box, so no earlier coupon is used.
        if (CollectionUtil.isEmpty(coupons)) {
            couponLayout.setVisibility(View.GONE);
            couponCheckBox.setChecked(false);
        } else {
            couponSize = coupons.size();
            couponLayout.setVisibility(View.VISIBLE);
            // setCoupons keeps this list and notifies the spinner so it redraws with the new
            // titles.
            couponAdapter.setCoupons(coupons);
            couponCheckBox.setChecked(true);
        }
        // Any value under 1, e.g. 0.5, hides the row and unchecks the box, so those credits are
        // never counted.
        if (pointAmount < 1) {
            creditsLayout.setVisibility(View.GONE);
            creditsCheckBox.setChecked(false);
        } else {
            creditsLayout.setVisibility(View.VISIBLE);
            creditsCheckBox.setChecked(true);
        }

        // Shows the name of the user that GameUserManager.INSTANCE currently holds.
        accountView.setText(GameUserManager.INSTANCE.getUser().getParterUserName());
        // Two decimals with a fixed locale, so 12.5 becomes "12.50" with a dot whatever the device
        // locale.
        String amountText = String.format(Locale.SIMPLIFIED_CHINESE, "%.2f", tdAmount);
        // Any comment from the response is appended after a single space; an empty one is skipped.
        if (!StringUtil.isEmpty(info.getTdAmountComment())) {
            amountText += " " + info.getTdAmountComment();
        }
        amountView.setText(amountText);
        // The string resources are HTML templates; Html.fromHtml renders their markup after the
        // count or amounts are filled in.
        couponInfoView.setText(Html.fromHtml(StringResources.getString(StringId.pay_discount_info, couponSize)));
        creditsInfoView.setText(Html.fromHtml(StringResources.getString(
                StringId.pay_wanlitong_credits_info, info.getPointsLeft(), pointAmount)));
        balanceView.setText(Html.fromHtml(StringResources.getString(StringId.pay_balance_info, availAmount)));
    }

    /**
     * Holds the Context, used to inflate the platform spinner layouts, and the current coupon
     * list. Each position maps directly to a list index.
     */
    private static class SpinnerAdapter extends BaseAdapter {

        private Context context;
        private List<Coupon> coupons;

        public SpinnerAdapter(Context ctx) {
            context = ctx;
        }

        public Coupon getCoupon(int position) {
            return coupons.get(position);
        }

        /**
         * Stores the list as given and tells the spinner its data changed.
         */
        public void setCoupons(List<Coupon> list) {
            this.coupons = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0, so the spinner asks for no rows before setCoupons.
            return CollectionUtil.isEmpty(coupons) ? 0 : coupons.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            Coupon coupon = getCoupon(position);
            TextView txtView = (TextView) convertView.findViewById(android.R.id.text1);
            txtView.setText(coupon.getTitle());
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return getCoupon(position);
        }

        @Override
        public long getItemId(int position) {
            // The coupon's id, so a new list at the same position still reports its selection.
            return getCoupon(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView =  inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(coupons.get(position).getTitle());
            textView.setTextColor(UiFactory.colorDarkGrey);
            return convertView;
        }
    }
}
