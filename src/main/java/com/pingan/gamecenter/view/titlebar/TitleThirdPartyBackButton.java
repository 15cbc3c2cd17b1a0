/*
 * The back icon for the third-party page title bar. It sits 15 dp from the left edge, is centred
 * vertically and is marked selectable.
 */
package com.pingan.gamecenter.view.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.jkframe.util.ViewUtil;
import com.pingan.jkframe.view.titlebar.TitleBarItem;

/**
 * 其它应用返回
 *
 *
 */
public class TitleThirdPartyBackButton extends TitleBarItem {
	
	public TitleThirdPartyBackButton(Context context) {
		super(context, TitleBarItems.THIRDPARTY_BACK);
	}

	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ViewUtil.dpToPx(15F);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		return params;
	}
	
	@Override
	public View createView() {
		ImageButton imgBt = new ImageButton(getContext());
		int backId = com.pingan.jkframe.resource.ResourceIds.getResourceId(getContext(), DrawableId.button_thirdparty_back);
		imgBt.setImageResource(backId);
		// Removing the default button background leaves only the icon visible.
		imgBt.setBackgroundDrawable(null);
		// This padding is in raw pixels, not dp, so 5 px per side adds a different physical width
		// on each screen density.
		imgBt.setPadding(5, 0, 5, 0);
		
		return imgBt;
	}
	
	@Override
	public boolean isSelectable() {
		return true;
	}
}
