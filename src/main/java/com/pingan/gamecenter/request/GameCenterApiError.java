/*
 * Error value holding the status code and message of a failed game center reply, exposed through
 * the ApiError accessors.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.ApiError;

/**
 * 游戏中心返回的错误: 状态码及错误信息 (同应答的statusCode, message)
 */
public class GameCenterApiError extends ApiError {

    private static final long serialVersionUID = 1L;

    private String statusCode;

    private String message;

    /**
     * Leaves both fields unset, so both getters return null until the fields are filled.
     */
    GameCenterApiError() {
    }

    public GameCenterApiError(String statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public String getErrorCode() {
        return statusCode;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }
}
