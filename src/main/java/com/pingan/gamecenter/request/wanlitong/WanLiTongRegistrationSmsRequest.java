/*
 * Signed Wanlitong request sending one phone form field; the reply is parsed as
 * WanLiTongRegistrationSmsResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

/**
 * 发送注册短信验证码
 */
public class WanLiTongRegistrationSmsRequest extends BaseWanLiTongRequest {

    private static final long serialVersionUID = 1L;

    @FormField
    private String phone;

    /**
     * No-argument form leaves phone null.
     */
    WanLiTongRegistrationSmsRequest() {
    }

    public WanLiTongRegistrationSmsRequest(String phone) {
        this.phone = phone;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return WanLiTongRegistrationSmsResponse.class;
    }
}
