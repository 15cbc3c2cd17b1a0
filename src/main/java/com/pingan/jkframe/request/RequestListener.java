/*
 * Receives a request's outcome through one of three methods, matching the SUCCESS, NET_ERROR and
 * API_ERROR values of RequestResult.
 */
package com.pingan.jkframe.request;

import com.pingan.jkframe.api.ApiException;

import java.io.IOException;

/**
 * 请求侦听器, 在UI线程中收到请求结果
 */
public interface RequestListener {
	void onSuccess(Request request, Response response);

	void onNetError(Request request, IOException e);

	void onApiError(Request request, ApiException e);
}
