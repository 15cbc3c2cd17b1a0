/*
 * Fetches a captcha image for the WAN_LI_TONG login type. It records the request time, sends the
 * image request through the shared request manager, and reports the decoded bitmap, that time and
 * the response cookies to the caller's callback. An API error, a network error or an empty body
 * all end in onFailed.
 */
package com.pingan.gamecenter.login;

import android.graphics.BitmapFactory;

import com.pingan.gamecenter.request.GameValidateImageRequest;
import com.pingan.gamecenter.request.wanlitong.ValidateImageResponse;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestListener;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;

import java.io.IOException;

public class WanLiTongLoginService extends BaseLoginService {
    private long requestTime;

    @Override
    public void requestCaptcha(final CaptchaCallback callback) {
        // Kept in a field so the listener can pass it back with the image; a second call before
        // the first reply overwrites it.
        requestTime = System.currentTimeMillis();
        GameValidateImageRequest request = new GameValidateImageRequest();
        RequestManager.INSTANCE.startRequest(new RequestListener() {
            @Override
            public void onApiError(Request request, ApiException error) {
                callback.onFailed(getType());
            }

            @Override
            public void onSuccess(Request request, Response response) {
                ValidateImageResponse imageResponse = (ValidateImageResponse) response;
                byte[] bytes = imageResponse.getBytes();
                if (bytes != null) {
                    // The final id argument is null here, while the YI_ZHANG_TONG service passes
                    // zero time and null cookies instead, so callers see both shapes.
                    callback.onSuccess(getType(),
                            BitmapFactory.decodeByteArray(bytes, 0, bytes.length),
                            requestTime, imageResponse.getResponseCookies(), null);
                } else {
                    callback.onFailed(getType());
                }
            }

            @Override
            public void onNetError(Request request, IOException exception) {
                callback.onFailed(getType());
            }
        }, request);
    }

    public Type getType() {
        return LoginService.Type.WAN_LI_TONG;
    }
}
