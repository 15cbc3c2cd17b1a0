/*
 * Read-only code and message of the OTP request reply; FastRegistrationFragment fills it with Gson
 * and branches on getCode.
 */
package com.pingan.gamecenter.entry;

/**
 * 描述:获取otp验证码的实体，对应接口返回的json
 * 
 */
public class OtpEntry {

    /** 错误码 */
    private String code;
    
    /** 错误信息 */
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
