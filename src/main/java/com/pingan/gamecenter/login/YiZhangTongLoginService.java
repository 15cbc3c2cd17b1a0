/*
 * Fetches a captcha for the YI_ZHANG_TONG login type, whose reply is JSON text rather than raw
 * image bytes. The success handler trims the body to its JSON object, reads the id and image
 * fields, base64-decodes the image after its comma, and passes the bitmap and id to the callback
 * with zero time and null cookies. A null body, a JSON parse error, an API error or a network
 * error ends in onFailed.
 */
package com.pingan.gamecenter.login;

import android.graphics.BitmapFactory;

import com.pingan.gamecenter.encrypt.Base64;
import com.pingan.gamecenter.request.wanlitong.ValidateImageResponse;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongValidateImageRequest;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestListener;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class YiZhangTongLoginService extends BaseLoginService {

    @Override
    public void requestCaptcha(final CaptchaCallback callback) {
        RequestManager.INSTANCE.startRequest(new RequestListener() {
            @Override
            public void onApiError(Request request, ApiException error) {
                callback.onFailed(getType());
            }

            @Override
            public void onSuccess(Request request, Response response) {
                ValidateImageResponse resp = (ValidateImageResponse) response;
                byte[] bytes = resp.getBytes();
                if (null != bytes) {
                    String responseStr = new String(bytes);
                    // Keeps the text from the first "{" through the first "}", dropping anything
                    // around the JSON object; a reply without them is left whole and fails to parse.
                    int fromIndex = responseStr.indexOf("{");
                    // Example: cb({"id":"a","img":"x"}) becomes {"id":"a","img":"x"}.
                    int endIndex = responseStr.indexOf("}");
                    if (fromIndex >= 0 && endIndex > fromIndex)
                        responseStr = responseStr.substring(fromIndex, endIndex + 1);
                    try {
                        JSONObject json = new JSONObject(responseStr);
                        // optString returns an empty string for a missing key, so an absent id or
                        // img does not throw here.
                        String responseId = json.optString("id");
                        String img = json.optString("img");
                        // strip the data-URI prefix before the base64 payload
                        int imgFromIndex = img.indexOf(",");
                        // With no comma, indexOf gives -1 and substring(0) keeps the whole string;
                        // "data:image/png;base64,AAAA" yields "AAAA".
                        img = img.substring(imgFromIndex + 1);
                        byte[] decodeImg = Base64.decode(img);
                        callback.onSuccess(getType(),
                                BitmapFactory.decodeByteArray(decodeImg, 0, decodeImg.length), 0, null, responseId);
                        // Returning skips the onFailed call below, which runs only for a null body
                        // or a JSON parse failure.
                        return;
                    } catch (JSONException e) {
                        // 解析失败
                    }
                }
                callback.onFailed(getType());
            }

            @Override
            public void onNetError(Request request, IOException exception) {
                callback.onFailed(getType());
            }
        }, new YiZhangTongValidateImageRequest());
    }

    public Type getType() {
        return LoginService.Type.YI_ZHANG_TONG;
    }
}
