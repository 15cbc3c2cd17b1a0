package com.pingan.gamecenter.event;

/**
 * 下载游戏的事件
 *
 */
public class DownloadGameEvent {
	
}
