/*
 * Channel-list response: a code plus an array of Channel records, each with a type, a display name
 * and an image URL, all read through getters.
 */
package com.pingan.gamecenter.entry;

/**
 * 描述:第三方登录渠道列表的实体
 * 
 */
public class ChannelEntry {

    /** 错误码 */
    private String code;

    /** 渠道列表 */
    private Channel[] channels;

    /**
     * 一个登录渠道: 类型（如qq、weibo）、显示名称和图标地址
     */
    public static class Channel {

        private String type;

        private String name;

        private String imageUrl;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored array itself, or null when the response had none, so check it before
     * iterating.
     */
    public Channel[] getChannels() {
        return channels;
    }
}
