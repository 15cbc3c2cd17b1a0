/*
 * Reads values from the application's manifest meta-data and the app's display label, both through
 * the context's PackageManager. Each call queries again, and nothing is cached.
 */
package com.pingan.gamecenter.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取应用配置（AndroidManifest中application的meta-data）和应用名称
 */
public class Util {

	/**
	 * 取application下名为name的meta-data，没有时返回null
	 */
	public static String getConfigValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData == null || !metaData.containsKey(name)) {
				return null;
			}
			// Values that are not strings come back in text form, so an integer 123 gives "123".
			return String.valueOf(metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup is reported like a missing key, as null.
			return null;
		}
	}

	/**
	 * 应用在桌面上显示的名称
	 */
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
