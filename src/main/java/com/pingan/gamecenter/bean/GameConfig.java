/*
 * Holds one process-wide GameConfig whose only data of its own is the home URL taken from an
 * ApiMetaRegistry entry. Channel id, app name and key prefix are read through to GameCenterConfig
 * on every call. getInstance returns null until init has run, and calling init again replaces the
 * instance.
 */
package com.pingan.gamecenter.bean;

import com.pingan.gamecenter.GameCenterConfig;
import com.pingan.jkframe.api.ApiMetaRegistry;

/**
 * 游戏配置：首页地址（jkframe_api_meta中GAME_URL指定的接口）以及渠道号、应用名称、key前缀
 */
public class GameConfig {

    private static GameConfig instance;

    private final ApiConfig apiConfig;

    /**
     * 游戏的接口地址配置
     */
    public static class ApiConfig {

        private final String homeUrl;

        ApiConfig(String homeUrl) {
            this.homeUrl = homeUrl;
        }

        public String getHomeUrl() {
            return homeUrl;
        }
    }

    private GameConfig(ApiMetaRegistry homeMeta) {
        // The URL is read once here, so later changes to the registry entry are not seen until
        // init runs again.
        apiConfig = new ApiConfig(homeMeta.getUrl());
    }

    /**
     * 在GameCenterConfig.loadConfig之后调用
     */
    public static void init(ApiMetaRegistry homeMeta) {
        instance = new GameConfig(homeMeta);
    }

    public static GameConfig getInstance() {
        return instance;
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    /**
     * Read live on every call, so these values follow any later GameCenterConfig.loadConfig.
     */
    public String getChannelId() {
        return GameCenterConfig.getChannelId();
    }

    public String getAppName() {
        return GameCenterConfig.getAppName();
    }

    public String getKeyPrefix() {
        return GameCenterConfig.getKeyPrefix();
    }
}
