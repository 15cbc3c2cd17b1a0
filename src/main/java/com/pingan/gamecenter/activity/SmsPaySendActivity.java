/*
 * Shows the SMS the user must send. onGameCreate reads the extras written by start or by
 * SmsPayActivity (flag, number, text, charge, rate), infers the carrier from the number, and
 * passes everything to SmsPaySendView.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.view.SmsPaySendView;
import com.pingan.gamecenter.view.SmsPayTabView.SmsPayType;
import com.pingan.gamecenter.view.titlebar.TitleBackButton;

/**
 * sms pay send form
 * 
 */
public class SmsPaySendActivity extends BaseGameActivity {

    private SmsPaySendView sendView;

    private String flag;
    private String telephoneNumber;
    private String smsContent;
    private long telephoneCharge;
    private double exchangeRate;
    /**
     * Null when the number fits none of the three prefix patterns.
     */
    private SmsPayType payType;

    // 根据手机号码段判断运营商
    private SmsPayType resolvePayType(String phone) {
        // Each pattern needs 11 digits: a three-digit prefix and eight more, or a four-digit 134x
        // prefix and seven more. For example 13512345678 is mobile and 13012345678 unicom, while
        // 13491234567 is telecom but 13401234567 is mobile.
        if ((phone.matches("(^((13[5-9])|(147)|(15[0-2,7-9])|(18[2-4,7-8]))\\d{8}$)|(^(134[0-8])\\d{7}$)"))) {
            // 移动Mobile
            return SmsPayType.MOBILE;
        } else if ((phone.matches("^((13[0-2])|(145)|(15[5-6])|(18[5-6]))\\d{8}$"))) {
            // 联通Unicom
            return SmsPayType.UNICOM;
        } else if ((phone.matches("(^((133)|(153)|(18[0,1,9]))\\d{8}$)|(^(1349)\\d{7}$)"))) {
            // 电信Telecom
            return SmsPayType.TELECOM;
        }
        // Unknown prefixes and numbers of any other length end here, and the null is still passed
        // to the view.
        return null;
    }

    public static void start(Activity activity, String telephoneNumber, String smsContent, long telephoneCharge,
            double exchangeRate) {
        Intent intent = new Intent(activity, SmsPaySendActivity.class);
        Bundle extras = new Bundle();
        extras.putString("flag", "fromSmsPaySendJS");
        extras.putString("telephoneNumber", telephoneNumber);
        extras.putString("smsContent", smsContent);
        extras.putLong("telephoneCharge", telephoneCharge);
        extras.putDouble("exchangeRate", exchangeRate);
        intent.putExtras(extras);
        // The caller receives request code 1007.
        activity.startActivityForResult(intent, 1007);
    }

    @Override
    protected void onGameCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Both launch paths always put a Bundle, so getExtras() is not expected to be null here.
        flag = extras.getString("flag");
        telephoneNumber = extras.getString("telephoneNumber");
        smsContent = extras.getString("smsContent");
        telephoneCharge = extras.getLong("telephoneCharge");
        exchangeRate = extras.getDouble("exchangeRate");
        payType = resolvePayType(telephoneNumber);
        sendView = new SmsPaySendView(this, telephoneNumber, smsContent, telephoneCharge,
                exchangeRate, payType);
        setContentView(sendView);
        TitleBackButton titleBackButton = new TitleBackButton(this,
                StringResources.getString(StringId.pay_mode_sms_title));
        setTitleBarWithItems(null, titleBackButton);
    }

}
