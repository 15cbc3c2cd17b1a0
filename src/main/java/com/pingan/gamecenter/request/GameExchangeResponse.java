/*
 * Reply with an untyped Object body; only the envelope fields matter.
 */
package com.pingan.gamecenter.request;

/**
 * 兑换结果, 只需状态码
 */
public class GameExchangeResponse extends BaseGameCenterResponse<Object> {

    private static final long serialVersionUID = 1L;

}
