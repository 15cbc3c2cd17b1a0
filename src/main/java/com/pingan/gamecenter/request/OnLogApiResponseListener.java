/*
 * Ignores both API and network errors. Subclasses then handle only successful responses, and
 * failures give the user no feedback.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.ResponseListener;

import java.io.IOException;

public abstract class OnLogApiResponseListener implements ResponseListener {

	@Override
	public void onApiError(Request request, ApiException e) {
	}

	@Override
	public void onNetError(Request request, IOException e) {
	}
}
