/*
 * Event object carrying the finished download's game info and whether it succeeded; both values
 * are fixed at construction and only read afterwards.
 */
package com.pingan.gamecenter.event;

import com.pingan.gamecenter.manager.GamePackageManager;

/**
 * 下载完成事件
 * 
 */
public class DownloadFinishEvent {
	
	private GamePackageManager.DownLoadGameInfo gameInfo;
	
	private boolean success;
	
	public DownloadFinishEvent(GamePackageManager.DownLoadGameInfo info, boolean success) {
		this.gameInfo = info;
		this.success = success;
	}

	public GamePackageManager.DownLoadGameInfo getGameInfo() {
		return gameInfo;
	}
	
	public boolean isSuccess() {
		return success;
	}
}
