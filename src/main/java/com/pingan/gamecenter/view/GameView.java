/*
 * Web view for running a single game: it loads whatever URL showGame receives and, once the base
 * view reports ready, attaches the shared GameCenterJavaScriptInterface bound to the hosting
 * activity.
 */
package com.pingan.gamecenter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.pingan.gamecenter.js.GameCenterJavaScriptInterface;

/** 游戏页面 */
public class GameView extends GameWebView {

	public GameView(Context context) {
		super(context);
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onWebViewReady(Activity activity) {
		addJsInterface(new GameCenterJavaScriptInterface(activity, this));
	}

	public void showGame(String url) {
		loadUrl(url);
	}

}
