/*
 * Captures the cell info and the Wi-Fi IP address from DeviceInfoUtil once, in the constructor,
 * into final fields that have no getters.
 */
package com.pingan.gamecenter.bean;

import android.content.Context;

import com.pingan.gamecenter.util.DeviceInfoUtil;

/**
 * 网络信号信息：基站信息和wifi地址
 */
public class SignalInfo {

	private final String cellInfo;
	private final String wifiIpAddress;

	public SignalInfo(Context context) {
		cellInfo = DeviceInfoUtil.getCellInfo(context);
		wifiIpAddress = DeviceInfoUtil.getWifiIpAddress(context);
	}
}
