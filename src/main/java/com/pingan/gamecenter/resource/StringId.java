/*
 * Lists string resource names as enum constants. StringResources hands each one to
 * ResourceIds.getResourceId and then formats the resulting string. Constants such as count_down
 * may be used with format arguments, depending on their resource text.
 */
package com.pingan.gamecenter.resource;

import com.pingan.jkframe.resource.ResourceType;

/**
 * 游戏中心使用的string资源，按名称查找
 */
public enum StringId implements ResourceType {
	/**
	 * Because lookup goes by constant name, each constant must match an existing string resource
	 * exactly, including its spelling as written. Renaming a constant without renaming the
	 * resource breaks the lookup. Adding one needs a matching resource entry.
	 */
	agree, alipay_order_subject, amount, back_game, cancel, confirm_password,
	confirm_password_error, count_down, err_amount, err_money_longth, err_page, err_sum,
	error_invalid_phone, error_net_error, error_sdcard_error, error_sms_pay_invalid_phone,
	error_sms_pay_right_phone, exchange, exchange_currency_amount, exchange_currency_name,
	exchange_fee, exchange_fee_value, exchange_sure, exchange_wlt_amount, exchange_wlt_credits,
	exchange_wlt_username, exit_confirm, get_sms_validate_code, input_password,
	input_password_again, input_phone_number, input_sms_validate_code, input_user_name,
	input_validate_code, login, money, order_cost, order_cost_explaint, password, password_confirm,
	pay, pay_account, pay_alipay, pay_amonut, pay_balance, pay_balance_info, pay_discount_coupon,
	pay_discount_info, pay_item_name, pay_mode_sms_title, pay_order_info, pay_payment_mode,
	pay_sure, pay_wanlitong_credits_info, pay_wlt_credits, phone_number, rate, read_wanlitong_rule,
	recharge_amount, recharge_by_alipay, recharge_center, register, register_now_or_no,
	registered_phone, registration, registration_success, reminder, result_fail_exchange,
	result_fail_exchange_content, result_fail_pay, result_fail_pay_content,
	result_success_exchange, result_success_exchange_content, result_success_pay,
	result_success_pay_content, retry, send_sms, send_sms_dx_introducet, send_sms_explaint,
	send_sms_lt_introducet, send_sms_ok, send_sms_yd_introducet, sms_pay_explaint,
	sms_pay_finished, sms_pay_send_submit, sms_pay_type_dx, sms_pay_type_lt, sms_pay_type_yd,
	sms_send_error, sms_sending, sms_validate_code, submit_order, take_out_telephone_charge,
	take_out_telephone_charge_explaint, telephone_number, total_fee, user_name, validate_code,
	validate_code_hint, wanlitong_login, wanlitong_password, wanlitong_registration_rule,
	wanlitong_rule_tips, wanlitong_user_name, yizhangtong_login, yizhangtong_password,
	yizhangtong_user_name;

	/**
	 * All constants report Type.string, which selects the resource type used when resolving the
	 * id.
	 */
	@Override
	public Type getType() {
		return Type.string;
	}
}
