/*
 * A text button for the title bar, placed at the right edge and centred vertically. It has the
 * shared button background, the agree string and orange 16sp text, and it reports itself as
 * selectable.
 */
package com.pingan.gamecenter.view.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.util.ViewUtil;
import com.pingan.jkframe.view.titlebar.TitleBarItem;

/**
 * 完成按钮
 *
 *
 */
public class AgreeButton extends TitleBarItem {

	public AgreeButton(Context context) {
		super(context, TitleBarItems.AGREE);
	}

	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// One dp value is converted to pixels once and assigned to both side margins, which keeps
		// the button off the bar's right edge.
		params.leftMargin = params.rightMargin = ViewUtil.dpToPx(5F);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		return params;
	}
	
	@Override
	public View createView() {
		Button agreeBt = new Button(getContext());
		int agreeBgId = com.pingan.jkframe.resource.ResourceIds
				.getResourceId(getContext(), DrawableId.button_bg);
		agreeBt.setBackgroundResource(agreeBgId);
		agreeBt.setText(StringResources.getString(StringId.agree));
		agreeBt.setTextSize(16F);
		agreeBt.setTextColor(UiFactory.colorOrange);
		return agreeBt;
	}
	
	/**
	 * BaseActivity.onItemClick calls onBackPressed for any selectable item, so a tap here closes
	 * the page unless the activity overrides that handler.
	 */
	@Override
	public boolean isSelectable() {
		return true;
	}
}
