/*
 * Parameterless request, extending ApiRequest directly, whose reply is parsed as
 * ValidateImageResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.request.ApiRequest;
import com.pingan.jkframe.request.Response;

/**
 * 获取壹账通验证码, 应答内容为 {"id":"..","img":"data:image/png;base64,.."}
 */
public class YiZhangTongValidateImageRequest extends ApiRequest {

    private static final long serialVersionUID = 1L;

    public YiZhangTongValidateImageRequest() {
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return ValidateImageResponse.class;
    }
}
