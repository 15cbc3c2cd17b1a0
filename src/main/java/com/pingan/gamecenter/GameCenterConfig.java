/*
 * Reads the channel id, the app name and a key prefix derived from the package into static fields.
 * Until loadConfig runs, all three getters return null.
 */
package com.pingan.gamecenter;

import android.content.Context;

import com.pingan.gamecenter.util.Util;

/**
 * 游戏中心的配置：渠道号（manifest中的TD_CHANNEL_ID）、应用名称和key前缀（包名最后一段）
 */
public class GameCenterConfig {

    private static String channelId;
    private static String appName;
    private static String keyPrefix;

    public static void loadConfig(Context context) {
        channelId = Util.getConfigValue(context, "TD_CHANNEL_ID");
        appName = Util.getAppName(context);
        String packageName = context.getPackageName();
        // Keeps the text after the last dot, so com.pingan.gamecenter gives gamecenter. A name
        // with no dot gives lastIndexOf -1, and the whole name is kept.
        keyPrefix = packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getKeyPrefix() {
        return keyPrefix;
    }
}
