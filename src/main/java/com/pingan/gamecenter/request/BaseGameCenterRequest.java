/*
 * Shared base for game-center form requests. It supplies the common form fields, runs on
 * GameRequestThread and names DesEncrypter to decrypt responses. Through WithSignature it reports
 * a SHA1 type and a sign key, then receives the computed signature in setSignature. That call is
 * the only place sign is set, so sign stays null until the signing step has run.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.encrypt.DesEncrypter;
import com.pingan.gamecenter.thread.GameRequestThread;
import com.pingan.jkframe.api.EncryptedResponse;
import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.RequestTask;

public abstract class BaseGameCenterRequest extends ApiRequest implements WithSignature,
		EncryptedResponse {

	private static final long serialVersionUID = 1L;

	@FormField
	private String sign;

	@FormField
	private String authType = "sha1";

	@FormField
	private final String msgVersion = "1.0";

	@FormField
	private final String reqAppId = "android_app_gamecenter";

	@FormField
	private final String custString = null;

	/**
	 * reqTime is taken when the request object is built, not when it is sent, so a request that is
	 * built and sent later carries its build time.
	 */
	@FormField
	private final long reqTime = System.currentTimeMillis();

	@Override
	public Class<? extends RequestTask> getRequestThreadClass() {
		return GameRequestThread.class;
	}

	@Override
	public String getResponseDecrypterName() {
		return DesEncrypter.NAME;
	}

	@Override
	public String getSignKey() {
		return "YOUR_SIGN_KEY";
	}

	@Override
	public Type getType() {
		return Type.SHA1;
	}

	@Override
	public void setSignature(String signature) {
		this.sign = signature;
	}

}
