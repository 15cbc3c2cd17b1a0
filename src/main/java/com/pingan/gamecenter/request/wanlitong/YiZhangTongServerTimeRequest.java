/*
 * Signed Wanlitong request sending the client time as a string; the reply is parsed as
 * YiZhangTongServerTimeResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

/**
 * 获取服务器时间, clientTime格式为 yyyy-MM-dd HH:mm:ss
 */
public class YiZhangTongServerTimeRequest extends BaseWanLiTongRequest {

    private static final long serialVersionUID = 1L;

    @FormField
    private String clientTime;

    /**
     * No-argument form leaves clientTime null.
     */
    YiZhangTongServerTimeRequest() {
    }

    public YiZhangTongServerTimeRequest(String clientTime) {
        this.clientTime = clientTime;
    }

    @Override
    public Class<? extends Response> getResponseClass() {
        return YiZhangTongServerTimeResponse.class;
    }
}
