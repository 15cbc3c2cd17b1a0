/*
 * Returns the integer loginLogId from the reply body, 0 when the reply does not set it.
 */
package com.pingan.gamecenter.request;

import java.io.Serializable;

/**
 * 登入日志: 退出登入时上报用的日志id
 */
public class GameLoginLogResponse extends BaseGameCenterResponse<GameLoginLogResponse.ResponseBody> {

    private static final long serialVersionUID = 1L;

    static class ResponseBody implements Serializable {
        private static final long serialVersionUID = 1L;
        private int loginLogId;
    }

    public int getLoginLogId() {
        return getBody().loginLogId;
    }
}
