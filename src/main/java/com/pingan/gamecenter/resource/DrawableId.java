/*
 * Lists drawable names as enum constants that all report Type.drawable through ResourceType.
 */
package com.pingan.gamecenter.resource;

import com.pingan.jkframe.resource.ResourceType;

/**
 * 游戏中心使用的drawable资源
 */
public enum DrawableId implements ResourceType {
	app_bg, botton_charge_normal, botton_charge_selected, button_back_bg, button_bg,
	button_orange_bg, button_smspaysend_left_bg, button_smspaysend_right_bg,
	button_thirdparty_back, button_thirdparty_home, button_thirdparty_reload, button_triangle,
	checkbox_off, checkbox_on, edittext_bg, fail, item_bg, item_bg_bottom, paymode_text_bg,
	sms_pay_explaint, sms_pay_submit_left_bg, sms_pay_submit_right_bg, spinner_bg, success,
	tab_normal, tab_selected, telephone_number_icon;

	/**
	 * Every constant shares this one type, so adding a drawable only needs a new constant.
	 */
	@Override
	public Type getType() {
		return Type.drawable;
	}
}
