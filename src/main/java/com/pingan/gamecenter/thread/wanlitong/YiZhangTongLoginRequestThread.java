/*
 * Logs a user in through a chain of four blocking API calls. The static login method first fetches
 * the server time, sending the local clock with the request. It then requests a signature for the
 * user name and that server time, and posts the app login with the password, validation code,
 * signature and server time. Finally it exchanges the appId and assert from the app-login JSON for
 * a WanLiTongLoginResponse. execute runs login on this thread's request and reports either the
 * response or an internal-error ApiException through the base class's post methods.
 */
package com.pingan.gamecenter.thread.wanlitong;

import android.os.Handler;

import com.pingan.gamecenter.http.ApiServiceClientManager;
import com.pingan.gamecenter.request.wanlitong.WanLiTongLoginResponse;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongAppLoginRequest;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongLoginCallbackRequest;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongLoginRequest;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongServerTimeRequest;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongServerTimeResponse;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongSignatureRequest;
import com.pingan.gamecenter.request.wanlitong.YiZhangTongSignatureResponse;
import com.pingan.gamecenter.thread.ApiRequestThread;
import com.pingan.jkframe.api.ApiError;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.BytesResponse;
import com.pingan.jkframe.request.Request;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class YiZhangTongLoginRequestThread extends ApiRequestThread {

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is only used through a clone,
     * which gives each call its own formatter.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);;

    public YiZhangTongLoginRequestThread(Handler handler, Request request) {
        super(handler, request);
    }

    /**
     * Returns null when the app-login body can't be read as JSON with the expected fields, or when
     * status is not "success". Failures of the network calls themselves propagate as ApiException
     * or IOException.
     */
    public static WanLiTongLoginResponse login(YiZhangTongLoginRequest loginRequest) throws ApiException, IOException {

        String userName = loginRequest.getUserName();
        String password = loginRequest.getPassword();
        String randomPassword = loginRequest.getValidateCode();

        // 获得服务器时间
        YiZhangTongServerTimeRequest timeRequest = new YiZhangTongServerTimeRequest(((DateFormat) dateFormat.clone()).format(new Date()));
        // Only the server-time and signature requests pass through signRequest; the app-login and
        // callback requests are executed without it.
        signRequest(timeRequest);
        YiZhangTongServerTimeResponse timeResponse = (YiZhangTongServerTimeResponse) ApiServiceClientManager.INSTANCE.getClient().execute(timeRequest);
        // The same serverTime goes into both the signature request and the app login, so both
        // steps carry one consistent timestamp.
        String serverTime = timeResponse.getDate();

        // 获得签名
        YiZhangTongSignatureRequest signatureRequest = new YiZhangTongSignatureRequest("YOUR_APP_ID", userName, serverTime);

        signRequest(signatureRequest);
        YiZhangTongSignatureResponse signatureResponse = (YiZhangTongSignatureResponse) ApiServiceClientManager.INSTANCE.getClient().execute(signatureRequest);

        // app登录
        YiZhangTongAppLoginRequest appLoginRequest = new YiZhangTongAppLoginRequest("YOUR_APP_ID", userName, password, randomPassword, signatureResponse.getSignature(), serverTime);
        BytesResponse bytesResponse = (BytesResponse) ApiServiceClientManager.INSTANCE.getClient().execute(appLoginRequest);

        boolean result = false;
        String appId = null;
        String assertString = null;

        try {
            String jsonString = new String(bytesResponse.getBytes(), "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing "status" makes getString throw, which lands in the catch and returns null.
            // A body that isn't valid JSON ends the same way.
            String status = jsonObject.getString("status");
            JSONObject data = jsonObject.optJSONObject("data");

            // "data" is optional. When it is absent, appId and assertString stay null. When it is
            // present but lacks "appId" or "assert", getString throws and login returns null.
            if (data != null) {
                appId = data.getString("appId");
                assertString = data.getString("assert");
            }
            result = "success".equals(status);

        } catch (Exception e){
            return null;
        }

        if (result == false)
            return null;

        YiZhangTongLoginCallbackRequest callBackRequest = new YiZhangTongLoginCallbackRequest(appId, assertString);

        return (WanLiTongLoginResponse) ApiServiceClientManager.INSTANCE.getClient().execute(callBackRequest);
    }

    @Override
    protected void execute() throws ApiException, IOException {
        YiZhangTongLoginRequest request = (YiZhangTongLoginRequest) getRequest();
        WanLiTongLoginResponse response = login(request);
        // A null from login covers both a parse failure and a non-success status, and both are
        // reported as ApiError.INTERNAL_ERROR. The return keeps postSuccess from also firing.
        if (response == null) {
            postApiError(new ApiException(ApiError.INTERNAL_ERROR));
            return;
        }
        postSuccess(response);
    }

}
