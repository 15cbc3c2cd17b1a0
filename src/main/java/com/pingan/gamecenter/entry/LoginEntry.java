/*
 * Login response whose fields are all Strings read through getters: the code and message, the sid
 * or loginToken, the verification details and the failure counts.
 */
package com.pingan.gamecenter.entry;

/**
 * 描述:登录/注册接口返回的实体（账号登录、短信登录注册、微信登录）
 * 
 */
public class LoginEntry {

    /** 错误码，"0000"为成功 */
    private String code;

    /** 错误信息 */
    private String message;

    /** 登录成功后的sid */
    private String sid;

    /** 微信登录返回的登录凭证 */
    private String loginToken;

    /** "30030"时需要打开的验证页面 */
    private String verifyUrl;

    /** "30030"时验证页面使用的code */
    private String verifyCode;

    /** 已失败次数（数字字符串） */
    private String failCount;

    /** 失败多少次后需要图片验证码（数字字符串） */
    private String forbidCount;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSid() {
        return sid;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getVerifyUrl() {
        return verifyUrl;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * Both counts are text. Compare them numerically: as strings, "10" sorts before "9", which
     * goes wrong once a count reaches two digits.
     */
    public String getFailCount() {
        return failCount;
    }

    public String getForbidCount() {
        return forbidCount;
    }
}
