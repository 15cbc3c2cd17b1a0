/*
 * Base for items placed on TitleBarView, which adds each item's createView result using
 * getLayoutParams and maps the view back to the item for clicks. Context and provider are fixed at
 * construction. isSelectable defaults to false.
 */
package com.pingan.jkframe.view.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 标题栏上点Item的基类
 */
public abstract class TitleBarItem {
	private final Context context;
	private final TitleBarItemProvider itemProvider;

	protected TitleBarItem(Context context, TitleBarItemProvider itemProvider) {
		this.context = context;
		this.itemProvider = itemProvider;
	}

	/**
	 * 获取指定的Item的Layout Params
	 * 
	 * @return 该Item的Layout Params
	 */
	public abstract RelativeLayout.LayoutParams getLayoutParams();

	/**
	 * 创建该Item的视图内容
	 * 
	 * @return 该Item的视图对象
	 */
	public abstract View createView();

	public boolean isSelectable() {
		return false;
	}

	protected Context getContext() {
		return context;
	}

	public TitleBarItemProvider getItemProvider() {
		return this.itemProvider;
	}
}
