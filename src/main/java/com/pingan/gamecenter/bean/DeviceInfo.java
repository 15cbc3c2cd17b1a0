/*
 * Snapshots brand, model, OS version, screen size and language from DeviceInfoUtil in the
 * constructor. The final fields are set once there and never change afterwards.
 */
package com.pingan.gamecenter.bean;

import android.content.Context;

import com.pingan.gamecenter.util.DeviceInfoUtil;

/**
 * 设备信息：品牌、型号、系统版本、屏幕尺寸、语言
 */
public class DeviceInfo {

	private final String brand;
	private final String model;
	private final String osVersion;
	private final int[] screenSize;
	private final String language;

	public DeviceInfo(Context context) {
		brand = DeviceInfoUtil.getBrand();
		model = DeviceInfoUtil.getModel();
		osVersion = DeviceInfoUtil.getOsVersion();
		screenSize = DeviceInfoUtil.getScreenSize(context);
		language = DeviceInfoUtil.getLanguage(context);
	}
}
