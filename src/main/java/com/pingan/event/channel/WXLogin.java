/*
 * Marker class with no state; instances differ only by identity.
 */
package com.pingan.event.channel;

public class WXLogin {}  // 微信登录
