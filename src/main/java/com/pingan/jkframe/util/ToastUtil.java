package com.pingan.jkframe.util;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * 显示Toast信息，过滤1秒内连续显示的相同内容
 */
public class ToastUtil {
	/**
	 * Shared by every caller and context. A null lastMessage means the first toast is never
	 * suppressed.
	 */
	private static String lastMessage = null;
	private static long lastShowTime = -1;

	/**
	 * 显示短Toast提示
	 * 
	 * @param resId
	 *            资源字符串ID
	 */
	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示指定持续周期的Toast提示
	 * 
	 * @param resId
	 *            资源字符串ID
	 * @param duration
	 *            信息显示持续周期
	 * @see {@link Toast#LENGTH_LONG}
	 * @see {@link Toast#LENGTH_SHORT}
	 */
	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param message
	 *            信息内容
	 */
	public static void showToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param message
	 *            字符串
	 * @param duration
	 *            信息显示持续周期
	 * @see {@link Toast#LENGTH_LONG}
	 * @see {@link Toast#LENGTH_SHORT}
	 */
	public static void showToast(Context context, String message, int duration) {
		if (message == null) {
			return;
		}

		// uptimeMillis is not affected by wall-clock changes.
		long now = SystemClock.uptimeMillis();
		// Only an identical message within 1000 ms is dropped. Any different message in between
		// resets the filter.
		if (message.equals(lastMessage) && now - lastShowTime < 1000) {
			return;
		}

		Toast.makeText(context, message, duration).show();
		// Suppressed calls do not extend the window. Calls at 0, 600 and 1200 ms show at 0 and
		// 1200.
		lastMessage = message;
		lastShowTime = now;
	}
}
