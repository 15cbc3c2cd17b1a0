/*
 * Builds a screen whose content area, obtained from the base view, holds a single text view with
 * the registration rule text, padded by 10dp on every side.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.R;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.util.ViewUtil;

/**
 * 注册规则页面：可滚动的规则正文，同意按钮在标题栏上
 */
public class RegistrationRuleView extends BaseActivityView {

	public RegistrationRuleView(Context context) {
		super(context);
		LinearLayout container = createContentLayout();
		// dpToPx turns 10dp into device pixels, so the gap looks the same at any screen density.
		int margin = ViewUtil.dpToPx(10);
		container.setPadding(margin, margin, margin, margin);

		TextView ruleText = UiFactory.createColoredTextView(context, UiFactory.colorText, 14);
		ruleText.setText(R.string.registration_rule_content);
		container.addView(ruleText);
	}
}
