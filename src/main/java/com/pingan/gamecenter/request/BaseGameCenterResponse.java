/*
 * Generic reply envelope whose body type T is fixed by each subclass; getters expose statusCode,
 * message and body.
 */
package com.pingan.gamecenter.request;

/**
 * 游戏中心应答: {"statusCode":"0000","message":"..","body":{..}}, statusCode为"0000"时成功
 */
public abstract class BaseGameCenterResponse<T> extends ApiResponse {

    private static final long serialVersionUID = 1L;

    public static final String SUCCESS_CODE = "0000";

    private String statusCode;

    private String message;

    private T body;

    public T getBody() {
        return body;
    }

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Calling equals on the constant makes a null statusCode read as failure instead of throwing.
     */
    public boolean isSuccess() {
        return SUCCESS_CODE.equals(statusCode);
    }
}
