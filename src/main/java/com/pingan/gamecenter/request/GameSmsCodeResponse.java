/*
 * Adds no fields or methods, giving GameSmsCodeRequest its own response class.
 */
package com.pingan.gamecenter.request;

public class GameSmsCodeResponse extends BaseGameCenterResponse {

	private static final long serialVersionUID = 1L;
	
}
