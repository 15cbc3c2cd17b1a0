/*
 * Base for game screens that need a logged-in user. onInit runs the subclass's onGameCreate first.
 * Then, unless skipLoginCheck was called during it, it calls onLoggedIn when GameUserManager
 * reports a login, or opens LoginActivity otherwise. A result for request code 1000 either
 * finishes the activity (anything but RESULT_OK) or calls onLoggedIn, and every result is then
 * forwarded to onResultReceived. A static callback set through setResultCallback is fired once by
 * setResultAndNotify and then cleared.
 */
package com.pingan.gamecenter.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.jkframe.activity.BaseActivity;

public abstract class BaseGameActivity extends BaseActivity {

    /**
     * Static, so one pending callback is shared by all instances; a later setResultCallback
     * replaces an earlier one, and a null callback leaves the old one in place.
     */
    private static LoginResultCallback pendingCallback;
    private static int pendingRequestCode;
    private boolean loginSkipped;

    protected static void setResultCallback(int reqCode, LoginResultCallback callback) {
        if (callback != null) {
            pendingRequestCode = reqCode;
            pendingCallback = callback;
        }
    }

    protected void skipLoginCheck() {
        loginSkipped = true;
    }

    protected void setResultCode(int resultCode) {
        setResultAndNotify(resultCode, null);
    }

    protected void onResultReceived(int reqCode, int resultCode, Intent data) {}

    protected void setResultAndNotify(int resultCode, Intent data) {
        setResult(resultCode, data);
        if (pendingCallback != null) {
            pendingCallback.onResult(pendingRequestCode, resultCode, data);
            pendingCallback = null;
        }
    }

    protected abstract void onGameCreate(Bundle savedState);

    @Override
    protected final void onInit(Bundle savedState) {
        onGameCreate(savedState);
        if (!loginSkipped) {
            if (GameUserManager.INSTANCE.isLogin()) {
                onLoggedIn();
            } else {
                goToLogin();
            }
        }
    }

    public boolean isLoginSkipped() {
        return loginSkipped;
    }

    /**
     * called after user has logged in. {@link GameUserManager#getUser()} should not be null.
     */
    protected void onLoggedIn() {}

    public void goToLogin() {
        LoginActivity.start(this);
    }

    @Override
    protected final void onActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
            case 1000: // login request
                if (resultCode != RESULT_OK) {
                    finish();
                    return;
                }
                onLoggedIn();
                break;
        }
        onResultReceived(reqCode, resultCode, data);
    }
}
