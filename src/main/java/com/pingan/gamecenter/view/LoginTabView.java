/*
 * Builds a two-button horizontal tab strip that lets the user pick one of two LoginService.Type
 * login modes. initView creates both buttons, splits the width evenly and starts with WAN_LI_TONG
 * selected. Each click handler changes selectedType only when the type differs, then repaints both
 * buttons through updateTabState and then notifies the registered listener. The listener field is
 * read at click time, so it can be set before or after the view is shown.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.login.LoginService.Type;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;

public class LoginTabView extends LinearLayout {
	/**
	 * Called only when the tab really changes, with the newly selected type; the initial
	 * WAN_LI_TONG selection is never reported.
	 */
	public interface OnLoginTabChangedListener {
		void onLoginTabChanged(LoginService.Type type);
	}

	private Button wanLiTongTab;
	private Button yiZhangTongTab;
	/**
	 * Holds WAN_LI_TONG or YI_ZHANG_TONG in the shown code and starts as WAN_LI_TONG.
	 */
	private Type selectedType;

	private OnLoginTabChangedListener listener;

	public LoginTabView(Context context) {
		super(context);
		initView();
	}

	public LoginTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private Button createTabButton(Context context) {
		Button b = new Button(context);
		// The size is in scaled pixels, the default unit of TextView.setTextSize(float).
		b.setTextSize(16);
		return b;
	}

	private void initView() {
		final Context context = getContext();

		// With a weight sum of 1 and each tab weighted 0.5, the two tabs share the width equally
		// whatever their text lengths.
		setWeightSum(1);
		setOrientation(HORIZONTAL);

		wanLiTongTab = createTabButton(context);
		wanLiTongTab.setText(StringResources.getString(StringId.wanlitong_login));
		yiZhangTongTab = createTabButton(context);
		yiZhangTongTab.setText(StringResources.getString(StringId.yizhangtong_login));

		addView(wanLiTongTab, createTabLayoutParams(context));
		addView(yiZhangTongTab, createTabLayoutParams(context));

		selectedType = Type.WAN_LI_TONG;
		wanLiTongTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the tab that is already selected does nothing, so the listener never
				// receives the same type twice in a row.
				if (selectedType != Type.WAN_LI_TONG) {
					selectedType = Type.WAN_LI_TONG;
					updateTabState();
					if (listener != null)
						listener.onLoginTabChanged(selectedType);
				}
			}
		});

		yiZhangTongTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedType != Type.YI_ZHANG_TONG) {
					selectedType = Type.YI_ZHANG_TONG;
					updateTabState();
					if (listener != null)
						listener.onLoginTabChanged(selectedType);
				}
			}
		});

		// Paints the initial state; without this call both buttons keep the plain Button look
		// until the first click.
		updateTabState();
	}

	private LinearLayout.LayoutParams createTabLayoutParams(Context context) {
		// Each tab gets its own params object; the WRAP_CONTENT width is then stretched by the 0.5
		// weight.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		p.weight = 0.5f;
		return p;
	}

	/**
	 * Every branch restyles both buttons, so exactly one looks selected; a selectedType that
	 * matches neither branch leaves the styling unchanged.
	 */
	private void updateTabState() {
		Context context = getContext();
		if (selectedType == Type.YI_ZHANG_TONG) {
			yiZhangTongTab.setTextColor(UiFactory.colorOrange);
			yiZhangTongTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_selected));
			wanLiTongTab.setTextColor(Color.GRAY);
			wanLiTongTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_normal));
		} else if (selectedType == Type.WAN_LI_TONG) {
			yiZhangTongTab.setTextColor(Color.GRAY);
			yiZhangTongTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_normal));
			wanLiTongTab.setTextColor(UiFactory.colorOrange);
			wanLiTongTab.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_selected));
		}
	}

	public void setOnLoginTabChangedListener(OnLoginTabChangedListener listener) {
		this.listener = listener;
	}
}
