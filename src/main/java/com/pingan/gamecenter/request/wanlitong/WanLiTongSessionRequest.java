package com.pingan.gamecenter.request.wanlitong;

/**
 * 需要万里通登录会话的请求: ApiRequestThread在请求头中加上memberId和loginId
 */
public interface WanLiTongSessionRequest {

}
