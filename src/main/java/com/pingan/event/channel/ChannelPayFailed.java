/*
 * Immutable value object for a failed channel payment: the constructor stores the code and
 * message, and the getters return them unchanged, with no setters.
 */
package com.pingan.event.channel;

/**
 * Carries the channel SDK's pay code (as text) and its message, both as given.
 */
public class ChannelPayFailed {  // 渠道支付失败
    private String errorCode;
    private String errorMessage;

    public ChannelPayFailed(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
