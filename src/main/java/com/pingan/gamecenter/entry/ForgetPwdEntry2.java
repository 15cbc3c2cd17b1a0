/*
 * Step-two response with code, message, uid and sign. The uid and sign are the values
 * requestResetPwdStep3 takes next.
 */
package com.pingan.gamecenter.entry;

/**
 * 描述:忘记密码第二步，短信验证通过后获取修改密码签名的实体
 * 
 */
public class ForgetPwdEntry2 {

    /** 错误码 */
    private String code;

    /** 错误信息 */
    private String message;

    private String uid;

    /** 修改密码时使用的签名 */
    private String sign;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUid() {
        return uid;
    }

    public String getSign() {
        return sign;
    }
}
