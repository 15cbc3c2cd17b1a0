/*
 * Holds one ApiServiceClient, built when the enum constant is initialized. It uses a Gson from
 * GsonFactory, a 30-second timeout, GameCenterApiError for error replies and a DES decrypter.
 */
package com.pingan.gamecenter.http;

import com.pingan.gamecenter.encrypt.DesEncrypter;
import com.pingan.gamecenter.request.GameCenterApiError;
import com.pingan.jkframe.api.ApiServiceClient;
import com.pingan.jkframe.gson.GsonFactory;

/**
 * 游戏中心共用的接口客户端: 错误应答解析为GameCenterApiError, 注册了DES解密器
 */
public enum ApiServiceClientManager {

    INSTANCE;

    public static final String DES_KEY = "pagcdes8";

    private static final int TIMEOUT_MILLIS = 30 * 1000;

    private final ApiServiceClient client;

    ApiServiceClientManager() {
        client = new ApiServiceClient(new GsonFactory().createGson(), TIMEOUT_MILLIS, GameCenterApiError.class);
        // Registered inside the constructor, so getClient never hands out a client without it.
        client.registerDecrypter(new DesEncrypter(DES_KEY));
    }

    public ApiServiceClient getClient() {
        return client;
    }
}
