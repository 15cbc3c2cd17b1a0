/*
 * Event carrying a download's game info and its progress value. Both are set only by the
 * two-argument constructor; the empty constructor leaves gameInfo null and progress at 0.
 */
package com.pingan.gamecenter.event;

import com.pingan.gamecenter.manager.GamePackageManager;

/**
 * 下载进度更新事件
 * 
 */
public class DownloadProgressEvent {
	
	private GamePackageManager.DownLoadGameInfo gameInfo;
	
	private int progress;
	
	public DownloadProgressEvent() {
	}
	
	public DownloadProgressEvent(GamePackageManager.DownLoadGameInfo gameInfo, int progress) {
		this.gameInfo = gameInfo;
		this.progress = progress;
	}

	public GamePackageManager.DownLoadGameInfo getGameInfo() {
		return gameInfo;
	}

	public int getProgress() {
		return progress;
	}
	
}
