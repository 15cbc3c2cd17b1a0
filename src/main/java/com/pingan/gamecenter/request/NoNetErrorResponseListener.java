/*
 * Replaces the network-error toast with a dialog. Retry calls the subclass's onRetry and Cancel
 * finishes the activity. API errors still follow OnApiResponseListener, so only network failures
 * get the dialog.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.activity.BaseGameActivity;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.util.DialogUtil;

import java.io.IOException;

public abstract class NoNetErrorResponseListener extends OnApiResponseListener {

    /**
     * The three texts are read from StringResources once, when the class is first initialized.
     * StringResources must be able to answer by then, and later changes are not picked up.
     */
    private static final String netErrorMessage = StringResources.getString(StringId.error_net_error);
    private static final String retryLabel = StringResources.getString(StringId.retry);
    private static final String cancelLabel = StringResources.getString(StringId.cancel);

    public NoNetErrorResponseListener(BaseGameActivity activity) {
        super(activity);
    }

    protected abstract void onRetry();

    @Override
    public void onNetError(Request request, IOException e) {

        DialogUtil.showCustomDialog(activity, netErrorMessage, retryLabel, cancelLabel, new DialogUtil.DialogCallback() {

            @Override
            public void onPositive() {
                onRetry();
            }

            @Override
            public void onNegative() {
                activity.finish();
            }
        });
    }
}
