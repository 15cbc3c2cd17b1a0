package com.pingan.gamecenter.event;

/**
 * 游客进入游戏事件
 *
 */
public class YkLoginEvent {
	
}
