/*
 * Reply with an untyped Object body; only the envelope fields matter.
 */
package com.pingan.gamecenter.request;

/**
 * 退出登入日志, 只需状态码
 */
public class GameUpdateLoginLogResponse extends BaseGameCenterResponse<Object> {

    private static final long serialVersionUID = 1L;

}
