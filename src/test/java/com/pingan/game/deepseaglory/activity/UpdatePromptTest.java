/*
 * Tests the update prompts the page raises through hall.js.upgradeMessage with a type, a version
 * code and a URL. Type 1 shows a popup that closes itself after a countdown; its link starts a
 * download when on Wi-Fi. Type 0 shows a dialog whose right button downloads and whose left button
 * defers the update. Downloads are checked by reading the GameDownLoadService intent the hall
 * activity started.
 */
package com.pingan.game.deepseaglory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.PopupWindow;

import com.pingan.game.deepseaglory.Hall;
import com.pingan.game.deepseaglory.R;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.service.GameDownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** JS upgradeMessage (NeedUpdateEvent): the popup of type 1 and the weekly update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    private static final String APK = "http://127.0.0.1:8765/download/hall-2.apk";

    /** The new version's download the hall started (GameDownLoadService's intent). */
    private static GamePackageManager.DownLoadGameInfo startedDownload(Hall hall) {
        Intent intent;
        // Skips other started services until it reaches the download service's intent, then reads
        // the serialized download info from its extra.
        do {
            intent = shadowOf(hall.activity).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(GameDownLoadService.class.getName()));
        return (GamePackageManager.DownLoadGameInfo) intent.getSerializableExtra("OBJ_GAME_DOWNLOAD_INFO");
    }

    @Test
    public void popupClosesAfterItsCountdownAndItsLinkDownloadsOnWifi() {
        Hall hall = Hall.start();
        hall.js.upgradeMessage(1, 2, APK);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Advancing the main looper by twelve seconds runs the countdown's delayed steps until the
        // popup dismisses itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(popup.isShowing());

        ConnectivityManager cm = (ConnectivityManager) hall.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, because the popup's link is expected
        // to download only on Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set directly so that checks by name also see WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        hall.js.upgradeMessage(1, 2, APK);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_updata_pop).performClick();
        assertFalse(popup.isShowing());
        GamePackageManager.DownLoadGameInfo info = startedDownload(hall);
        // The download is for this app's own package, at version 2, from the URL given to the
        // prompt.
        assertEquals(hall.activity.getPackageName(), info.packageName);
        assertEquals(2, info.versionCode);
        assertEquals(APK, info.downloadUrl);
    }

    @Test
    public void updateDialogDownloadsOrRemindsLaterAndThenStaysAwayForTheWeek() {
        Hall hall = Hall.start();
        hall.js.upgradeMessage(0, 2, APK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // btn_right closes the dialog and starts the download service with the URL.
        dialog.findViewById(R.id.btn_right).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(APK, startedDownload(hall).downloadUrl);

        // A second prompt builds a new dialog, because the first was dismissed.
        hall.js.upgradeMessage(0, 2, APK);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        // btn_left defers the update; the next prompt shows nothing, so the latest dialog is still
        // this dismissed one.
        again.findViewById(R.id.btn_left).performClick();
        hall.js.upgradeMessage(0, 2, APK);
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(again.isShowing());
    }

    @Test
    public void aPromptWhileTheDialogShowsReplacesItAndItsButtonsStillWork() {
        Hall hall = Hall.start();
        hall.js.upgradeMessage(0, 2, APK);
        Dialog first = ShadowDialog.getLatestDialog();
        // the page asks again (it loaded once more) before the user answered
        hall.js.upgradeMessage(0, 2, APK);
        // idle lets the replacement finish before the dialogs are checked.
        hall.idle();
        Dialog second = ShadowDialog.getLatestDialog();
        // The first dialog is closed once the second appears, and the second's download button
        // still starts the download.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        second.findViewById(R.id.btn_right).performClick();
        assertFalse(second.isShowing());
        assertEquals(APK, startedDownload(hall).downloadUrl);
    }
}
