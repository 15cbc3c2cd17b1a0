/*
 * Delegates the network check to ShareHelper, so this game and the game center always give the
 * same answer.
 */
package com.pingan.game.deepseaglory.util;

import android.content.Context;

import com.pingan.gamecenter.util.ShareHelper;

/**
 * 网络状态（与游戏中心共用ShareHelper的判断）
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return ShareHelper.isNetworkAvailable(context);
    }
}
