/*
 * Sends appId and an assertion as form fields; the reply is parsed as WanLiTongLoginResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.request.ApiRequest;
import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

/**
 * 壹账通登录回调: 用app登录返回的断言换取万里通登录
 */
public class YiZhangTongLoginCallbackRequest extends ApiRequest {

    private static final long serialVersionUID = 1L;

    @FormField
    private String appId;

    /**
     * Java reserves assert as a keyword, so the field is named assertion and mapped to that form
     * name here.
     */
    @FormField(value = "assert")
    private String assertion;

    YiZhangTongLoginCallbackRequest() {
    }

    public YiZhangTongLoginCallbackRequest(String appId, String assertion) {
        this.appId = appId;
        this.assertion = assertion;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return WanLiTongLoginResponse.class;
    }
}
