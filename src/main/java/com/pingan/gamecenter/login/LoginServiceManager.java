/*
 * Singleton registry that creates one service per login type when the enum initialises and hands
 * them out by type.
 */
package com.pingan.gamecenter.login;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public enum LoginServiceManager {
    INSTANCE;

    private final Map<LoginService.Type, LoginService> LOGIN_SERVCIES = Maps.newHashMap();

    private LoginServiceManager() {
        LOGIN_SERVCIES.put(LoginService.Type.WAN_LI_TONG, new WanLiTongLoginService());
        LOGIN_SERVCIES.put(LoginService.Type.YI_ZHANG_TONG, new YiZhangTongLoginService());
    }

    /**
     * Unregistered types fail with IllegalArgumentException; the unchecked cast means a wrong T
     * only fails with ClassCastException where the caller assigns the result.
     */
    public <T extends LoginService> T getLoginServcie(LoginService.Type key) {
        Preconditions.checkArgument(LOGIN_SERVCIES.containsKey(key), "service not registered:"
                + key);
        return (T) LOGIN_SERVCIES.get(key);
    }
}
