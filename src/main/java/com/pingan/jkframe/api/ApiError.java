/*
 * Carries a readable message for a failed API call. Three shared instances cover failures detected
 * locally, and subclasses built by deserialization fill errorMessage through the no-argument
 * constructor.
 */
package com.pingan.jkframe.api;

import java.io.Serializable;

/**
 * 接口错误信息; 子类由错误应答的JSON反序列化而来
 */
public class ApiError implements Serializable {
	public static final ApiError INTERNAL_ERROR = new ApiError("服务器内部错误");
	public static final ApiError DECRYPTION_ERROR = new ApiError("数据解密失败");
	public static final ApiError GSON_ERROR = new ApiError("数据解析失败");

	private String errorMessage;

	protected ApiError() {
	}

	protected ApiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
