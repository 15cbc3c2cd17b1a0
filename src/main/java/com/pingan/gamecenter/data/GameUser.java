/*
 * Plain user record holding a token, names, a mobile number and an icon map. Every field has a
 * getter, but only the icon map can be set or cleared. fakeUser builds a user that carries nothing
 * but icons.
 */
package com.pingan.gamecenter.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏中心用户: 登录应答的user_info, 也以JSON保存在偏好设置中并传给网页
 */
public class GameUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;

    private String name;

    private String parterUserName;

    private String mobile;

    private Map<String, String> iconList;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getParterUserName() {
        return parterUserName;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Returns the live map, not a copy, so edits made through it change this user.
     */
    public Map<String, String> getIcons() {
        return iconList;
    }

    public void setIconList(Map<String, String> iconList) {
        this.iconList = iconList;
    }

    public void clearIconList() {
        iconList = null;
    }

    /**
     * 只带头像地址的用户, 用于把上传后的头像回传给网页
     */
    public static GameUser fakeUser(Map<String, String> iconList) {
        GameUser user = new GameUser();
        // Copies the map, so later changes to the caller's map do not reach the returned user; a
        // null map stays null rather than becoming empty.
        user.iconList = iconList == null ? null : new HashMap<String, String>(iconList);
        return user;
    }
}
