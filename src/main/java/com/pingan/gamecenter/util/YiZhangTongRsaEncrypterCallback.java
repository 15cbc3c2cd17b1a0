/*
 * Bridges the encrypter's WebView back to Java. Page script calls outPassword, which logs receipt
 * and forwards the value to the subclass's encryptedValue.
 */
package com.pingan.gamecenter.util;

import android.webkit.JavascriptInterface;

import com.pingan.jkframe.util.LogUtil;

public abstract class YiZhangTongRsaEncrypterCallback {
	protected abstract void encryptedValue(String value);

	/**
	 * Indicate that the encrypter is ready for encrypting
	 */
	protected abstract void onEncrypterReady();

	/**
	 * The annotation makes this method callable from page JavaScript. WebView invokes such methods
	 * on a background thread, not the UI thread.
	 */
	@JavascriptInterface
	public void outPassword(String password) {
		LogUtil.logInfo("encryptedValue received");
		encryptedValue(password);
	}
}
