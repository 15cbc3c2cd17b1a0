/*
 * Base for the code that performs one request on a worker thread. run calls execute and turns
 * ApiException, IOException and other runtime exceptions into posted error results. Success must
 * be posted by execute through postSuccess. Each result travels in a Bundle together with the
 * request, as a message to the given handler.
 */
package com.pingan.jkframe.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pingan.jkframe.api.ApiError;
import com.pingan.jkframe.api.ApiException;

import java.io.IOException;

/**
 * 请求线程: 执行请求
 * 
 */
public abstract class RequestTask implements Runnable {
	private final Handler handler;
	private final Request request;

	protected RequestTask(Handler handler, Request request) {
		this.handler = handler;
		this.request = request;
	}

	/**
	 * Implementations report success through postSuccess. ApiException and IOException are posted
	 * automatically; any other unchecked exception is posted as INTERNAL_ERROR.
	 */
	protected abstract void execute() throws ApiException, IOException;
	
	@Override
	public final void run() {
		try {
			// If execute returns without calling postSuccess, nothing is posted for this run.
			execute();
		} catch (ApiException e) {
			postApiError(e);
		} catch (IOException e) {
			postNetError(e);
		} catch (RuntimeException e) {
			postApiError(new ApiException(ApiError.INTERNAL_ERROR));
		}
	}

	private void postResult(RequestResult result) {
		// Without a handler, results are discarded.
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		if (result != null) {
			// These keys are the ones the main-thread handler reads. The request is included so
			// the handler can compare it by identity with the request pending for its class.
			bundle.putSerializable("bundle.name.RequestResult", result);
			bundle.putSerializable("bundle.name.Request", request);
		}
		msg.obj = bundle;
		handler.sendMessage(msg);
	}

	protected void postApiError(ApiException e) {
		postResult(RequestResult.apiError(request.getClass(), e));
	}

	protected void postSuccess(Response response) {
		postResult(RequestResult.success(request.getClass(), response));
	}

	protected void postNetError(Exception e) {
		postResult(RequestResult.netError(request.getClass(), e));
	}

	/**
	 * The cast is unchecked; asking for the wrong request type fails with ClassCastException where
	 * the result is used.
	 */
	protected <T extends Request>T getRequest() {
		return (T)request;
	}
	
}
