/*
 * Lazily loads the saved user from shared preferences and caches it in this instance for later
 * calls.
 */
package com.pingan.gamecenter.login;

import com.pingan.gamecenter.data.WanLiTongUser;
import com.pingan.gamecenter.manager.SharedPreferencesManager;

public abstract class BaseLoginService implements LoginService {
    private WanLiTongUser user;

    public WanLiTongUser getUser() {
        // If the lookup yields null, the field stays null and the next call reads preferences
        // again.
        if (user == null) {
            user = SharedPreferencesManager.INSTANCE.getObject(
                    SharedPreferencesManager.SharedPreferencesObject.WANLITONG_USER,
                    WanLiTongUser.class);
        }
        return user;
    }
}
