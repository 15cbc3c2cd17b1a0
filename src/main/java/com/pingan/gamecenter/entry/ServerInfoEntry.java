/*
 * Maps the reply of the server-info-by-sid request: a top-level code plus two nested objects,
 * Configs with a URL and an ssoKey, and LoginConfig with an app id and key. Gson fills the private
 * fields by name, so renaming a field changes which JSON key it reads. BaseLoginFragment checks
 * the code before reading Configs.getUrl().
 */
package com.pingan.gamecenter.entry;

/**
 * 描述:根据sid获取服务器配置信息的实体
 * 
 */
public class ServerInfoEntry {
    
    /** 错误码 */
    private String code;
    
    /** 配置信息 */
    private Configs configs;
    
    /** 登录时的参数信息，如appId和appKey */
    private LoginConfig loginConfig;
    
    public static class Configs {
        
        /** 登录成功后使用的url地址 */
        private String url;

        /** 单点登录的ssoKey */
        private String ssoKey;

        public String getUrl() {
            return url;
        }

        public String getSsoKey() {
            return ssoKey;
        }
    }
    
    public static class LoginConfig {
        
        private String appId;
        
        private String appKey;

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }
    }

    public String getCode() {
        return code;
    }

    public Configs getConfigs() {
        return configs;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }
}
