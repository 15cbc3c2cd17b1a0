/*
 * Exposes the boolean registed field of a Wanlitong reply.
 */
package com.pingan.gamecenter.request.wanlitong;

public class WanLiTongCheckUserResponse extends BaseWanLiTongResponse {

    private static final long serialVersionUID = 1L;

    private boolean registed;

    public boolean isRegisted() {
        return registed;
    }
}
