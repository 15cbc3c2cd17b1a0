/*
 * Creates the task class named by the request through reflection. Any failure is logged and
 * reported as null.
 */
package com.pingan.jkframe.request;

import android.os.Handler;

import com.pingan.jkframe.util.LogUtil;

/**
 * 请求线程工厂
 * 
 */
public class RequestThreadFactory {
	/**
	 * 创建请求线程
	 * 
	 * @param request
	 *            请求
	 * @param handler
	 *            请求结果处理器
	 */
	public static final <T extends RequestTask> T createRequestThread(Handler handler, Request request) {
		Class<? extends RequestTask> threadType = request.getRequestThreadClass();
		try {
			// The task class needs a public constructor taking exactly (Handler, Request).
			return (T) threadType.getConstructor(Handler.class, Request.class).newInstance(handler, request);
		} catch (Exception e) {
			LogUtil.logError("create requester thread failed:", e);
		}
		return null;
	}
}
