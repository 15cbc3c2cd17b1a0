/*
 * Base listener that reports request failures on its activity. A GameCenterApiError whose code
 * counts as session-expired logs the user out and opens login. Other API errors become toasts, and
 * network errors show a fixed message. Subclasses keep the activity field for their own handling.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.activity.BaseGameActivity;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.jkframe.api.ApiError;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.ResponseListener;
import com.pingan.jkframe.util.ToastUtil;

import java.io.IOException;

public abstract class OnApiResponseListener implements ResponseListener {
	protected BaseGameActivity activity;

	public OnApiResponseListener(BaseGameActivity activity) {
		this.activity = activity;
	}

    /**
     * Uses equals on the literals, so a null code returns false and falls through to the toast.
     */
    private boolean isSessionExpiredCode(String code) {
        return "101".equals(code)
                || "100".equals(code)
                || "102".equals(code);
    }

	@Override
	public void onApiError(Request request, ApiException e) {
		ApiError apiError = e.getApiError();
		if (apiError instanceof GameCenterApiError) {
			GameCenterApiError gameCenterApiError = (GameCenterApiError) apiError;
            // Logout and redirect happen only when login has not been skipped. With login skipped,
            // these codes fall through to the toast, so code 101 with message m shows "101 m".
            if (!activity.isLoginSkipped()
                    && isSessionExpiredCode(gameCenterApiError.getErrorCode())) {
                GameUserManager.INSTANCE.logout();
                activity.goToLogin();
                return;
            }

            ToastUtil.showToast(activity, gameCenterApiError.getErrorCode() + " " + gameCenterApiError.getErrorMessage());
		} else {
			// Errors that are not a GameCenterApiError show only their message, with no code.
			ToastUtil.showToast(activity, apiError.getErrorMessage());
		}
	}

	@Override
	public void onNetError(Request request, IOException e) {
		ToastUtil.showToast(activity, StringResources.getString(StringId.error_net_error));
	}
}
