/*
 * Immutable value object: the constructor stores a channel login failure's code and message, and
 * the two getters only read them back, with no setters.
 */
package com.pingan.event.channel;

/**
 * Carries the channel SDK's code (as text) and its message, both as given.
 */
public class ChannelLoginFailed {  // 渠道登录失败
    private String errorCode;
    private String errorMessage;

    public ChannelLoginFailed(String errorCode, String errorMessage) {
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
