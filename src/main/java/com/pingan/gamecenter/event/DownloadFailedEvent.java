package com.pingan.gamecenter.event;

/**
 * 游戏下载失败事件
 *
 */
public class DownloadFailedEvent {
	
}
