/*
 * Variant of ApiRequestThread.execute for game-center calls that casts the reply to
 * BaseGameCenterResponse and checks its success flag. A success is posted as usual; otherwise the
 * status code and message become a GameCenterApiError reported through postApiError.
 */
package com.pingan.gamecenter.thread;

import android.os.Handler;

import com.pingan.gamecenter.http.ApiServiceClientManager;
import com.pingan.gamecenter.request.BaseGameCenterResponse;
import com.pingan.gamecenter.request.GameCenterApiError;
import com.pingan.gamecenter.request.WithSignature;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;

import java.io.IOException;

public class GameRequestThread extends ApiRequestThread {

    public GameRequestThread(Handler callback, Request request) {
        super(callback, request);
    }

    @Override
    protected void execute() throws ApiException, IOException {
        Request request = getRequest();

        if (request instanceof WithSignature) {
            signRequest(request);
        }

        BaseGameCenterResponse response  = (BaseGameCenterResponse)ApiServiceClientManager.INSTANCE.getClient().executeWithHeaders(request, buildLoginParams(request));

        // A null response ends the task without posting success or error to the callback.
        if (response == null) {
            return;
        }

        if (response.isSuccess()) {
            postSuccess(response);
        } else {
            postApiError(new ApiException(new GameCenterApiError(response.getStatusCode(), response.getMessage())));
        }
    }
}
