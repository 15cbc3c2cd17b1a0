/*
 * Field-less marker class; any instance carries no information beyond its type.
 */
package com.pingan.event.channel;

public class ChannelPayCancel {}  // 渠道支付取消
