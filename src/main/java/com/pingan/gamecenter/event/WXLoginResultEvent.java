/*
 * Mutable holder for a login result's code and openId, both filled through setters.
 */
package com.pingan.gamecenter.event;

public class WXLoginResultEvent {
	private String code;
	private String openId;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
