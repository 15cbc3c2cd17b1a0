/*
 * Keeps SDK-wide static state and runs setup. initializeWithChannel stores the channel and
 * context, then initializes the config, view, RSA, API-meta, cache and Alipay resource helpers in
 * that order, and turns logging on only for a non-empty channel. The getters return what was
 * stored.
 */
package com.pingan.gamecenter;

import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.lib.ResourceMap;
import com.pingan.gamecenter.manager.LogManager;
import com.pingan.gamecenter.util.RsaHelper;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.util.FileUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.ViewUtil;

/**
 * sdk初始化
 *
 */
public class SdkInitializer {

    private static Context appContext;
    private static String channel;
    private static String appName;
    private static String userId;
    private static boolean debugMode;

    public static void sendBroadcast() {
        Intent intent = new Intent(GameBroadcasts.APP_EXIT_ACTION);
        // Uses the stored context, so initialize or initializeWithChannel must have run first.
        appContext.sendBroadcast(intent);
    }

    //初始化相关
    public static void initialize(Context context) {
        // A null channel means logging stays off.
        initializeWithChannel(context, null);
    }

    public static void initializeWithChannel(Context context, String channel) {
        SdkInitializer.channel = channel;
        SdkInitializer.appContext = context;
        //配置加载
        GameCenterConfig.loadConfig(context);
        ViewUtil.init(context);
        RsaHelper.init(context);
        ApiMetaRegistry.initialize(context);
        //缓存目录名
        FileUtil.setCacheDirName(".jkg_cache/");
        // Runs after setCacheDirName, so the cache is set up under ".jkg_cache/".
        FileUtil.initCache(context);
        //支付宝相关
        ResourceMap.setContext(context);
        //是否开启日志
        LogManager.setEnabled(!StringUtil.isEmpty(channel));
    }


    public static void setUserId(String userId) {
        // Only stored here; initialization neither sets nor clears it.
        SdkInitializer.userId = userId;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getAppName() {
        return appName;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
