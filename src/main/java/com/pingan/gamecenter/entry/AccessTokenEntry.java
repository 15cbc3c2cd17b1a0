/*
 * Response holder with code, message and accessToken. It has only getters, so all three stay null
 * unless filled from outside the class's own methods.
 */
package com.pingan.gamecenter.entry;

/**
 * 描述:用验证code换取accessToken的实体
 * 
 */
public class AccessTokenEntry {

    /** 错误码 */
    private String code;

    /** 错误信息 */
    private String message;

    private String accessToken;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
