/*
 * The home icon for the third-party page title bar, placed at the right edge with a 15 dp margin
 * and centred vertically. It has no button background and is marked selectable, so BaseActivity's
 * default handler turns a tap on it into a back press.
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
 * 第三方应用首页
 *
 *
 */
public class TitleThirdPartyHomeButton extends TitleBarItem {
	
	public TitleThirdPartyHomeButton(Context context) {
		super(context, TitleBarItems.THIRDPARTY_HOME);
	}

	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = ViewUtil.dpToPx(15F);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		return params;
	}
	
	@Override
	public View createView() {
		ImageButton imgBt = new ImageButton(getContext());
		int backId = com.pingan.jkframe.resource.ResourceIds.getResourceId(getContext(), DrawableId.button_thirdparty_home);
		imgBt.setImageResource(backId);
		imgBt.setBackgroundDrawable(null);
		// The horizontal padding is 5 raw pixels per side, whatever the screen density.
		imgBt.setPadding(5, 0, 5, 0);
		
		return imgBt;
	}
	
	@Override
	public boolean isSelectable() {
		return true;
	}
}
