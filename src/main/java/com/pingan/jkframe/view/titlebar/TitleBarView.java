/*
 * A RelativeLayout title bar whose background depends on isThirdparty and whose height comes from
 * that drawable. The constructor creates a centred marquee title, then adds each item's view and
 * records it in itemViews. Item clicks reach onClick, which looks the view up and calls
 * onItemClick. Title clicks call onTitleClick. Until a listener is set, clicks do nothing.
 */
package com.pingan.jkframe.view.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.pingan.jkframe.resource.ColorId;
import com.pingan.jkframe.resource.DimenId;
import com.pingan.jkframe.resource.DrawableId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.gamecenter.view.MarqueeTextView;

import java.util.Map;

@SuppressLint("ViewConstructor")
public class TitleBarView extends RelativeLayout implements View.OnClickListener {
	public interface OnTitleBarClickListener {
		void onItemClick(TitleBarItem item);

		void onTitleClick();
	}

	/**
	 * 存储按钮Item与该Item创建的视图之间的映射
	 */
	private final Map<View, TitleBarItem> itemViews = Maps.newHashMap();

	private OnTitleBarClickListener clickListener;
	private TextView titleView;
	/**
	 * Stays 0 when no background drawable was found.
	 */
	private int titlebarHeight;

	public TitleBarView(Context context, String title, boolean isThirdparty, TitleBarItem... items) {
		super(context);

		Drawable drawable = null;
		if (isThirdparty) {
			drawable = getResources().getDrawable(
					ResourceIds.getResourceId(context, DrawableId.jkframe_title_bar_thirdparty_bg));
		} else {
			drawable = getResources().getDrawable(
					ResourceIds.getResourceId(context, DrawableId.jkframe_title_bar_bg));
		}
		if (drawable != null) {
			// A drawable with no intrinsic height reports -1.
			titlebarHeight = drawable.getIntrinsicHeight();
			setBackgroundDrawable(drawable);
		}
		// The title is added before the items, so item views are drawn above it where they
		// overlap.
		setTitle(title);
		setItems(items);
	}

	public int getTitlebarHeight() {
		return titlebarHeight;
	}

	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			// Only item views use this listener, so the lookup finds their item. Map keys compare
			// by identity, because View does not override equals.
			clickListener.onItemClick(itemViews.get(view));
		}
	}

	/**
	 * Appends to the views already added and never removes earlier items. A null array is ignored,
	 * and null entries are skipped.
	 */
	public void setItems(TitleBarItem... items) {
		if (items == null) {
			return;
		}

		for (TitleBarItem item : items) {
			if (item == null) {
				continue;
			}

			// 获取该Item的Layout Params
			RelativeLayout.LayoutParams params = item.getLayoutParams();
			// 创建该Item的视图内容
			View view = item.createView();
			// 设置该Item的事件监听
			view.setOnClickListener(this);
			// Without params, the view gets the layout's default params.
			if (params != null) {
				addView(view, params);
			} else {
				addView(view);
			}
			itemViews.put(view, item);
		}
	}

	public void setOnTitleBarClickListener(OnTitleBarClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setTitle(CharSequence title) {
		// The title view is built on the first call only. Later calls just replace its text.
		if (titleView == null) {
			int textColor = getResources().getColor(
					ResourceIds.getResourceId(getContext(), ColorId.jkframe_title_text));
			int textSize = getResources().getDimensionPixelSize(
					ResourceIds.getResourceId(getContext(), DimenId.jkframe_titlebar_title_text_size));
			int maxWidth = getResources().getDimensionPixelSize(
					ResourceIds.getResourceId(getContext(), DimenId.jkframe_titlebar_title_max_width));
			titleView = new MarqueeTextView(getContext());
			titleView.setTextColor(textColor);
			// The size is already in pixels from getDimensionPixelSize, so PX units prevent a
			// second scaling.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			titleView.setMaxWidth(maxWidth);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(titleView, params);
			// Title clicks are kept apart from item clicks and go to onTitleClick.
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (clickListener != null) {
						clickListener.onTitleClick();
					}
				}
			});
		}
		titleView.setText(title);
	}
}
