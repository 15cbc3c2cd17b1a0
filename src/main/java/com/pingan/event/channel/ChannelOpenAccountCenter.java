/*
 * Class without fields or methods; an instance carries nothing beyond its type.
 */
package com.pingan.event.channel;

public class ChannelOpenAccountCenter {}  // 打开账号中心
