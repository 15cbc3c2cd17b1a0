/*
 * Runnable that downloads one game APK over HTTP GET into the download directory. It writes to a
 * _temp file and renames it to the final name only when the whole body arrived. It reports through
 * the default EventBus, sending DownloadProgressEvent on percent changes and DownloadFinishEvent
 * with success or failure, which GameDownLoadService turns into broadcasts and installation. The
 * target path is stored in AppSettings before any transfer, and the shared cancelled flag is
 * polled between reads.
 */
package com.pingan.gamecenter.thread;

import com.pingan.gamecenter.event.DownloadFinishEvent;
import com.pingan.gamecenter.event.DownloadProgressEvent;
import com.pingan.gamecenter.manager.AppSettings;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.service.GameDownLoadService;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread implements Runnable {

    private GamePackageManager.DownLoadGameInfo downloadInfo;

    public DownloadThread(GamePackageManager.DownLoadGameInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        // Clears the queued mark set by onStartCommand as soon as the task starts, so hasName no
        // longer blocks a later start for this package.
        if (AppSettings.getInstance().hasName(downloadInfo.packageName)) {
            AppSettings.getInstance().removeName(downloadInfo.packageName);
        }
        // A task created with cancle set ends without posting any event.
        if (downloadInfo.cancle)
            return;
        // Progress 1 goes out first, so listeners see the download has started before the first
        // byte arrives.
        EventBus.getDefault().post(new DownloadProgressEvent(downloadInfo, 1));
        GamePackageManager packageManager = GamePackageManager.INSTANCE;
        String fileName = packageManager.getDownloadGameFileName(
                downloadInfo.packageName, downloadInfo.versionCode,
                downloadInfo.downloadUrl);
        String downloadUrl = downloadInfo.downloadUrl;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            String downloadDir = GameDownLoadService.getDownloadDir();
            File dirFile = new File(downloadDir);
            dirFile.mkdirs();
            File tempFile = new File(downloadDir + fileName + "_temp");
            String filePath = downloadDir + fileName;
            // Saved before any network work because the finish handler installs whatever path
            // AppSettings holds at that moment.
            AppSettings.getInstance().setApkFilePath(filePath);
            File file = new File(filePath);
            // An existing final file counts as a finished download and skips the network entirely.
            if (file.exists()) {
                EventBus.getDefault().post(new DownloadFinishEvent(downloadInfo, true));
                return;
            }
            // Partial data from an earlier attempt is discarded, so every download restarts from
            // byte zero.
            if (tempFile.exists()) {
                tempFile.delete();
            }

            HttpURLConnection conn = null;
            try {

                URL url = new URL(downloadUrl);
                conn = (HttpURLConnection)url.openConnection();
                conn.setDoInput(true);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=utf-8");
                conn.connect();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // conn is null only when building the URL or opening the connection failed; that case
            // is reported as a failed download.
            if (conn == null) {
                tempFile.delete();
                EventBus.getDefault().post(new DownloadFinishEvent(downloadInfo, false));
                return;
            }
            if (conn.getResponseCode() == 416) {
                tempFile.delete();
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
            inputStream = conn.getInputStream();
            // getContentLength returns -1 when the server sends no length, and percent events are
            // then never posted.
            int fileSize = conn.getContentLength();
            long curFileSize = 0L;
            fileOutputStream = new FileOutputStream(tempFile);

            int bufferSize = 2048;
            byte[] buffer = new byte[bufferSize];
            int numread = inputStream.read(buffer);
            int oldPercent = 0;
            // A set cancelled flag also ends the loop, leaving numread at a count other than -1 so
            // the check after the loop treats the download as failed.
            while (numread != -1 && !AppSettings.getInstance().isCancelled()) {
                fileOutputStream.write(buffer, 0, numread);
                curFileSize += numread;

                if (fileSize > 0) {
                    // Computed in long and cast afterwards; for example, 1,536,000 of 3,072,000
                    // bytes gives 50. An event goes out only when the integer percent changes, so
                    // there is at most one per percent value.
                    int percent = (int)(100L * curFileSize / fileSize);
                    if (percent != oldPercent) {
                        oldPercent = percent;
                        EventBus.getDefault().post(new DownloadProgressEvent(downloadInfo, percent));
                    }
                }
                numread = inputStream.read(buffer);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            fileOutputStream = null;

            // Without a Content-Length (fileSize -1) the file is whole when the stream ended, not cancelled.
            if (numread != -1 || (fileSize >= 0 && fileSize != curFileSize)) {
                tempFile.delete();
                EventBus.getDefault().post(new DownloadFinishEvent(downloadInfo, false));
            } else {
                // Only a complete temp file ever gets the final name, which is why an existing
                // final file is treated as done above.
                tempFile.renameTo(file);
                EventBus.getDefault().post(new DownloadFinishEvent(downloadInfo, true));
            }
        } catch (IOException e) {
            // Any I/O failure, including one from getResponseCode or a read, ends as a failed
            // finish event; the finally block closes whichever streams were opened.
            e.printStackTrace();
            EventBus.getDefault().post(new DownloadFinishEvent(downloadInfo, false));
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
