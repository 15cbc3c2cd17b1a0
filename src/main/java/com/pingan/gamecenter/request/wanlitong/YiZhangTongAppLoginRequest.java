/*
 * Sends six string form fields for a login and asks for raw bytes back, so the caller parses the
 * JSON itself. It extends ApiRequest directly, not BaseWanLiTongRequest, so it has no sign field
 * and no MD5 hook. The caller passes its signature in.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.request.ApiRequest;
import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.BytesResponse;
import com.pingan.jkframe.request.Response;

/**
 * 壹账通app登录, 应答为 {"status":"success","data":{"appId":..,"assert":..}} 的原始字节
 */
public class YiZhangTongAppLoginRequest extends ApiRequest {

    private static final long serialVersionUID = 1L;

    @FormField
    private String appId;

    @FormField
    private String userId;

    @FormField
    private String password;

    @FormField
    private String randomPassword;

    @FormField
    private String signature;

    /**
     * Held as a string, so the caller decides its format.
     */
    @FormField
    private String timestamp;

    /**
     * No-argument form leaves all six fields null.
     */
    YiZhangTongAppLoginRequest() {
    }

    public YiZhangTongAppLoginRequest(String appId, String userId, String password, String randomPassword,
            String signature, String timestamp) {
        this.appId = appId;
        this.userId = userId;
        this.password = password;
        this.randomPassword = randomPassword;
        this.signature = signature;
        this.timestamp = timestamp;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return BytesResponse.class;
    }
}
