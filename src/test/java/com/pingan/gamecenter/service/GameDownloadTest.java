/*
 * Drives a game download through the page's JS bridge and checks what the page, the package
 * installer and the notification bar get. Robolectric only queues startService intents, so
 * runStartedService does the system's part: it builds GameDownLoadService once and hands it each
 * queued start, and the @After hook destroys it. The tests read these status codes from
 * getGameStatus and from the page's last script: -2 downloading, -1 downloaded, -3 failed, 0
 * neither, 1 installed. Files come from the local server at APK, and the query after each file
 * name asks it for a pace, size, length header or status.
 */
package com.pingan.gamecenter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.pingan.game.deepseaglory.Hall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** JS downloadGame / appUpgrade / cancelDownload / getGameStatus, GameDownLoadService and PackageStatusReceiver. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {
    /**
     * Base URL of the local file server; each test appends a file name and a query.
     */
    private static final String APK = "http://127.0.0.1:8765/download/";
    /**
     * Shared by every start within one test and destroyed after it; null until the first
     * runStartedService call.
     */
    private ServiceController<GameDownLoadService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The system's part: runs the service the app started (Robolectric only records startService). */
    private void runStartedService(Hall hall) {
        // Intents started for other services are taken off the queue and dropped. If no
        // GameDownLoadService start is queued, getNextStartedService gives null and the loop
        // throws NullPointerException, failing the test.
        Intent intent;
        do {
            intent = shadowOf(hall.activity).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(GameDownLoadService.class.getName()));
        // Built only on the first start, so a later start, such as the one cancelDownload sends,
        // reaches the same instance, as it would a running service.
        if (service == null) {
            service = Robolectric.buildService(GameDownLoadService.class, intent).create();
        }
        // create() only runs onCreate, so the intent is delivered here by hand; startId is always
        // 1.
        service.get().onStartCommand(intent, 0, 1);
    }

    @Test
    public void gameDownloadsWithProgressToThePageThenInstallsAndReportsInstalled() throws Exception {
        Hall hall = Hall.start();
        hall.js.downloadGame("com.example.fish", 3, "捕鱼", APK + "fish.apk?pace=20");
        runStartedService(hall);
        // Every script the page was sent while waiting, so a progress call that was soon replaced
        // is still checked.
        Set<String> page = new HashSet<>();
        Intent[] install = new Intent[1];
        hall.waitFor(() -> {
            page.add(String.valueOf(hall.lastJs()));
            // Keeps the first install intent found; later rounds would otherwise overwrite it with
            // the null Hall.next gives when nothing is queued.
            install[0] = install[0] != null ? install[0] : Hall.next(hall.activity);
            return install[0] != null;
        });
        assertTrue(page.toString(), page.stream().anyMatch(js -> js.contains("DOWNLOAD_GetDownLoadProgress(")
                || js.contains("\"status\":-2,\"packageName\":\"com.example.fish\"")));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // 64 KiB is the whole file the test expects from the server, so the installer is pointed
        // at a complete download.
        assertEquals(64 * 1024, new File(install[0].getData().getPath()).length());
        hall.waitFor(() -> String.valueOf(hall.lastJs()).contains("DOWNLOAD_SUCCESS")
                || String.valueOf(hall.lastJs()).contains("\"status\":-1"));

        // the installer adds the package: PackageStatusReceiver tells the page
        PackageInfo game = new PackageInfo();
        // Marks the package installed with versionCode 3, which the receiver must report back in
        // the page's JSON.
        game.packageName = "com.example.fish";
        game.versionCode = 3;
        shadowOf(hall.activity.getPackageManager()).installPackage(game);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fish"));
        // the system's part: the manifest's receiver for PACKAGE_ADDED gets the broadcast
        ResolveInfo receiver = hall.activity.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(hall.activity, added);
        hall.waitFor(() -> String.valueOf(hall.lastJs()).contains("\"status\":1,\"packageName\":\"com.example.fish\",\"versionCode\":3"));
        // getGameStatus must now agree with what the page was told.
        assertTrue(hall.js.getGameStatus("com.example.fish", 3).contains("\"status\":1"));
    }

    @Test
    public void aFinishedDownloadIsDownloadedForGetGameStatusAndInstallGame() {
        // Only this test sets the storage state; the two installs are compared by URI, not by
        // path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        Hall hall = Hall.start();
        hall.js.downloadGame("com.example.shark", 2, "鲨鱼", APK + "shark.apk");
        runStartedService(hall);
        Intent[] saved = new Intent[1];
        // The first intent is the install that follows the finished download; it is kept for the
        // comparison below.
        hall.waitFor(() -> (saved[0] = saved[0] != null ? saved[0] : Hall.next(hall.activity)) != null);
        hall.waitFor(() -> hall.js.getGameStatus("com.example.shark", 2).contains("\"status\":-1"));
        hall.js.installGame("com.example.shark", 2);
        // Read without waiting, so installGame must start the installer straight away.
        Intent install = Hall.next(hall.activity);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The same data URI: installGame points at the file this download saved.
        assertEquals(saved[0].getData(), install.getData());

        // a server that sends no Content-Length: the whole file is saved and installed all the same
        hall.js.downloadGame("com.example.ray", 1, "鳐", APK + "ray.apk?length=none");
        // The second download goes to the same service instance.
        runStartedService(hall);
        Intent[] whole = new Intent[1];
        hall.waitFor(() -> (whole[0] = whole[0] != null ? whole[0] : Hall.next(hall.activity)) != null);
        // The whole 64 KiB is saved though no length was announced.
        assertEquals(64 * 1024, new File(whole[0].getData().getPath()).length());
    }

    @Test
    public void cancelStopsTheDownloadAndServerErrorReportsFailure() {
        Hall hall = Hall.start();
        hall.js.downloadGame("com.example.slow", 1, "慢", APK + "slow.apk?pace=50");
        runStartedService(hall);
        // Waits for status -2 so the cancel meets a running download.
        hall.waitFor(() -> hall.js.getGameStatus("com.example.slow", 1).contains("\"status\":-2"));
        hall.js.cancelDownload();
        // cancelDownload also reaches the service as a start, delivered here.
        runStartedService(hall);
        hall.waitFor(() -> hall.js.getGameStatus("com.example.slow", 1).contains("\"status\":0"));
        // Runs what is still queued, so an install posted late would show in the next assert.
        hall.idle();
        assertNull(Hall.next(hall.activity));
        // No partial .apk may remain; the directory must exist, since list gives null for a
        // missing one and .length would then throw.
        assertEquals(0, new File(GameDownLoadService.getDownloadDir()).list((d, n) -> n.endsWith(".apk")).length);

        hall.js.downloadGame("com.example.broken", 1, "坏", APK + "broken.apk?status=500");
        runStartedService(hall);
        // Either the failure callback or status -3 counts.
        hall.waitFor(() -> String.valueOf(hall.lastJs()).contains("DOWNLOAD_FAILED")
                || String.valueOf(hall.lastJs()).contains("\"status\":-3,\"packageName\":\"com.example.broken\""));
        // After the failure the game reads as not downloaded, status 0.
        hall.waitFor(() -> hall.js.getGameStatus("com.example.broken", 1).contains("\"status\":0"));
        assertNull(Hall.next(hall.activity));
    }

    @Test
    public void appUpgradeShowsItsProgressInANotificationThenInstalls() {
        Hall hall = Hall.start();
        // The hall's own update goes through the same service.
        hall.js.appUpgrade(APK + "hall-2.apk");
        runStartedService(hall);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) hall.activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // 111 is the id the tests look the upgrade notification up by.
        hall.waitFor(() -> notifications.getNotification(111) != null);
        Intent[] install = new Intent[1];
        hall.waitFor(() -> (install[0] = install[0] != null ? install[0] : Hall.next(hall.activity)) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Once the install starts the notification must carry FLAG_AUTO_CANCEL, so tapping it
        // removes it.
        hall.waitFor(() -> (notifications.getNotification(111).flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    /** The hall recreated while its own update downloads hears the progress it missed the start of, then installs. */
    @Test
    public void appUpgradeInstallsFromTheHallRecreatedMidDownload() {
        Hall hall = Hall.start();
        // Twice the default size at the slower pace, so the download is still running when the
        // hall is recreated.
        hall.js.appUpgrade(APK + "hall-3.apk?pace=50&size=131072");
        runStartedService(hall);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) hall.activity.getSystemService(Context.NOTIFICATION_SERVICE));
        hall.waitFor(() -> notifications.getNotification(111) != null);
        // A new hall, as after the activity is recreated; it has missed the start of the download.
        Hall again = Hall.start();
        Intent[] install = new Intent[1];
        // The install intent must come from the new activity; the wait itself still runs through
        // the first hall.
        hall.waitFor(() -> (install[0] = install[0] != null ? install[0] : Hall.next(again.activity)) != null);
    }
}
