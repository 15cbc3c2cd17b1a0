/*
 * Login state returned to the page by isLogin, serialized with Gson. isLogin is 1 with the user
 * attached, or 0 with no user. Because Gson leaves out null fields by default, a failure
 * serializes to just {"isLogin":0}.
 */
package com.pingan.gamecenter.js;

import com.google.common.base.MoreObjects;
import com.pingan.gamecenter.data.GameUser;

import java.io.Serializable;

public class LoginResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as an int, not a boolean, so the JSON carries 0 or 1.
     */
    private int isLogin;

    private GameUser gameUser;

    LoginResult() {
    }

    public static LoginResult failure() {
        LoginResult result = new LoginResult();
        result.isLogin = 0;
        return result;
    }

    public static LoginResult success(GameUser gameUser) {
        LoginResult result = new LoginResult();
        result.isLogin = 1;
        result.gameUser = gameUser;
        return result;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("isLogin", isLogin)
                .add("gameUser", gameUser)
                .toString();
    }
}
