/*
 * Event object set once through its constructor with the update type, the target version code and
 * the download URL. Only getters follow, so a receiver cannot change it.
 */
package com.pingan.gamecenter.event;

/**
 * 应用需要更新事件
 */
public class NeedUpdateEvent {

    /** 1: 弹出更新提示条；其他值: 每周最多一次的更新对话框 */
    private int updateType;

    /** 最新版本号 */
    private int versionCode;

    /** 新版本安装包下载地址 */
    private String downloadUrl;

    public NeedUpdateEvent(int updateType, int versionCode, String downloadUrl) {
        this.updateType = updateType;
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
