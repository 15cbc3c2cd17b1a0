/*
 * Sends the token as a form field and the file string through @FileField under the part name
 * avatar. The reply is read as GameFileUploadResponse.
 */
package com.pingan.gamecenter.request;

import com.google.common.base.MoreObjects;
import com.pingan.jkframe.api.FileField;
import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GameFileUploadRequest extends BaseGameCenterRequest {

	private static final long serialVersionUID = 1L;

	@FormField
	private String token;

	@FileField(value = "avatar")
	private String file;

	/**
	 * The package-private no-argument constructor leaves token and file null.
	 */
	GameFileUploadRequest() {
	}

	public GameFileUploadRequest(String token, String file) {
		this.token = token;
		this.file = file;
	}

	@Override
	public Class<? extends Response> getResponseClass() {
		return GameFileUploadResponse.class;
	}

	@Override
	public String toString() {
		// toString lists only file and leaves out token.
		return MoreObjects.toStringHelper(this).add("file", file).toString();
	}
}
