/*
 * A left-aligned back item that puts the back icon and a bold white 18sp caption in one horizontal
 * row. The caption comes from the constructor. setTitle can replace it later by writing straight
 * to the TextView that createView builds.
 */
package com.pingan.gamecenter.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.jkframe.view.titlebar.TitleBarItem;

/**
 * 带标题的返回按钮
 *
 *
 */
public class TitleBackButton extends TitleBarItem {
	
	private String title;
	/**
	 * Assigned only in createView, so it stays null until the view has been built.
	 */
	private TextView titleTextView;

	public TitleBackButton(Context context, String title) {
		super(context, TitleBarItems.TITLE_BACK);
		this.title = title;
	}

	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		return params;
	}
	
	/**
	 * Must run after createView. It changes only the on-screen text and leaves the stored title as
	 * it was, so a rebuilt view shows the constructor's title again.
	 */
	public void setTitle(String title) {
		titleTextView.setText(title);
	}
	
	@Override
	public View createView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView imgView = new ImageView(getContext());
		int backId = com.pingan.jkframe.resource.ResourceIds
				.getResourceId(getContext(), DrawableId.button_back_bg);
		imgView.setImageResource(backId);
		layout.addView(imgView);
		titleTextView = new TextView(getContext());
		titleTextView.setTextSize(18F);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setText(title);
		// Fake bold thickens the text through the paint instead of switching to a bold typeface.
		titleTextView.getPaint().setFakeBoldText(true);
		layout.addView(titleTextView);
		return layout;
	}
	
	@Override
	public boolean isSelectable() {
		return true;
	}
}
