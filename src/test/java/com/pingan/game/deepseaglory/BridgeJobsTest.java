/*
 * Robolectric tests drive the hall's JavaScript bridge (hall.js) and its debug panel, then check
 * what reached the page through hall.lastJs() and lastUrl(), the intents started, and the shared
 * user state. Each test starts a fresh Hall and calls bridge methods. It then lets background work
 * and the main looper run with waitFor or idle before asserting. The photo tests play the camera,
 * gallery and cropper themselves: they write real PNG files at the URIs those intents ask for and
 * deliver the results by hand, because nothing else answers those intents here.
 */
package com.pingan.game.deepseaglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cloud.SpeechRecognizer;
import com.pingan.gamecenter.activity.PhotoPreviewActivity;
import com.pingan.gamecenter.activity.WebGameActivity;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.view.GameWebView;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page's PAG_JS calls and the debug panel, run in the started hall. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {

    /** JS photo -> camera -> crop -> upload; the page gets the server's icon URLs; clearPhoto clears them. */
    @Test
    public void photoIsUploadedAndPageGetsIcons() throws Exception {
        Hall hall = Hall.start();
        // Login comes first because the upload result lands on GameUserManager's user, which is
        // read at the end.
        hall.login();
        // External storage is reported as mounted before photo() is called, so the photo flow runs
        // with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        hall.js.photo();
        // The photo screen is built from the intent the hall started, so it sees the same extras
        // that the JS call set.
        Intent started = Hall.next(hall.activity);
        Activity photo = Robolectric.buildActivity(PhotoPreviewActivity.class, started).setup().get();

        // the camera writes the picture where it was asked to, then the cropper does the same
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A real file is written at EXTRA_OUTPUT because the camera result is returned with no
        // data intent; the screen has only the file to read.
        writePng((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The cropper's target comes from its "output" extra, and the file is written there before
        // the crop result is returned.
        writePng((Uri) crop.intent.getParcelableExtra("output"));
        shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The screen finishes only once its upload is done, so the test waits on that rather than
        // asserting at once.
        hall.waitFor(photo::isFinishing);
        // The photo screen's result code and intent are handed back to the hall by hand, with the
        // original started intent as the request key.
        shadowOf(hall.activity).receiveResult(started, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        hall.waitFor(() -> hall.lastJs() != null && hall.lastJs().contains("PAG_CALLBACK_photo("));
        String big = GameUserManager.INSTANCE.getUser().getIcons().get("big");
        // The big icon must point at the local test server's icons path, which shows that it came
        // from the server's reply.
        assertTrue(big, big.startsWith("http://127.0.0.1:8765/icons/"));
        // The page receives the same URL that was stored on the user.
        assertTrue(hall.lastJs(), hall.lastJs().contains(big));

        // clearPhoto is checked straight after the call, so the clearing must happen
        // synchronously; either a null map or an empty map is accepted.
        hall.js.clearPhoto();
        assertTrue(GameUserManager.INSTANCE.getUser().getIcons() == null
                || GameUserManager.INSTANCE.getUser().getIcons().isEmpty());
    }

    /** JS album -> gallery; the photo screen recreated meanwhile (nothing saved yet) still crops and uploads. */
    @Test
    public void albumPickAfterRecreationIsCroppedAndUploaded() throws Exception {
        Hall hall = Hall.start();
        hall.login();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        hall.js.album();
        // The controller is kept so that the screen can be recreated after it has asked for the
        // gallery.
        ActivityController<PhotoPreviewActivity> screen = Robolectric.buildActivity(PhotoPreviewActivity.class, Hall.next(hall.activity)).setup();
        // The pick request is captured from the first instance, and its result is delivered to the
        // recreated one.
        ShadowActivity.IntentForResult pick = shadowOf(screen.get()).getNextStartedActivityForResult();
        // recreate() replaces the instance, so the new screen must still handle a pick result that
        // it did not start itself.
        Activity photo = screen.recreate().get();
        File picked = new File(photo.getCacheDir(), "picked.png");
        // The picked image is a real file in the cache directory, returned as the intent's data in
        // the way a gallery returns a choice.
        writePng(Uri.fromFile(picked));
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writePng((Uri) crop.intent.getParcelableExtra("output"));
        shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, null);
        hall.waitFor(photo::isFinishing);
        // Success is judged by the result intent carrying OBJ_GAME_USER, because here the result
        // is not fed back to the hall.
        assertTrue(shadowOf(photo).getResultIntent().hasExtra("OBJ_GAME_USER"));
    }

    /** A picked photo for an integral-wall slot goes back with its slot (no upload); the hall does not crash. */
    @Test
    public void photoSlotReturnsItsSlot() throws Exception {
        Hall hall = Hall.start();
        // Start-up JS is allowed to settle before the snapshot, so a later difference can only
        // come from this flow.
        hall.idle();
        String before = hall.lastJs();
        // The values 2 and 5 must come back unchanged as IMAGE_INDEX and TARGET_ID in the result.
        hall.js.selectAlbumForIntegralWall(2, 5, "desc");
        Intent started = Hall.next(hall.activity);
        Activity photo = Robolectric.buildActivity(PhotoPreviewActivity.class, started).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        // Integral-wall slots go straight to the gallery with ACTION_PICK, and the camera is not
        // involved.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(photo.getCacheDir(), "picked.png");
        writePng(Uri.fromFile(picked));
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The screen finishes as soon as the pick result arrives, with no crop step and no upload
        // wait.
        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        assertEquals(2, shadowOf(photo).getResultIntent().getIntExtra("IMAGE_INDEX", -1));
        assertEquals(5, shadowOf(photo).getResultIntent().getIntExtra("TARGET_ID", -1));

        shadowOf(hall.activity).receiveResult(started, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        hall.idle();
        assertFalse(hall.activity.isFinishing());
        // The last JS is unchanged, so handling the slot result sent nothing to the page.
        assertEquals(before, hall.lastJs());
    }

    /** voiceStart / voiceEnd reach the page as calls with quoted text: the result, or the error. */
    @Test
    public void voiceReachesPageAsValidCalls() {
        Hall hall = Hall.start();
        hall.js.voiceStart();
        // Recording counts as begun once the page has received mscBegin().
        hall.waitFor(() -> hall.lastJs() != null && hall.lastJs().contains("mscBegin()"));
        // Two recognition results are queued, the second marked "ls":true. Their words are joined
        // in order, so "今天" followed by "天气" gives "今天天气".
        SpeechRecognizer.setNextResults("{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"今天\"}]}]}",
                "{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"天气\"}]}]}");
        hall.js.voiceEnd();
        hall.waitFor(() -> hall.lastJs().contains("mscResult("));
        // The joined text must reach the page as a quoted string argument.
        assertTrue(hall.lastJs(), hall.lastJs().contains("mscResult(\"今天天气\");"));

        // nothing heard: the error text arrives as a string argument
        hall.js.voiceStart();
        hall.js.voiceEnd();
        hall.waitFor(() -> hall.lastJs().contains("mscError("));
        // The pattern needs the error as a non-empty quoted string inside {mscError("...");},
        // which proves the call is valid JS.
        assertTrue(hall.lastJs(), hall.lastJs().matches(".*\\{mscError\\(\"[^\"]+\"\\);\\}.*"));
    }

    /** Channel login and pay fail through the stand-in, succeed when set; the account is empty before, then readable until logout. */
    @Test
    public void channelLoginAndPayReportFailureThenSuccessAndLogoutForgetsTheAccount() {
        Hall hall = Hall.start();
        hall.js.channelLogin();
        // With no login answer set, the first channel login fails.
        hall.waitFor(() -> hall.lastJs() != null && hall.lastJs().contains("PAG_CALLBACK_channelLoginError("));
        BusFailures failures = new BusFailures();
        // The subscriber is registered only around getChannelAccount, so it catches an exception
        // that any bus subscriber throws while the account is read.
        EventBus.getDefault().register(failures);
        // Before any successful login the account reads as an empty string, not null.
        assertEquals("", hall.js.getChannelAccount());
        EventBus.getDefault().unregister(failures);
        assertTrue(failures.seen.toString(), failures.seen.isEmpty());

        // The next channel login succeeds with uid 42 and session s-1.
        MiCommplatform.setLoginAnswer(0, new MiAccountInfo(42L, "s-1", "nick"));
        hall.js.channelLogin();
        hall.waitFor(() -> hall.lastJs().contains("PAG_CALLBACK_channelLoginSuccess("));
        assertTrue(hall.lastJs(), hall.lastJs().contains("\"uid\":42"));
        assertTrue(hall.js.getChannelAccount().contains("\"sessionId\":\"s-1\""));

        // The same order JSON is used for both pay attempts, so only the preset answer differs
        // between them.
        String order = "{\"cpOrderId\":\"cp-1\",\"productCode\":\"101\",\"count\":2}";
        hall.js.channelPay(order);
        hall.waitFor(() -> hall.lastJs().contains("PAG_CALLBACK_channelPayFailed("));
        // The failure code is the first argument of the callback.
        assertTrue(hall.lastJs(), hall.lastJs().contains("(-18003,"));
        MiCommplatform.setPayAnswer(0);
        hall.js.channelPay(order);
        hall.waitFor(() -> hall.lastJs().contains("PAG_CALLBACK_channelPaySuccess("));

        hall.js.channelLogout();
        hall.waitFor(() -> hall.lastJs().contains("PAG_CALLBACK_channelLogout("));
        // Logout must forget the stored account, so it reads empty again.
        assertEquals("", hall.js.getChannelAccount());
        MiCommplatform.setLoginAnswer(0, new MiAccountInfo(43L, "s-2", "nick"));
        hall.js.channelLogin();
        hall.waitFor(() -> hall.lastJs().contains("PAG_CALLBACK_channelLoginSuccess("));
        // A new login with session s-2 replaces the account that was forgotten.
        assertTrue(hall.js.getChannelAccount().contains("\"sessionId\":\"s-2\""));
    }

    /** What the event bus reports of a subscriber that threw. */
    public static class BusFailures {
        /**
         * Exceptions are collected in delivery order while the object is registered.
         */
        final List<Throwable> seen = new ArrayList<>();

        @Subscribe
        public void failed(SubscriberExceptionEvent event) {
            seen.add(event.throwable);
        }
    }

    /** alert calls back, paste (empty, then after copy), the app's own values, startUrl, goUrl, exit twice. */
    @Test
    public void otherBridgeCallsDoWhatTheirCodeSays() {
        Hall hall = Hall.start();
        hall.js.alert("hi");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the positive button is what sends the alert callback to the page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        hall.waitFor(() -> hall.lastJs() != null && hall.lastJs().contains("PAG_CALLBACK_alert()"));

        // The clipboard starts empty, and paste then returns an empty string.
        assertEquals("", hall.js.paste());
        hall.js.copy("copied text");
        assertEquals("copied text", hall.js.paste());

        String pkg = hall.activity.getPackageName();
        // getDeviceInfo, getPackageName and getVersion must agree on the package name and the
        // version code.
        JsonObject info = JsonParser.parseString(hall.js.getDeviceInfo()).getAsJsonObject();
        assertEquals(pkg, info.get("packageName").getAsString());
        assertEquals(pkg, JsonParser.parseString(hall.js.getPackageName()).getAsJsonObject().get("packageName").getAsString());
        JsonObject version = JsonParser.parseString(hall.js.getVersion()).getAsJsonObject();
        assertEquals(info.get("versionCode").getAsInt(), version.get("versionCode").getAsInt());

        hall.js.startUrl("https://example.com/x");
        // startUrl hands the link to another app through an ACTION_VIEW intent.
        Intent browser = Hall.next(hall.activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/x", browser.getDataString());
        // goUrl instead loads the link in the hall's own web view, so the test waits for lastUrl.
        hall.js.goUrl("http://127.0.0.1:8765/other.html");
        hall.waitFor(() -> "http://127.0.0.1:8765/other.html".equals(hall.lastUrl()));

        hall.js.exit();
        // The first exit shows only the confirmation toast, and the hall stays open.
        assertEquals(StringResources.getString(StringId.exit_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(hall.activity.isFinishing());
        hall.js.exit();
        // A second exit finishes the hall.
        hall.waitFor(hall.activity::isFinishing);
    }

    /** setKeepScreenOn and stopLoading, called on the WebView's bridge thread as a page calls them, reach the window and the loading view. */
    @Test
    public void keepScreenOnAndStopLoadingWorkFromTheBridgeThread() throws Exception {
        Hall hall = Hall.start();
        // The call is made from a thread named JavaBridge, as a page's call would be, so the
        // bridge itself must move the window change to the UI thread.
        onBridgeThread(hall.js::setKeepScreenOn);
        hall.idle();
        assertTrue((hall.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        GameWebView hallView = Hall.views(hall.activity, GameWebView.class).get(0);
        // Reporting a page start puts the hall's view into its loading state, where it is not
        // interactive.
        shadowOf(hall.web).getWebViewClient().onPageStarted(hall.web, "http://127.0.0.1:8765/hall/game.html", null);
        assertFalse(hallView.isInteractive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the loading view is laid out, as on screen
        // stopLoading, called from the bridge thread, must make the view interactive again after
        // the main looper runs.
        onBridgeThread(hall.js::stopLoading);
        hall.idle();
        assertTrue(hallView.isInteractive());
    }

    /**
     * Runs the call on a thread named JavaBridge and blocks until it ends. task.get() rethrows any
     * exception from that thread wrapped in ExecutionException, so a failing call fails the test.
     */
    private static void onBridgeThread(Runnable call) throws Exception {
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Thread(task, "JavaBridge").start();
        task.get();
    }

    /** startWebGame opens WebGameActivity showing the URL; an empty URL keeps it open. */
    @Test
    public void startWebGameShowsGameUrl() {
        Hall hall = Hall.start();
        hall.js.startWebGame("http://127.0.0.1:8765/game.html");
        Intent started = Hall.next(hall.activity);
        // Starting a web game finishes the hall.
        assertTrue(hall.activity.isFinishing());
        ActivityController<WebGameActivity> game = Robolectric.buildActivity(WebGameActivity.class, started).setup();
        // The game screen loads exactly the URL it was given.
        assertEquals("http://127.0.0.1:8765/game.html", shadowOf(Hall.views(game.get(), WebView.class).get(0)).getLastLoadedUrl());

        Activity empty = Robolectric.buildActivity(WebGameActivity.class, new Intent(hall.activity, WebGameActivity.class)
                .putExtra("STRING_GAME_URL", "")).setup().get();
        // An empty game URL leaves the screen open and loads nothing.
        assertFalse(empty.isFinishing());
        assertNull(shadowOf(Hall.views(empty, WebView.class).get(0)).getLastLoadedUrl());
    }

    /** The panel opens with btn_hide_test; its guest-login button reaches home?ssoKey=, its pay button the channel. */
    @Test
    public void panelGuestLoginReachesHomeWithSsoKey() {
        Hall hall = Hall.start();
        View guest = hall.activity.findViewById(R.id.btn_login_yk);
        // The guest-login button stays hidden until btn_hide_test opens the panel.
        assertEquals(View.GONE, guest.getVisibility());
        hall.activity.findViewById(R.id.btn_hide_test).performClick();
        assertEquals(View.VISIBLE, guest.getVisibility());
        guest.performClick();
        // A guest login must end in a load whose URL carries ssoKey=.
        hall.waitFor(() -> hall.lastUrl() != null && hall.lastUrl().contains("ssoKey="));
        // Loading is finished before the pay button is pressed, so the hall is out of its loading
        // state.
        hall.finishLoading();
        hall.activity.findViewById(R.id.btn_channel_pay).performClick();
        // With no pay answer set, the panel's pay button reaches the channel and fails.
        hall.waitFor(() -> hall.lastJs() != null && hall.lastJs().contains("PAG_CALLBACK_channelPayFailed("));
    }

    /**
     * Writes a 64x64 black RGB PNG at a file URI's path and creates missing parent directories
     * first. Only file URIs work, because the path is used directly.
     */
    private static void writePng(Uri uri) throws Exception {
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", file);
    }
}
