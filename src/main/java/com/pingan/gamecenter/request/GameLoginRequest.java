/*
 * Holds login input for two login types and runs on GameLoginRequestThread instead of a form-based
 * thread. None of its fields is a @FormField. Instances come from the static factories wanlitong2
 * and yizhangtong. Each sets the type and only the fields that type uses: cookies for WAN_LI_TONG
 * and imageId for YI_ZHANG_TONG, so the other one stays null. Code that reads the request should
 * branch on getType before it uses cookies or imageId.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.thread.GameLoginRequestThread;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestTask;
import com.pingan.jkframe.request.Response;

public class GameLoginRequest extends Request {

	private static final long serialVersionUID = 1L;
	
	private LoginService.Type type;
	
	private String userName;
	
	private String password;
	
	private String validateCode;
	
	private String cookies;
	
	private String imageId;

	/**
	 * The constructor is private so that outside code can get a typed instance only through the
	 * factories.
	 */
	private GameLoginRequest(LoginService.Type type) {
		super();
		this.type = type;
	}
	
	/**
	 * The package-private no-argument constructor leaves type and every credential null.
	 */
	GameLoginRequest() {
		
	}
	
	public String getCookies() {
		return cookies;
	}
	
	public String getImageId() {
		return imageId;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public Class<? extends Response> getResponseClass() {
		return null;
	}
	
	public LoginService.Type getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public static GameLoginRequest wanlitong2(String userName, String password,
			String validateCode, String cookies) {
		GameLoginRequest r = new GameLoginRequest(LoginService.Type.WAN_LI_TONG);
		r.userName = userName;
		r.password = password;
		r.validateCode = validateCode;
		r.cookies = cookies;
		
		return r;
	}

	public static GameLoginRequest yizhangtong(String userName,
			String password, String validateCode, String imageId) {
		GameLoginRequest r = new GameLoginRequest(LoginService.Type.YI_ZHANG_TONG);
		r.userName = userName;
		r.password = password;
		r.validateCode = validateCode;
		r.imageId = imageId;
		
		return r;
	}

	@Override
	public Class<? extends RequestTask> getRequestThreadClass() {
		return GameLoginRequestThread.class;
	}
	
}
