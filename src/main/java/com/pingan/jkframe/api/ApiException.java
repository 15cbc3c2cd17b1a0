/*
 * Unchecked exception that carries an ApiError and uses its message as the exception message.
 */
package com.pingan.jkframe.api;

/**
 * 接口返回的错误
 */
public class ApiException extends RuntimeException {
	private final ApiError apiError;

	public ApiException(ApiError apiError) {
		super(apiError.getErrorMessage());
		this.apiError = apiError;
	}

	public ApiError getApiError() {
		return apiError;
	}
}
