/*
 * Reset-password response with a code, a message, a recovery type, a masked mobile number and a
 * nested UserInfo. Every field is read through getters only.
 */
package com.pingan.gamecenter.entry;

/**
 * 描述:忘记密码第一步（查询账号）和第三步（重置密码）返回的实体
 * 
 */
public class ForgetPwdEntry {

    /** 错误码 */
    private String code;

    /** 错误信息 */
    private String message;

    /** 找回方式，"mobile"为短信验证 */
    private String type;

    /** 显示用的手机号（中间打码） */
    private String mobileNoStr;

    /**
     * Holds uid and mobileNo separately from the display-only mobileNoStr, and is null when the
     * response lacks it.
     */
    private UserInfo userInfo;

    public static class UserInfo {

        private String uid;

        private String mobileNo;

        public String getUid() {
            return uid;
        }

        public String getMobileNo() {
            return mobileNo;
        }
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getMobileNoStr() {
        return mobileNoStr;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
