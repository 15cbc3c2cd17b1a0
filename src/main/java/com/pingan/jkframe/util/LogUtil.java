/*
 * Forwards messages to android.util.Log under one fixed tag at error, info or warning level. log
 * is an alias for logInfo.
 */
package com.pingan.jkframe.util;

import android.util.Log;

/**
 * 日志打印工具
 */
public class LogUtil {
	public static void logError(String msg) {
		logError(msg, null);
	}

	public static void logError(String msg, Throwable tr) {
		Log.e("[ jinke-frame ]", msg, tr);
	}

	public static void logInfo(String msg) {
		Log.i("[ jinke-frame ]", msg);
	}

	public static void log(String msg) {
		logInfo(msg);
	}
	public static void logWarning(String msg) {
		Log.w("[ jinke-frame ]", msg);
	}
}
