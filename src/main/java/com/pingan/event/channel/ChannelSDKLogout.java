package com.pingan.event.channel;

/**
 * Payload-free marker event; its class alone identifies this logout.
 */
public class ChannelSDKLogout {}  // 渠道 SDK 退出
