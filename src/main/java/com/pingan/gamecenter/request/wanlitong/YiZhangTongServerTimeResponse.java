/*
 * Exposes the date string of a Wanlitong reply.
 */
package com.pingan.gamecenter.request.wanlitong;

public class YiZhangTongServerTimeResponse extends BaseWanLiTongResponse {

    private static final long serialVersionUID = 1L;

    private String date;

    public String getDate() {
        return date;
    }
}
