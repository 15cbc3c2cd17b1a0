/*
 * Sends every login, account-recovery, device and push request as an uncached form POST on one
 * shared Volley queue, looking up each endpoint URL by name in ApiMetaRegistry at call time. The
 * request methods differ only in endpoint name and parameter pairs; post turns the pairs into a
 * form and drops null values. fetchServerInfo is the only method that parses its own reply,
 * storing channel lists in the static fields; every other reply goes straight to the caller's
 * listener. LOGOUT_URL is resolved when the class initializes, so the registry must already be
 * loaded by then.
 */
package com.pingan.gamecenter.helper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pingan.gamecenter.SdkInitializer;
import com.pingan.jkframe.api.ApiMetaRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生登录、账号、推送相关的接口请求（Volley字符串请求），地址取自jkframe_api_meta中的同名接口。
 * 回调在主线程，内容为接口返回的json原文，由调用方解析成对应的entry。
 */
public class LoginRequestUtil {

    /** 使用登录页面（buildLoginViewUrl）的渠道类型，fetchServerInfo之前为null */
    public static String[] serverIds;

    /** 使用第三方登录页面（buildTpLoginUrl）的渠道类型，fetchServerInfo之前为null */
    public static String[] serverNames;

    /** 退出登录地址 */
    public static final String LOGOUT_URL = url("Logout");

    /**
     * Created on the first request and reused afterwards, so every call shares one queue.
     */
    private static RequestQueue requestQueue;

    private static String url(String name) {
        // Resolved per request rather than cached, so a registry reload is picked up by the next
        // call.
        return ApiMetaRegistry.getByName(name).getUrl();
    }

