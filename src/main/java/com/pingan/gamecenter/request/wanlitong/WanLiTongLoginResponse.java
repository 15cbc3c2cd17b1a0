/*
 * Typed login response with no fields beyond those inherited from BaseWanLiTongResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

public class WanLiTongLoginResponse extends BaseWanLiTongResponse {

    private static final long serialVersionUID = 1L;

}
