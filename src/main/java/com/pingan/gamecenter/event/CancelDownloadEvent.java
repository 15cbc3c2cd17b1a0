package com.pingan.gamecenter.event;

/**
 * 取消下载事件
 * 
 */
public class CancelDownloadEvent {
	
}
