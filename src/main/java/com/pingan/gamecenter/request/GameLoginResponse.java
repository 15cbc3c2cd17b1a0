/*
 * Login reply whose decoded body wraps a GameUser under user_info. getGameUser reads the user from
 * getBody(). Through CookieResponse, setResponseCookies receives the reply's cookies and stores
 * them in cookies.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.data.GameUser;
import com.pingan.jkframe.api.CookieResponse;

import java.io.Serializable;

public class GameLoginResponse extends
		BaseGameCenterResponse<GameLoginResponse.ResponseBody> implements
		CookieResponse {

	static class ResponseBody implements Serializable {
		private static final long serialVersionUID = 1L;
		private GameUser user_info;
	}

	private static final long serialVersionUID = 1L;
	private String cookies;

	public GameUser getGameUser() {
		return getBody().user_info;
	}

	@Override
	public void setResponseCookies(String cookies) {
		this.cookies = cookies;
	}

}
