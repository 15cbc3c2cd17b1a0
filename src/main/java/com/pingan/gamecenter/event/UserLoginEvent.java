package com.pingan.gamecenter.event;

/**
 * 用户登录成功事件
 *
 */
public class UserLoginEvent {
	
}
