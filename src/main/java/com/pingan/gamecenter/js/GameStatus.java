/*
 * Holds the state of one game package as reported to the page, and Gson serializes it into the
 * JSON returned by getGameStatus or sent with the game-status callback. Instances can only be made
 * through the static factories. Each factory sets the status code, the package name, and only the
 * one extra field that state needs; every other field stays 0.
 */
package com.pingan.gamecenter.js;

import com.google.common.base.MoreObjects;

import java.io.Serializable;

public class GameStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Codes of 0 or more mean not present or installed. Negative codes are the download-related
     * states.
     */
    public static final int STATUS_NON = 0;

    public static final int STATUS_INSTALLED = 1;

    public static final int STATUS_DOWNLOADED = -1;

    public static final int STATUS_DOWNLOADING = -2;

    public static final int STATUS_FAILED = -3;

    public static final int STATUS_WAITING = -4;

    private int status;

    private String packageName;

    /**
     * Set only by installed. In every other state it serializes as 0.
     */
    private int versionCode;

    /**
     * Set only by downloading, with the progress value taken as is. In every other state it
     * serializes as 0.
     */
    private int progress;

    /**
     * Kept private so every instance comes from a factory with a consistent status code.
     */
    private GameStatus() {
    }

    public static GameStatus non(String packageName) {
        GameStatus status = new GameStatus();
        status.status = STATUS_NON;
        status.packageName = packageName;
        return status;
    }

    /**
     * For example, downloading("a", 40) serializes to status -2, progress 40 and versionCode 0.
     */
    public static GameStatus downloading(String packageName, int progress) {
        GameStatus status = new GameStatus();
        status.status = STATUS_DOWNLOADING;
        status.packageName = packageName;
        status.progress = progress;
        return status;
    }

    public static GameStatus downloaded(String packageName) {
        GameStatus status = new GameStatus();
        status.status = STATUS_DOWNLOADED;
        status.packageName = packageName;
        return status;
    }

    /**
     * For example, installed("a", 3) gives status 1 and versionCode 3, with progress left at 0.
     */
    public static GameStatus installed(String packageName, int versionCode) {
        GameStatus status = new GameStatus();
        status.status = STATUS_INSTALLED;
        status.packageName = packageName;
        status.versionCode = versionCode;
        return status;
    }

    public static GameStatus failed(String packageName) {
        GameStatus status = new GameStatus();
        status.status = STATUS_FAILED;
        status.packageName = packageName;
        return status;
    }

    public static GameStatus waiting(String packageName) {
        GameStatus status = new GameStatus();
        status.status = STATUS_WAITING;
        status.packageName = packageName;
        return status;
    }

    public int getStatus() {
        return status;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("status", status)
                .add("packageName", packageName)
                .add("versionCode", versionCode)
                .add("progress", progress)
                .toString();
    }
}