    /**
     * Synchronized so that two threads making the first request at the same moment still build
     * only one queue, which needs SdkInitializer's context.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(SdkInitializer.getAppContext());
        }
        return requestQueue;
    }

    /**
     * 以表单POST发送，参数按名称、值成对给出，值为null的参数不发送。
     */
    private static void post(String name, Response.Listener<String> listener, Response.ErrorListener errorListener,
            String... params) {
        // Declared final so the anonymous request below can return it from getParams.
        final Map<String, String> form = new HashMap<>();
        // Reads (name, value) pairs, and a trailing name without a value is ignored because i + 1
        // must be in range; for example ("uid","u1","otp",null) sends only uid=u1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.put(params[i], params[i + 1]);
            }
        }
        // Volley calls getParams when it builds the body, and StringRequest sends the map
        // URL-encoded as a form POST.
        StringRequest request = new StringRequest(Request.Method.POST, url(name), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        // Responses to these calls are neither stored in nor served from Volley's cache.
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    private static String withType(String name, String type) {
        // The type is appended as is, so it must already be URL-safe; for example "qq" gives the
        // LoginView URL followed by ?type=qq. The base URL must not already carry a query string,
        // or a second ? is added.
        return url(name) + "?type=" + type;
    }

    /** 渠道的登录页面地址 */
    public static String buildLoginViewUrl(String type) {
        return withType("LoginView", type);
    }

    /** 渠道的第三方授权登录页面地址 */
    public static String buildTpLoginUrl(String type) {
        return withType("TpLogin", type);
    }

    /**
     * 获取登录渠道配置，填充serverIds和serverNames；失败时保持原值。
     */
    public static void fetchServerInfo() {
        // The error listener is null, so a network failure leaves serverIds and serverNames as
        // they were.
        post("ServerInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code "0000" replaces the arrays; any other code keeps the previous
                    // values.
                    if ("0000".equals(json.optString("code"))) {
                        // A missing key sets that array to null, even when an earlier fetch had
                        // filled it.
                        serverIds = toArray(json.optJSONArray("serverIds"));
                        serverNames = toArray(json.optJSONArray("serverNames"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    private static String[] toArray(JSONArray array) {
        if (array == null) {
            // Null means the key was absent or was not an array; an empty array gives a
            // zero-length array, not null.
            return null;
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            // optString turns non-string entries into text, so the number 3 becomes "3".
            values[i] = array.optString(i);
        }
        return values;
    }

    /** 根据sid（或微信登录的loginToken）查询服务器信息 -> ServerInfoEntry */
    public static void queryServerInfoBySid(String sid, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // The value is always sent under the name sid, even when a loginToken is passed.
        post("ServerInfoBySid", listener, errorListener, "sid", sid);
    }

    /** 游客登录的服务器信息 -> ServerInfoEntry */
    public static void queryServerInfo(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // No parameters are given, so the request goes out with an empty form.
        post("GuestServerInfo", listener, errorListener);
    }

    /** 用验证页面的code换取accessToken -> AccessTokenEntry */
    public static void requestAccessToken(String code, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        post("AccessToken", listener, errorListener, "code", code);
    }

    /** 用accessToken换取sid -> SessionIdEntry */
    public static void requestSidByAccessToken(String accessToken, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        post("SidByAccessToken", listener, errorListener, "accessToken", accessToken);
    }

    /** 图片验证码 -> VcodeEntry */
    public static void requestVcode(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("LoginVcode", listener, errorListener);
    }

    /** 第三方登录渠道 -> ChannelEntry */
    public static void requestChannels(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("LoginChannels", listener, errorListener);
    }

    /** 账号是否已注册，手机号为RSA密文 -> ValidLoginEntry */
    public static void checkAccount(String loginName, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        post("CheckLoginName", listener, errorListener, "loginName", loginName);
    }

    /** 校验图片验证码后发送短信验证码 -> OtpEntry */
    public static void requestOtp(String phone, String token, String vcode, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // Every argument is sent under the name shown, and a null one is left out rather than sent
        // empty.
        post("SendOtp", listener, errorListener, "mobile", phone, "token", token, "vcode", vcode);
    }

    /** 账号密码登录，密码为RSA密文；token和vcode未要求图片验证码时为null -> LoginEntry */
    public static void login(String loginName, String password, String token, String vcode,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Passing null token and vcode makes post drop both fields, so the server receives only
        // loginName and password.
        post("AccountLogin", listener, errorListener, "loginName", loginName, "password", password, "token", token,
                "vcode", vcode);
    }

    /** 手机号注册，密码为RSA密文 -> LoginEntry */
    public static void register(String phone, String password, String token, String vcode, String otp,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The otp from requestOtp travels with the same token and vcode that were used to request
        // it; any null among them is left out.
        post("Register", listener, errorListener, "mobile", phone, "password", password, "token", token, "vcode",
                vcode, "otp", otp);
    }

    /** 短信验证码注册 -> LoginEntry */
    public static void nativeOtpRegister(String phone, String token, String vcode, String otp,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("OtpRegister", listener, errorListener, "mobile", phone, "token", token, "vcode", vcode, "otp", otp);
    }

    /** 短信验证码登录 -> LoginEntry */
    public static void nativeOtpLogin(String phone, String token, String vcode, String otp,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("OtpLogin", listener, errorListener, "mobile", phone, "token", token, "vcode", vcode, "otp", otp);
    }

    /** 忘记密码第一步：查询账号 -> ForgetPwdEntry */
    public static void requestResetPwdStep1(String account, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        post("ResetPwdStep1", listener, errorListener, "account", account);
    }

    /** 忘记密码：发送短信验证码 -> OtpEntry */
    public static void requestResetPwdOtp(String uid, String token, String vcode, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // Takes the uid that step one's ForgetPwdEntry.UserInfo carries.
        post("ResetPwdOtp", listener, errorListener, "uid", uid, "token", token, "vcode", vcode);
    }

    /** 忘记密码：校验短信验证码 -> ForgetPwdOtpEntry */
    public static void verifyResetPwdOtp(String uid, String otp, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        post("ResetPwdVerifyOtp", listener, errorListener, "uid", uid, "otp", otp);
    }

    /** 忘记密码：获取修改密码签名 -> ForgetPwdEntry2 */
    public static void requestResetPwdSign(String uid, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        post("ResetPwdSign", listener, errorListener, "uid", uid);
    }

    /** 忘记密码第三步：用签名设置新密码（RSA密文） -> ForgetPwdEntry */
    public static void requestResetPwdStep3(String uid, String sign, String password,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Takes the uid and sign exactly as returned in ForgetPwdEntry2 by requestResetPwdSign.
        post("ResetPwdStep3", listener, errorListener, "uid", uid, "sign", sign, "password", password);
    }

    /** 微信授权code登录 -> LoginEntry（loginToken） */
    public static void weixinLogin(String code, String appId, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // The appId can be WeChatApi's app id, the one registered with the WeChat SDK.
        post("WeixinLogin", listener, errorListener, "code", code, "appId", appId);
    }

    /** 设备注册 */
    public static void registerDevice(String packageName, String deviceId, String channelId,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        post("RegisterDevice", listener, errorListener, "packageName", packageName, "deviceId", deviceId,
                "channelId", channelId);
    }

    /** 拉取推送消息 */
    public static void pushAndroid(String packageName, String deviceId, String appName,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Sends the same packageName and deviceId fields that registerDevice sends, plus appName.
        post("PushAndroid", listener, errorListener, "packageName", packageName, "deviceId", deviceId, "appName",
                appName);
    }

    /** 推送点击统计 */
    public static void pushRecordCount(String packageName, String deviceId, String appName, String pushContentId,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Same fields as pushAndroid, plus the pushContentId of the message being counted.
        post("PushRecordCount", listener, errorListener, "packageName", packageName, "deviceId", deviceId,
                "appName", appName, "pushContentId", pushContentId);
    }
}
