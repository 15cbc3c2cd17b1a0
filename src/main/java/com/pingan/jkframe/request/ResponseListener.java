/*
 * Lets a listener implement onResponse instead; the default onSuccess forwards to it with the same
 * arguments.
 */
package com.pingan.jkframe.request;

/**
 * 以onResponse接收成功结果的请求侦听器
 */
public interface ResponseListener extends RequestListener {
	void onResponse(Request request, Response response);

	@Override
	default void onSuccess(Request request, Response response) {
		onResponse(request, response);
	}
}
