/*
 * Web view that opens the game hall page and gives it the shared GameCenterJavaScriptInterface.
 * Its address is the URL registered under the name GameHallUrl in ApiMetaRegistry, with an appName
 * query parameter added when an app name has been set.
 */
package com.pingan.gamecenter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.pingan.gamecenter.js.GameCenterJavaScriptInterface;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.util.StringUtil;

/** 游戏大厅游戏页面  */
public class GameHallView extends GameWebView {

	private String appName;

	public GameHallView(Context context) {
		super(context);
	}

	public GameHallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GameHallView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showWebView() {
		// The URL is built on each call, so setAppName must come first to take effect.
		loadUrl(getGameHallUrl());
	}

	@Override
	protected void onWebViewReady(Activity activity) {
		addJsInterface(new GameCenterJavaScriptInterface(activity, this));
	}

	public String getAppName() {
		if (appName != null) {
			return appName;
		}
		return null;
	}

	public String getGameHallUrl() {
		// Appname "demo" appends "?appName=demo"; null or empty adds nothing.
		String paramsStr = StringUtil.isEmpty(appName) ? "" : ("?appName=" + appName);
		String url = ApiMetaRegistry.getByName("GameHallUrl").getUrl();

		url = url + paramsStr;
		return url;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

}
