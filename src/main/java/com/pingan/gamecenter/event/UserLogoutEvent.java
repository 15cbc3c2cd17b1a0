package com.pingan.gamecenter.event;

/**
 * 用户登录退出事件
 * 
 */
public class UserLogoutEvent {
	
}
