/*
 * Builds the SMS payment confirmation screen: it parses sendInfo into a message body and a
 * destination number, then shows an HTML summary with the pay name, body, number and amount in
 * yuan. One button asks for confirmation and then opens the system SMS composer with the body and
 * number filled in. The other broadcasts the game-finish action and closes the activity. Below
 * them, a reminder and an introduction list carrier-specific prices scaled by the discount.
 * Everything is built once from the constructor arguments, and the context must be a BaseActivity.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.activity.BaseActivity;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.ViewUtil;

/**
 * Code-only constructor taking the payment arguments, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class SmsPaySendView extends BaseActivityView {
    /**
     * Stays null unless sendInfo splits into exactly two parts.
     */
    private String smsAddress;
    private String smsBody;
    private String payName;
    /**
     * Formatted through StringUtil.formatYuan for display.
     */
    private long amount;
    /**
     * Fraction taken off the prices; the displayed prices use 1 minus this value.
     */
    private double discount;
    private SmsPayTabView.SmsPayType payType;
    private String sendInfo;

    public SmsPaySendView(Context context, String payName, String sendInfo, long amount,double discount,  SmsPayTabView.SmsPayType payType) {
        super(context);
        this.payName = payName;
        this.sendInfo = sendInfo;
        this.amount = amount;
        this.discount = discount;
        this.payType = payType;

        initView(context);
    }

    private void initView(Context context) {
        // The context must be a BaseActivity, since sendAction, finish and the dialog below all go
        // through it.
        final BaseActivity activity = (BaseActivity) context;

        if (sendInfo != null) {
            // split takes a regex, so the pipe is escaped to match literally; for example,
            // "BODY|12345" gives body "BODY" and address "12345", and any other part count leaves
            // both null.
            String[] sendParts = sendInfo.split("\\|");
            if (sendParts.length == 2) {
                smsBody = sendParts[0];
                smsAddress = sendParts[1];
            }
        }

        LinearLayout container = createContentLayout();

        TextView textView = UiFactory.createTextView(context, Color.WHITE, UiFactory.colorDarkGrey, 16);
        int padding = ViewUtil.dpToPx(10);
        textView.setPadding(padding, padding, padding, 0);
        textView.setText(Html.fromHtml(StringResources.getString(StringId.sms_pay_send_submit,
                payName, smsBody, smsAddress,
                StringResources.getString(StringId.money, StringUtil.formatYuan(amount)))));
        container.addView(textView);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(padding, padding, padding, 0);
        buttonLayout.setLayoutParams(buttonLayoutParams);

        // A weight sum of 2 splits the width left after the fixed 8 dp spacer between the two
        // weight-1 buttons.
        buttonLayout.setWeightSum(2);

        Button sendSmsButton = new Button(context);
        LinearLayout.LayoutParams sendSmsParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        sendSmsParams.weight = 1;
        sendSmsButton.setLayoutParams(sendSmsParams);
        sendSmsButton.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.button_smspaysend_left_bg));
        sendSmsButton.setText(StringResources.getString(StringId.send_sms));
        sendSmsButton.setGravity(Gravity.CENTER);
        sendSmsButton.setTextColor(UiFactory.colorDarkGrey);

        buttonLayout.addView(sendSmsButton);
        sendSmsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showCustomDialog(activity,
                        Html.fromHtml(StringResources.getString(StringId.send_sms_explaint, payName)),
                        StringResources.getString(StringId.send_sms_ok), StringResources.getString(StringId.cancel),
                        new DialogUtil.DialogCallback() {
                            // Cancel only closes the dialog.
                            @Override
                            public void onNegative() {
                            }

                            @Override
                            public void onPositive() {
                                // ACTION_VIEW with the mms-sms type plus the address and sms_body
                                // extras asks the SMS app to open with the message filled in;
                                // NEW_TASK starts it in its own task.
                                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                                smsIntent.putExtra("address", smsAddress);
                                smsIntent.putExtra("sms_body", smsBody);
                                smsIntent.setType("vnd.android-dir/mms-sms");
                                smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(smsIntent);
                            }
                        });
            }
        });

        View spaceView = new View(context);
        LinearLayout.LayoutParams spaceViewParams = new LinearLayout.LayoutParams(ViewUtil.dpToPx(8), 0);
        buttonLayout.addView(spaceView, spaceViewParams);

        Button gotoTreasureButton = new Button(context);
        LinearLayout.LayoutParams gotoTreasureParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        gotoTreasureParams.weight = 1;
        gotoTreasureButton.setLayoutParams(gotoTreasureParams);
        gotoTreasureButton.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.button_smspaysend_right_bg));
        gotoTreasureButton.setText(StringResources.getString(StringId.sms_pay_finished));
        gotoTreasureButton.setTextColor(Color.WHITE);
        gotoTreasureButton.setGravity(Gravity.CENTER);
        gotoTreasureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast goes out first, so receivers learn the payment flow ended, and
                // then this screen closes.
                activity.sendAction(GameBroadcasts.gameFinishActivityAction);
                activity.finish();
            }
        });

        buttonLayout.addView(gotoTreasureButton);

        container.addView(buttonLayout);

        TextView reminderTextView = UiFactory.createTextView(context, Color.WHITE, UiFactory.colorOrange, 16);
        reminderTextView.setText(StringResources.getString(StringId.reminder));
        reminderTextView.setPadding(padding, padding, padding, 0);
        container.addView(reminderTextView, ViewUtil.MATCH_WRAP_PARAMS);

        TextView introductionTextView = UiFactory.createTextView(context, Color.WHITE, UiFactory.colorDarkGrey, 16);
        introductionTextView.setPadding(padding, padding, padding, padding);
        container.addView(introductionTextView, ViewUtil.MATCH_WRAP_PARAMS);

        // For example, a discount of 0.2 gives 0.8, so the price tiers 1, 2 and 5 are passed to
        // the string as 0.8, 1.6 and 4.0.
        double  finalDiscount =  1 - discount;
        CharSequence introductionString= "";
        // The Unicom text takes two price tiers and the telecom and mobile texts take three; any
        // other type, including null, leaves the introduction empty.
        if (payType == SmsPayTabView.SmsPayType.UNICOM){
            introductionString = Html.fromHtml(StringResources.getString(StringId.send_sms_lt_introducet, 1 * finalDiscount, 2 * finalDiscount));
        }else if (payType == SmsPayTabView.SmsPayType.TELECOM){
            introductionString = Html.fromHtml(StringResources.getString(StringId.send_sms_dx_introducet, 1 * finalDiscount, 2 * finalDiscount, 5 * finalDiscount));
        }else if (payType == SmsPayTabView.SmsPayType.MOBILE){
            introductionString = Html.fromHtml(StringResources.getString(StringId.send_sms_yd_introducet, 1 * finalDiscount, 2 * finalDiscount, 5 * finalDiscount));
        }
        introductionTextView.setText(introductionString);
    }
}
