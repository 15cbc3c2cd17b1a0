/*
 * Creates and registers a WeChat IWXAPI on each init call and exposes it, with its app id, through
 * a static instance. getInstance returns null before the first init.
 */
package com.pingan.gamecenter.bean;

import com.pingan.gamecenter.SdkInitializer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开放平台接口，应用启动时用manifest中的WX_KEY注册
 */
public class WeChatApi {

    private static WeChatApi instance;

    private final String appId;

    private final IWXAPI wxApi;

    private WeChatApi(String appId) {
        this.appId = appId;
        // The final true argument turns on the SDK's app signature check for this IWXAPI.
        wxApi = WXAPIFactory.createWXAPI(SdkInitializer.getAppContext(), appId, true);
        // Registration follows creation, so the app id is registered before any caller can reach
        // wxApi through getInstance.
        wxApi.registerApp(appId);
    }

    /**
     * 在SdkInitializer.initialize之后调用
     */
    public static void init(String appId) {
        instance = new WeChatApi(appId);
    }

    public static WeChatApi getInstance() {
        return instance;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public String getAppId() {
        return appId;
    }
}
