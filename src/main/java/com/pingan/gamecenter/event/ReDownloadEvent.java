package com.pingan.gamecenter.event;

/**
 * 重新下载事件
 *
 */
public class ReDownloadEvent {
	
}
