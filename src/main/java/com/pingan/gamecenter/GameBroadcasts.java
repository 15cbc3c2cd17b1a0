package com.pingan.gamecenter;

import com.pingan.jkframe.BroadcastActions;

/**
 * 游戏中心 - 广播列表
 *
 */
public class GameBroadcasts extends BroadcastActions {

    //下载进度
    public static final String downloadProgressAction = buildBroadcastAction("BROADCAST_DOWNLOAD_PROGRESS");

    //下载安装完成
    public static final String gameInstalledAction = buildBroadcastAction("BROADCAST_GAME_INSTALLED");

    //关闭activity
    public static final String gameFinishActivityAction = buildBroadcastAction("BROADCAST_GAME_FINISH_ACTIVITY");

    //游戏界面
    public static final String gameWebviewContainerAction = buildBroadcastAction("BROADCAST_GAME_WEBVIEW_CONTAINER");

}
