/*
 * Exposes the signature string of a Wanlitong reply.
 */
package com.pingan.gamecenter.request.wanlitong;

public class YiZhangTongSignatureResponse extends BaseWanLiTongResponse {

    private static final long serialVersionUID = 1L;

    private String signature;

    public String getSignature() {
        return signature;
    }
}
