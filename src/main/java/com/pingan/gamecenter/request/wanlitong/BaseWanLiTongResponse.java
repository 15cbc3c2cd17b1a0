/*
 * Abstract base that groups the typed responses of these requests under ApiResponse, adding no
 * fields.
 */
package com.pingan.gamecenter.request.wanlitong;

import com.pingan.gamecenter.request.ApiResponse;

public abstract class BaseWanLiTongResponse extends ApiResponse {

    private static final long serialVersionUID = 1L;

}
