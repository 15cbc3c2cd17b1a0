package com.pingan.gamecenter.event;

/**
 * 用户点击用户中心的事件
 */
public class UserCenterEvent {
    
}
