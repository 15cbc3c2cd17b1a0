package com.pingan.gamecenter.event;

/**
 * 用户升级成功事件
 *
 */
public class UserUpgradeEvent {
	
}
