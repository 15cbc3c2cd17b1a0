/*
 * Web view that loads an optional URL and exposes an extra JavaScript method to its pages. When a
 * page calls that method with a non-blank URL, the URL is handed to the registered UrlCallback on
 * the UI thread; a null or blank value shows a toast instead.
 */
package com.pingan.gamecenter.view;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.pingan.gamecenter.js.GameCenterJavaScriptInterface;
import com.pingan.jkframe.util.ToastUtil;

public class GameCenterWebView extends GameWebView {

	private Context context;
	private UrlCallback listener;
	private String url;

	public GameCenterWebView(Context context) {
		super(context);
		this.context = context;
	}

	public GameCenterWebView(Context context, String url) {
		super(context);
		this.context = context;
		this.url = url;
	}

	public void showWebView() {
		// Does nothing until a URL is given through the constructor or setUrl.
		if (url != null) {
			loadUrl(url);
		}
	}

	@Override
	protected void onWebViewReady(Activity activity) {
		addJsInterface(new GameCenterJavaScriptInterface(activity, this) {
			// The annotation makes the method callable from page JavaScript on newer Android
			// versions.
			@JavascriptInterface
			public void gameCenterWebViewCallBack(final String url) {
				if (url == null || url.trim().equals("")) {
					ToastUtil.showToast(GameCenterWebView.this.context, "注册失败");
					return;
				}
				// JavaScript interface calls arrive off the UI thread, so the callback is posted
				// back to this view's thread.
				GameCenterWebView.this.post(new Runnable() {

					@Override
					public void run() {
						// The listener is read when the posted task runs, so a callback set or
						// cleared after the call still applies.
						if (GameCenterWebView.this.listener != null) {
							GameCenterWebView.this.listener.onCallback(url);
						}
					}
				});
			}
		});
	}

	public String getUrl() {
		return url;
	}

	public void setUrlCallback(UrlCallback listener) {
		this.listener = listener;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public interface UrlCallback {

		public void onCallback(String url);

	}

}
