/*
 * Downloads, finds, installs and launches game APK files through one singleton. Starting,
 * cancelling and restarting a download all start GameDownLoadService with a DownLoadGameInfo
 * extra, and the info's cancle field is what differs. Downloaded files sit in the service's
 * download directory, under names built from the MD5 of the package name, the version and, in one
 * form, the MD5 of the URL. The lookup methods rebuild these names to test, delete or install a
 * file. Installed versions are read from PackageManager. startGame opens the package's launcher
 * activity and passes the current GameUser along.
 */
package com.pingan.gamecenter.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.service.GameDownLoadService;
import com.pingan.jkframe.util.FileUtil;
import com.pingan.jkframe.util.Md5Util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;

/**
 * 游戏安装管理器，可查询本地版本、安装新版、启动游戏。
 */
public enum GamePackageManager {

    /**
     * The single enum constant makes this a singleton.
     */
    INSTANCE;

    /**
     * The file a download saved for this package and version, whatever its URL: the name of
     * getDownloadGameFileName(pkgName, version, url). When FileUtil.refreshAvailableSize() is
     * false, an empty path is returned instead of the download location.
     */
    private File getDownloadedFile(String pkgName, int version) {
        // When this check fails, an empty File is returned. It does not exist, so isDownloaded and
        // the version-based installGame report false.
        if (FileUtil.refreshAvailableSize()) {
            // For version 3 the prefix is "<md5>_3_". It matches URL-specific names such as
            // "<md5>_3_<urlmd5>.apk" but not version 30's "<md5>_30_...", because of the trailing
            // underscore.
            final String prefix = Md5Util.md5(pkgName) + "_" + version + "_";
            File[] saved = new File(GameDownLoadService.getDownloadDir()).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith(prefix) && name.endsWith(".apk");
                }
            });
            String path = GameDownLoadService.getDownloadDir() + getDownloadGameFileName(pkgName, version);
            // listFiles gives null when the directory is missing or unreadable, and the code then
            // falls back to the URL-less name "<md5>_3.apk". When several files match, the first
            // one in listFiles order is used.
            return saved != null && saved.length > 0 ? saved[0] : new File(path);
        } else {
            return new File("");
        }
    }

    /**
     * Path that also hashes the URL, so the same package and version from two URLs map to two
     * files.
     */
    private File getDownloadedFile(String pkgName, int version, String downloadurl) {
        // Matches only the file for this exact URL, unlike the two-argument lookup, which accepts
        // any URL.
        String path = GameDownLoadService.getDownloadDir() + getDownloadGameFileName(pkgName, version, downloadurl);
        return new File(path);
    }

    /**
     * 取消下载游戏
     */
    public void cancleDownloadGame(Context context, final DownLoadGameInfo info) {
        // The intent is the same one downloadGame builds. The caller marks a cancel by
        // constructing the info with cancel set to true.
        Intent intent = new Intent(context, GameDownLoadService.class);
        intent.putExtra("OBJ_GAME_DOWNLOAD_INFO", info);
        context.startService(intent);
    }

    /**
     * 下载游戏
     */
    public void downloadGame(Context context, final DownLoadGameInfo info) {
        Intent intent = new Intent(context, GameDownLoadService.class);
        intent.putExtra("OBJ_GAME_DOWNLOAD_INFO", info);
        context.startService(intent);
    }

    /**
     * 下载的游戏名称
     */
    public String getDownloadGameFileName(String pkgName, int version) {
        return Md5Util.md5(pkgName) + "_" + version + ".apk";
    }

    /**
     * 下载的游戏名称，版本号和下载地址MD5的组合
     */
    public String getDownloadGameFileName(String pkgName, int version, String downloadurl) {
        return Md5Util.md5(pkgName) + "_" + version + "_" + Md5Util.md5(downloadurl) + ".apk";
    }

    /**
     * 获取手机上该游戏的版本号，如果手机上没有安装该游戏，返回-1
     */
    public int getGameVersion(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        // Stays -1 when the package is not installed.
        int gameVersion = -1;// 当前游戏版本
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            gameVersion = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            // 未安装，保留默认值
        }
        return gameVersion;
    }

    /**
     * 获取手机上该游戏的versionName，如果手机上没有安装该游戏，
     * 返回"当前版本未知"
     */
    public String getGameVersionName(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        String gameVersionName = "当前版本未知";// 当前游戏versionName
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            gameVersionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            // 未安装，保留默认值
        }
        return gameVersionName;
    }

    /**
     * 安装游戏另一种方法
     */
    public void installGame(Context context, final DownLoadGameInfo info) {
        // Builds the URL-specific path and ignores whether the install could start.
        installGame(context, getDownloadedFile(info.packageName, info.versionCode, info.downloadUrl)
                .getAbsolutePath());
    }

    /**
     * 安装游戏
     */
    public boolean installGame(Activity activity, String pkgName, int version) {
        File apkFile = getDownloadedFile(pkgName, version);
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A file URI with the APK MIME type hands the file to the system package installer.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加入任务栈
            // The result arrives in the activity's onActivityResult with request code 100.
            activity.startActivityForResult(intent, 100);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 安装游戏
     */
    public boolean installGame(Context context, String filepath) {
        File apkFile = new File(filepath);
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加入任务栈
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否下载过此版本
     */
    public boolean isDownloaded(String pkgName, int version) {
        // Uses the prefix lookup, so a file downloaded from any URL for this package and version
        // counts.
        return getDownloadedFile(pkgName, version).exists();
    }

    /**
     * 游戏重新下载
     */
    public void reDownloadGame(Context context, final DownLoadGameInfo info) {
        // Deletes the saved file for this exact URL before the service is started again, so the
        // previous file does not remain.
        FileUtil.deleteRecursively(getDownloadedFile(info.packageName, info.versionCode, info.downloadUrl));
        Intent intent = new Intent(context, GameDownLoadService.class);
        intent.putExtra("OBJ_GAME_DOWNLOAD_INFO", info);
        context.startService(intent);
    }

    /**
     * 启动游戏
     */
    public void startGame(Context context, String pkgName) {
        // The current user comes from GameUserManager and is null when nobody is logged in.
        startGame(context, pkgName, GameUserManager.INSTANCE.getUser());
    }

    /**
     * 启动游戏
     */
    public void startGame(Context context, String pkgName, GameUser user) {
        PackageManager pm = context.getPackageManager();
        // 通过packageInfo中的包名可以获取启动类
        Intent intent = pm.getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            intent.putExtra("OBJ_GAME_USER", user);
            context.startActivity(intent);
        }
    }

    /**
     * Serializable so that it can travel as an intent extra to GameDownLoadService.
     */
    public static class DownLoadGameInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public final int versionCode;
        public final String packageName;
        public final String downloadUrl;
        /**
         * Only the constructor that takes a boolean sets this field. The others leave it false.
         */
        public boolean cancle = false;

        public DownLoadGameInfo(String pkgName, int version, String downloadurl, boolean cancel) {
            this.versionCode = version;
            this.packageName = pkgName;
            this.downloadUrl = downloadurl;
            this.cancle = cancel;

        }

        /**
         * The gameName argument is not stored.
         */
        public DownLoadGameInfo(String pkgName, int version, String gameName, String downloadUrl) {
            this.versionCode = version;
            this.packageName = pkgName;
            this.downloadUrl = downloadUrl;

        }

        public DownLoadGameInfo(String pkgName, int version, String downloadUrl) {
            this.versionCode = version;
            this.packageName = pkgName;
            this.downloadUrl = downloadUrl;
        }
    }

}
