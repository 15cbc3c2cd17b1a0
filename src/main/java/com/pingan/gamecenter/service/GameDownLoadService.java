/*
 * Android service that runs game APK downloads on a small thread pool and turns their progress
 * into broadcasts. onStartCommand reads the DownLoadGameInfo extra, marks the package name in
 * AppSettings and hands a DownloadThread to the pool. That thread posts DownloadProgressEvent and
 * DownloadFinishEvent on the default EventBus, which this service receives between onCreate and
 * onDestroy. Each event stores the per-package progress in AppSettings and is rebroadcast on
 * GameBroadcasts.downloadProgressAction, and a successful finish also installs the APK at the path
 * saved in AppSettings.
 */
package com.pingan.gamecenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.event.DownloadFinishEvent;
import com.pingan.gamecenter.event.DownloadProgressEvent;
import com.pingan.gamecenter.manager.AppSettings;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.thread.DownloadThread;
import com.pingan.jkframe.util.FileUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameDownLoadService extends Service {

    /**
     * At most three downloads run at once and further ones wait in the queue. shutdown in
     * onDestroy still lets already submitted tasks run but accepts no new ones.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Returns null when FileUtil reports no cache dir. Otherwise the path ends with a slash, so
     * callers append a file name directly, for example <cache>/downloadAPK/game.apk.
     */
    public static String getDownloadDir() {
        String cacheDir = FileUtil.getCacheDir();
        if (cacheDir != null) {
            return cacheDir + File.separator + "downloadAPK/";
        }
        return null;
    }

    /**
     * Sent as soon as a download is queued, before any bytes arrive.
     */
    private void sendBroadcastInfo(GamePackageManager.DownLoadGameInfo gameInfo) {
        Intent intent = new Intent(GameBroadcasts.downloadProgressAction);
        intent.putExtra("OBJ_GAME_DOWNLOAD_INFO", gameInfo);
        // Progress -1 marks the queued state, separate from the 0 to 100 percentages and the -2
        // and -3 failure codes.
        intent.putExtra("INT_GAME_DOWNLOAD_PROGRESS", -1);
        sendBroadcast(intent);
    }

    private void updateProgress(GamePackageManager.DownLoadGameInfo gameInfo, int progress) {
        // Stores the latest value under the package name; onDownloadFinished removes it again
        // after the final broadcast.
        AppSettings.getInstance().putInt(gameInfo.packageName, progress);
        Intent intent = new Intent(GameBroadcasts.downloadProgressAction);
        intent.putExtra("OBJ_GAME_DOWNLOAD_INFO", gameInfo);
        intent.putExtra("INT_GAME_DOWNLOAD_PROGRESS", progress);
        // Only the completed broadcast carries the APK path, which DownloadThread saved in
        // AppSettings before transferring.
        if(progress == 100 ) {
            intent.putExtra("STRING_APKFILE_PATH", AppSettings.getInstance().getApkFilePath());
        }
        sendBroadcast(intent);
    }

    /**
     * Always ends with exactly one last broadcast: 100 on success, -2 or -3 on failure.
     */
    private void onDownloadFinished(GamePackageManager.DownLoadGameInfo gameInfo, boolean success) {
        if (success) {
            updateProgress(gameInfo, 100);
            GamePackageManager.INSTANCE.installGame(this, AppSettings.getInstance().getApkFilePath());
        } else {
            // -2 means the download failed while the shared cancelled flag was clear, -3 that the
            // flag was set. The flag is global, so it holds whatever onStartCommand wrote last.
            updateProgress(gameInfo,
                    !AppSettings.getInstance().isCancelled() ? -2 : -3);
        }
        // Drops the stored progress for the package once its final state has been broadcast.
        AppSettings.getInstance().removeInt(gameInfo.packageName);
    }

    /**
     * Subscribe without a thread mode delivers on the posting thread, so these handlers run on the
     * download worker thread, not the main thread.
     */
    @Subscribe
    public void downloadFinishEvent(DownloadFinishEvent event) {
        onDownloadFinished(event.getGameInfo(), event.isSuccess());
    }

    @Subscribe
    public void downloadProgressEvent(DownloadProgressEvent event) {
        updateProgress(event.getGameInfo(), event.getProgress());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration the @Subscribe methods would receive no events from
        // DownloadThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        executor.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or missing extras skip straight to the default handling.
        if (intent != null) {
            if (intent.getExtras() != null) {
                GamePackageManager.DownLoadGameInfo gameInfo = (GamePackageManager.DownLoadGameInfo) intent
                        .getExtras().getSerializable(
                                "OBJ_GAME_DOWNLOAD_INFO");
                // A start without the info extra queues nothing.
                if (gameInfo == null) {
                    return super.onStartCommand(intent, flags, startId);
                }
                String packageName = gameInfo.packageName;
                // Copies this extra's cancle flag into the shared setting. Because DownloadThread
                // polls that one flag between reads, a true value also stops any download already
                // running.
                AppSettings.getInstance().setCancelled(gameInfo.cancle);
                // A new task is queued only when the package has no queued mark (hasName), no
                // stored key (hasKey) and the request is not a cancel. DownloadThread removes the
                // mark when it starts.
                if (gameInfo != null
                        && !AppSettings.getInstance().hasName(packageName)) {
                    if (!AppSettings.getInstance().hasKey(packageName)) {
                        if (!AppSettings.getInstance().isCancelled()) {
                            AppSettings.getInstance().addName(packageName);
                            sendBroadcastInfo(gameInfo);
                            executor.execute(new DownloadThread(gameInfo));
                        }
                    }

                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
