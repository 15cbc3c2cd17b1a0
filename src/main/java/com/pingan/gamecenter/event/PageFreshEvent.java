package com.pingan.gamecenter.event;

/**
 * 页面刷新事件
 *
 */
public class PageFreshEvent {

}
