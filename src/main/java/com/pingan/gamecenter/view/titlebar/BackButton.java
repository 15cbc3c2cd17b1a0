/*
 * An icon-only back item for the title bar, at the left edge and centred vertically. It is marked
 * selectable so that BaseActivity treats a tap on it as a back press.
 */
package com.pingan.gamecenter.view.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.jkframe.view.titlebar.TitleBarItem;

/**
 * 返回按钮
 *
 *
 */
public class BackButton extends TitleBarItem {

	public BackButton(Context context) {
		super(context, TitleBarItems.BACK);
	}

	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		return params;
	}
	
	@Override
	public View createView() {
		ImageButton imgBt = new ImageButton(getContext());
		int backId = com.pingan.jkframe.resource.ResourceIds
				.getResourceId(getContext(), DrawableId.button_back_bg);
		imgBt.setImageResource(backId);
		// Clearing the background removes the ImageButton's default button frame, so only the back
		// image is drawn and no box shows around the tappable area.
		imgBt.setBackgroundDrawable(null);
		return imgBt;
	}
	
	@Override
	public boolean isSelectable() {
		return true;
	}
}
