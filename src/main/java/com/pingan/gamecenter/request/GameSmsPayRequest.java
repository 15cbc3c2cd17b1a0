/*
 * SMS pay request sending payCode, mobile, a whole-number amount and token, answered by
 * GameSmsPayResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GameSmsPayRequest extends BaseGameCenterRequest {

	private static final long serialVersionUID = 1L;
	
	@FormField
	private String payCode;
	
	@FormField
	private String mobile;
	
	@FormField
	private long amount;

	@FormField
	private String token;
	
	/**
	 * The public no-argument constructor leaves the strings null and amount at 0.
	 */
	public GameSmsPayRequest() {

	}
	
	public GameSmsPayRequest(String payCode, String mobile, long amount, String token) {
        super();
		this.payCode = payCode;
        this.mobile = mobile;
        this.amount = amount;
		this.token = token;
    }

	@Override
	public Class<? extends Response> getResponseClass() {
		return GameSmsPayResponse.class;
	}
}
