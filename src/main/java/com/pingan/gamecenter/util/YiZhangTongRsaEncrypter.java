/*
 * Encrypts a password by running script in an off-screen WebView. The constructor enables
 * JavaScript, exposes the callback to the page as "myObject" and loads a bundled HTML asset. When
 * the page finishes loading, onEncrypterReady fires. After that, encryptPassword may call the
 * page's PSAPassword function with the password and an environment-specific key. The callback's
 * outPassword method is what the page can call to hand a value back.
 */
package com.pingan.gamecenter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.jkframe.api.ApiMetaRegistry;

@SuppressLint("SetJavaScriptEnabled")
public class YiZhangTongRsaEncrypter {
	private WebView webView;
	/**
	 * Fixed per instance at construction, so it decides which key every encryptPassword call on
	 * this object uses.
	 */
	private boolean isProd = "prod".equals(ApiMetaRegistry.getApiType());

	public YiZhangTongRsaEncrypter(Context context, final YiZhangTongRsaEncrypterCallback callback) {

		webView = new WebView(context);

		WebSettings webSettings = webView.getSettings();

		webSettings.setDefaultTextEncodingName("UTF-8");// 设置编码
		webSettings.setJavaScriptEnabled(true);// 设置支持JavaScript
		webView.addJavascriptInterface(callback, "myObject");

		String url = "file:///android_asset/pag_assets/RSAJSon.htm";
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				callback.onEncrypterReady();
			}
		});
	}

	/**
	 * Should follow onEncrypterReady, since PSAPassword is defined by the loaded page and may not
	 * exist before it finishes loading.
	 */
	public void encryptPassword(String password) {
		String key = null;

		// 生产环境的key
		if (isProd) {
			key = "BB955F6C6185B341C1A42EBF1FF9971B273878DBDAB252A0F1C305EBB529E116D807E0108BE6EDD47FF8DC5B6720FFE7F413CBB4ACDFB4C6BE609A5D60F5ADB261690A77755E058D4D9C0EC4FC2F5EB623DEBC88896003FBD8AFC4C3990828C66062A6D6CE509A2B0F8E06C4E332673FB86D235164B62B6110C1F1E0625B20ED";

		} else {
			key = "D6D2402F1C98E208FF2E863AA29334BD65AE1932A821502D9E5673CDE3C713ACFE53E2103CD40ED6BEBB101B484CAE83D537806C6CB611AEE86ED2CA8C97BBE95CF8476066D419E8E833376B850172107844D394016715B2E47E0A6EECB3E83A361FA75FA44693F90D38C6F62029FCD8EA395ED868F9D718293E9C0E63194E87";
		}

		// Escape the password so it stays inside the JavaScript string literal
		String escapedPassword = password == null ? null
				: password.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");

		// Backslashes are escaped first so the backslashes added later are not doubled, which
		// keeps the password inside the quoted literal. For example, a'b becomes a\'b. A null
		// password appears as the text null in the call.
		String webUrl = "javascript:PSAPassword('" + escapedPassword + "','" + key + "')";

		webView.loadUrl(webUrl);
	}
}
