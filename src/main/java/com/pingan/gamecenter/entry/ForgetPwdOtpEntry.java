/*
 * Read-only code and message of the forgot-password OTP reply; with no setters, the fields are
 * filled by JSON parsing.
 */
package com.pingan.gamecenter.entry;

/**
 * 描述:忘记密码验证码实体，封装接口返回的json
 * 
 */
public class ForgetPwdOtpEntry {
    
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
