/*
 * Gives every Wanlitong request a sign form field and the WithSignature hooks: MD5 with a fixed
 * key, and a setter that stores the digest.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.request.ApiRequest;
import com.pingan.gamecenter.request.WithSignature;
import com.pingan.jkframe.api.FormField;

/**
 * 万里通接口请求, 发送前由ApiRequestThread签名(MD5)
 */
public abstract class BaseWanLiTongRequest extends ApiRequest implements WithSignature {

    private static final long serialVersionUID = 1L;

    /**
     * Written only by setSignature, so it stays null until the request is signed.
     */
    @FormField
    private String sign;

    protected BaseWanLiTongRequest() {
    }

    @Override
    public String getSignKey() {
        return "YOUR_SIGN_KEY";
    }

    @Override
    public Type getType() {
        return Type.MD5;
    }

    @Override
    public void setSignature(String signature) {
        this.sign = signature;
    }
}
