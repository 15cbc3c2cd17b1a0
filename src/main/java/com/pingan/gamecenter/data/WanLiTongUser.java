/*
 * Serializable holder of two typed ids, MemberId and LoginId, each a BaseId subclass so that one
 * cannot be passed where the other is expected; both fields have getters only.
 */
package com.pingan.gamecenter.data;

import com.pingan.jkframe.data.BaseId;

import java.io.Serializable;

/**
 * 万里通登录用户: 会话请求的请求头带上memberId和loginId
 */
public class WanLiTongUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private MemberId memberId;

    private LoginId loginId;

    public MemberId getMemberId() {
        return memberId;
    }

    public LoginId getLoginId() {
        return loginId;
    }

    public static class MemberId extends BaseId {
        private static final long serialVersionUID = 1L;

        /**
         * Package-private constructor, so only code in this package can build these ids directly.
         */
        MemberId(String id) {
            super(id);
        }
    }

    public static class LoginId extends BaseId {
        private static final long serialVersionUID = 1L;

        LoginId(String id) {
            super(id);
        }
    }
}
