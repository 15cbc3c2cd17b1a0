/*
 * Reply of the login-name check; FastRegistrationFragment logs in when isValid() is true and
 * registers a new account when it is false.
 */
package com.pingan.gamecenter.entry;

/**
 * 描述:验证loginName是否被注册的实体
 * 
 */
public class ValidLoginEntry {
    
    /** 
     * 接口返回结果，true：已经被注册
     *              false：未被注册，继续操作进行注册 
     */
    private boolean valid;
    
    /** 错误信息 */
    private String message;

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }
}
