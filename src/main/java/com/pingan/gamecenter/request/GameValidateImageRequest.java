/*
 * Extends ApiRequest directly rather than BaseGameCenterRequest and declares no form fields of its
 * own. Its reply is parsed as ValidateImageResponse.
 */
package com.pingan.gamecenter.request;

import com.pingan.gamecenter.request.wanlitong.ValidateImageResponse;
import com.pingan.jkframe.request.Response;

/**
 * 获取万里通登录验证码图片, 应答为图片字节及服务器的cookies
 */
public class GameValidateImageRequest extends ApiRequest {

    private static final long serialVersionUID = 1L;

    public GameValidateImageRequest() {
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return ValidateImageResponse.class;
    }
}
