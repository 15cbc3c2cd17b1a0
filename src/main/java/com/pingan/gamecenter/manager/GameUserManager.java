/*
 * Keeps the logged-in game user in memory, backed by the GAME_USER preference so it survives
 * restarts. getUser loads the user from preferences on first access. Login saves the user and then
 * reports. Logout reports first, then clears the user and notifies the listener. That order
 * matters because LogManager only reports while isLogin is true and reads the user's token.
 */
package com.pingan.gamecenter.manager;

import static com.pingan.gamecenter.manager.SharedPreferencesManager.SharedPreferencesObject.GAME_USER;

import com.pingan.gamecenter.data.GameUser;

import java.util.Map;

public enum GameUserManager {

    INSTANCE;

    private GameUser gameUser;
    private OnLogoutListener onLogoutListener;

    /**
     * 删除游戏用户
     */
    private void removeUser() {
        gameUser = null;
        // Clears the stored GAME_USER entry, so a later getUser after a restart returns null.
        SharedPreferencesManager.INSTANCE.clear(GAME_USER);
    }

    /**
     * 保存游戏用户
     */
    private void saveUser(GameUser user) {
        gameUser = user;
        SharedPreferencesManager.INSTANCE.saveObject(GAME_USER, gameUser);
    }

    public void clearUserIcon() {
        gameUser.clearIconList();
        saveUser(gameUser);
    }

    /**
     * 获取游戏用户
     */
    public GameUser getUser() {
        if (gameUser == null) {
            // With nothing stored, the preference string is null and Gson returns null, so isLogin
            // stays false.
            gameUser = SharedPreferencesManager.INSTANCE.getObject(GAME_USER, GameUser.class);
        }
        return gameUser;
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    /**
     * 用户登录
     */
    public void login(GameUser user) {
        saveUser(user);
        // Runs after saveUser, so reportLogin sees a logged-in user and can read the token and
        // name.
        LogManager.reportLogin();
    }

    /**
     * 用户登出
     */
    public void logout() {
        // Must come before removeUser, or reportLogout would find no user and send nothing.
        LogManager.reportLogout();
        removeUser();
        if (onLogoutListener != null)
        {
            onLogoutListener.onLogout();
        }
    }

    public void setOnLogoutListener(OnLogoutListener onLogoutListener) {
        this.onLogoutListener = onLogoutListener;
    }

    public void updateUserIconList(Map<String, String> map) {
        // Checks the in-memory field rather than calling getUser, so a user not yet loaded from
        // preferences is left unchanged.
        if (gameUser != null) {
            gameUser.setIconList(map);
            saveUser(gameUser);
        }
    }

    public interface OnLogoutListener {
        public void onLogout();
    }

}
