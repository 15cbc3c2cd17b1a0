/*
 * getPlainDescription appends the code only when withCode is true.
 */
package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK's error: a code and its text. */
public class SpeechError extends Exception {
    /** The recogniser heard nothing before its start-of-speech timeout. */
    public static final int NO_SPEECH = 10118;

    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + code + ")" : getMessage();
    }
}
