/*
 * Provides a carrier selector for SMS payment as a horizontal row of three buttons: mobile,
 * telecom and unicom. selectedType holds the current choice and starts at MOBILE. A tap on another
 * tab updates it, restyles all three buttons and notifies the listener, while a tap on the tab
 * already selected does nothing. The initial selection is never reported, so a listener set later
 * must assume MOBILE.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;

/**
 * Can be created from code or inflated from XML; both constructors build the same tabs.
 */
public class SmsPayTabView extends LinearLayout {

    private Button mobileTab;
    private Button unicomTab;
    private Button telecomTab;
    /**
     * Set to MOBILE by initTabs and never null after that; it drives updateTabStyles and the
     * equality checks in the click handlers.
     */
    private SmsPayType selectedType;

    public enum SmsPayType {
        MOBILE, UNICOM, TELECOM
    }

    public interface OnSmsPayTypeChangedListener {
        void onPayTypeChanged(SmsPayType payType);
    }

    /**
     * While null, tab changes only update the styles.
     */
    private OnSmsPayTypeChangedListener tabChangedListener;

    public SmsPayTabView(Context context) {
        super(context);
        initTabs();
    }

    public SmsPayTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabs();
    }

    private Button createTabButton(Context context) {
        Button button = new Button(context);
        button.setTextSize(16);
        return button;
    }

    private void initTabs() {
        final Context context = getContext();
        // A weight sum of 3 with three weight-1 tabs gives each tab an equal share of the row's
        // spare width.
        this.setWeightSum(3);
        this.setOrientation(HORIZONTAL);

        mobileTab = createTabButton(context);
        mobileTab.setText(StringResources.getString(StringId.sms_pay_type_yd));
        telecomTab = createTabButton(context);
        telecomTab.setText(StringResources.getString(StringId.sms_pay_type_dx));
        unicomTab = createTabButton(context);
        unicomTab.setText(StringResources.getString(StringId.sms_pay_type_lt));

        // Added in mobile, telecom, unicom order, which fixes their left-to-right position
        // regardless of the enum's declaration order.
        addView(mobileTab, createTabParams(context));
        addView(telecomTab, createTabParams(context));
        addView(unicomTab, createTabParams(context));

        selectedType = SmsPayType.MOBILE;

        mobileTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard keeps repeat taps on the active tab from sending duplicate
                // notifications.
                if (selectedType != SmsPayType.MOBILE) {
                    selectedType = SmsPayType.MOBILE;
                    updateTabStyles();
                    if (tabChangedListener != null) {
                        tabChangedListener.onPayTypeChanged(selectedType);
                    }
                }
            }
        });
        telecomTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedType != SmsPayType.TELECOM) {
                    selectedType = SmsPayType.TELECOM;
                    updateTabStyles();
                    if (tabChangedListener != null) {
                        tabChangedListener.onPayTypeChanged(selectedType);
                    }
                }
            }
        });
        unicomTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedType != SmsPayType.UNICOM) {
                    selectedType = SmsPayType.UNICOM;
                    updateTabStyles();
                    if (tabChangedListener != null) {
                        tabChangedListener.onPayTypeChanged(selectedType);
                    }
                }
            }
        });

        // Applies the MOBILE styling once, so the row looks right before any tap.
        updateTabStyles();
    }

    private LinearLayout.LayoutParams createTabParams(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.weight = 1;
        return params;
    }

    /**
     * Every branch sets all three buttons, so the previous tab never keeps its highlight: the
     * selected tab gets orange text and tab_selected, the others gray text and tab_normal.
     */
    private void updateTabStyles() {
        final Context context = getContext();
        if (selectedType == SmsPayType.MOBILE) {
            mobileTab.setTextColor(UiFactory.colorOrange);
            mobileTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_selected));
            telecomTab.setTextColor(Color.GRAY);
            telecomTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_normal));
            unicomTab.setTextColor(Color.GRAY);
            unicomTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_normal));
        } else if (selectedType == SmsPayType.TELECOM) {
            telecomTab.setTextColor(UiFactory.colorOrange);
            telecomTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_selected));
            unicomTab.setTextColor(Color.GRAY);
            unicomTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_normal));
            mobileTab.setTextColor(Color.GRAY);
            mobileTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_normal));
        } else if (selectedType == SmsPayType.UNICOM) {
            unicomTab.setTextColor(UiFactory.colorOrange);
            unicomTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_selected));
            telecomTab.setTextColor(Color.GRAY);
            telecomTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_normal));
            mobileTab.setTextColor(Color.GRAY);
            mobileTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_normal));
        }
    }

    public void setOnSmsPayTypeChangedListener(OnSmsPayTypeChangedListener listener) {
        this.tabChangedListener = listener;
    }
}
