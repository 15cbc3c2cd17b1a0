/*
 * Loads the registration page whose URL comes from the API registry entry named
 * GameRegistrationWebUrl, then waits for the page to hand back a JSON user through onCallback.
 * That JSON is parsed with the framework's Gson and logged in as the current user, and the
 * activity finishes with RESULT_OK.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.view.GameCenterWebView;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.gson.GsonFactory;

public class RegistrationWebActivity extends BaseWebActivity implements GameCenterWebView.UrlCallback {

    public static final String TAG = RegistrationWebActivity.class.getSimpleName();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        GameCenterWebView webView = new GameCenterWebView(this);
        setContentView(webView);

        webView.setUrl(ApiMetaRegistry.getByName("GameRegistrationWebUrl").getUrl());
        // The callback is set before showWebView, so a page that reports straight away still
        // reaches onCallback.
        webView.setUrlCallback(this);
        webView.showWebView();
    }

    @Override
    public void onCallback(String json) {
        Log.i(TAG, "RegistrationJson received");
        Gson gson = new GsonFactory().createGson();
        // The whole JSON string must describe a GameUser, which is logged in as parsed with no
        // further checks.
        GameUser user = gson.fromJson(json, GameUser.class);
        GameUserManager.INSTANCE.login(user);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
