/*
 * Gives full-screen pages a vertical LinearLayout base with the app background and a 10 dp
 * horizontal inset. Subclasses call createContentLayout to get a scrollable vertical container for
 * their rows, and applyHorizontalPadding to give each row the same left and right inset.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.ViewUtil;

/**
 * 页面基类
 */
public abstract class BaseActivityView extends LinearLayout {

	private int paddingPx;

	public BaseActivityView(Context context) {
		super(context);
		initView(context);
	}

	public BaseActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.app_bg));// 背景色

		// Computed once, during construction, so every row padded through applyHorizontalPadding
		// gets the same inset, and subclass constructors can rely on it after super returns.
		paddingPx = ViewUtil.dpToPx(10.0F);
	}

	// Helper functions

	protected LinearLayout createContentLayout() {
		// fillViewport stretches the content to at least the visible height, so weighted children
		// in the content layout can fill leftover space.
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setFillViewport(true);
		// Each call adds a new ScrollView to this view, so subclasses call it once when building
		// their layout.
		addView(scrollView, ViewUtil.MATCH_PARENT_PARAMS);

		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout, ViewUtil.MATCH_PARENT_PARAMS);

		return contentLayout;
	}

	protected void applyHorizontalPadding(View view) {
		view.setPadding(paddingPx, 0, paddingPx, 0);
	}

}
