/*
 * Marker class with no fields or methods; only its type distinguishes it.
 */
package com.pingan.event.channel;

public class ChannelIsLogined {}  // 是否登录
