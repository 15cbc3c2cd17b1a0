/*
 * Holder of user name, password and validation code that declares no form fields and exposes the
 * values only through getters. The framework runs it with YiZhangTongLoginRequestThread.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.thread.wanlitong.YiZhangTongLoginRequestThread;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestTask;
import com.pingan.jkframe.request.Response;

/**
 * 提供壹账通登录的请求，执行代码逻辑位于{@link YiZhangTongLoginRequestThread}
 */
public class YiZhangTongLoginRequest extends Request {

    private static final long serialVersionUID = 1L;

    private String userName;

    private String password;

    private String validateCode;

    /**
     * Leaves all three fields null.
     */
    YiZhangTongLoginRequest() {
    }

    public YiZhangTongLoginRequest(String userName, String password, String validateCode) {
        this.userName = userName;
        this.password = password;
        this.validateCode = validateCode;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public Class<? extends RequestTask> getRequestThreadClass() {
        return YiZhangTongLoginRequestThread.class;
    }

    /**
     * Returns null, so no response type is named for this request.
     */
    @Override
    public Class<? extends Response> getResponseClass() {
        return null;
    }

    public String getUserName() {
        return userName;
    }

    public String getValidateCode() {
        return validateCode;
    }

}
