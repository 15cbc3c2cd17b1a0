/*
 * Empty marker event with no state, so every instance is interchangeable.
 */
package com.pingan.event.channel;

public class ChannelLoginCancel {}  // 渠道登录取消
