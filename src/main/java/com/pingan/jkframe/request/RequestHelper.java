/*
 * Immutable holder of the context and the cancel flag for a request's progress dialog. Instances
 * come only from the static factories.
 */
package com.pingan.jkframe.request;

import android.app.Activity;
import android.content.Context;

/**
 * 请求期间显示的进度对话框的参数
 */
public class RequestHelper {
	private final Context context;
	private final boolean cancelable;

	private RequestHelper(Context context, boolean cancelable) {
		this.context = context;
		this.cancelable = cancelable;
	}

	/**
	 * Same as create(activity), so cancelable defaults to true.
	 */
	public static RequestHelper forActivity(Activity activity) {
		return create(activity);
	}

	public static RequestHelper create(Context context) {
		return create(context, true);
	}

	public static RequestHelper create(Context context, boolean cancelable) {
		return new RequestHelper(context, cancelable);
	}

	public Context getContext() {
		return context;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	/**
	 * 无提示文字, 只显示进度
	 */
	public CharSequence getMessage() {
		// Always null. The private constructor leaves no outside subclass that could return a
		// message.
		return null;
	}
}
