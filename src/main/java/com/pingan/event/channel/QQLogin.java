package com.pingan.event.channel;

/**
 * Marker event without payload; its type alone selects this login.
 */
public class QQLogin {}  // QQ 登录
