/*
 * Exposes the boolean send field of a Wanlitong reply.
 */
package com.pingan.gamecenter.request.wanlitong;

public class WanLiTongRegistrationSmsResponse extends BaseWanLiTongResponse {

    private static final long serialVersionUID = 1L;

    private boolean send;

    public boolean isSend() {
        return send;
    }
}
