/*
 * Response with no fields of its own; unlike its siblings it extends ApiResponse directly, not
 * BaseWanLiTongResponse.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.request.ApiResponse;

public class WanLiTongRegistrationResponse extends ApiResponse {

    private static final long serialVersionUID = 1L;

}
