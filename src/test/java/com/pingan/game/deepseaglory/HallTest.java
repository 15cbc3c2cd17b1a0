/*
 * Tests the hall's start and navigation against the shared StandInServer, each test on a fresh
 * Hall.start(). They play the WebView's side by calling its client callbacks directly: page start,
 * error and finish, URL overrides and the geolocation prompt. Other steps post EventBus events or
 * re-run the application's start-up. Each test then checks the loaded URL, the error layout, the
 * saved white list or the activity started next. Tests that replace a server API restore the
 * previous handler in finally because every test of the run shares one server.
 */
package com.pingan.game.deepseaglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.game.deepseaglory.activity.MainActivity;
import com.pingan.game.deepseaglory.event.RefreshWebviewEvent;
import com.pingan.gamecenter.NativeLoginActivity;
import com.pingan.gamecenter.data.WhiteList;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.gamecenter.util.Util;
import com.pingan.jkframe.api.ApiMetaRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** Start of the game hall, hall navigation. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
    /**
     * Equals the URL that the GAME_URL config entry resolves to through ApiMetaRegistry; the first
     * test checks that both agree.
     */
    private static final String HOME = "http://127.0.0.1:8765/hall/index.html";

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void launcherLoadsTheHomeNamedByGameUrlWithTheBridge() {
        Hall hall = Hall.start();
        // Two-step lookup: the config value names an API entry, and that entry's URL is the page
        // the hall loaded.
        assertEquals(ApiMetaRegistry.getByName(Util.getConfigValue(hall.activity, "GAME_URL")).getUrl(), hall.loadedUrl());
        assertEquals(HOME, hall.loadedUrl());
        assertEquals(11, hall.js.getJsVersion());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, hall.web.getSettings().getMixedContentMode());
    }

    @Test
    public void serverWhiteListIsSavedAndOffListLinksAreDropped() {
        Hall hall = Hall.start();
        // The white list arrives asynchronously after start; nothing below can be checked until it
        // has been saved.
        hall.waitFor(() -> SharedPreferencesManager.INSTANCE.getObject(SharedPreferencesManager.SharedPreferencesObject.WHITE_LIST, WhiteList.class) != null);
        WebViewClient client = shadowOf(hall.web).getWebViewClient();
        // true means the client took the URL over, so the WebView does not load it; the
        // next-intent and loadedUrl checks show nothing else happened either.
        assertTrue(client.shouldOverrideUrlLoading(hall.web, "http://elsewhere.example/page"));
        // The same off-list host with a query containing | is dropped too.
        assertTrue(client.shouldOverrideUrlLoading(hall.web, "http://elsewhere.example/page?q=a|b"));
        // false for the white-listed host: the WebView is left to load the page itself.
        assertFalse(client.shouldOverrideUrlLoading(hall.web, "http://127.0.0.1:8765/hall/game.html"));
        assertNull(Hall.next(hall.activity));
        assertEquals(HOME, hall.loadedUrl());

        // location goes to the white list's pages only
        boolean[] granted = new boolean[2];
        WebChromeClient chrome = shadowOf(hall.web).getWebChromeClient();
        // Each callback stores the allow flag it is given, one slot per origin.
        chrome.onGeolocationPermissionsShowPrompt("http://elsewhere.example/", (origin, allow, retain) -> granted[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:8765/", (origin, allow, retain) -> granted[1] = allow);
        assertFalse(granted[0]);
        assertTrue(granted[1]);
    }

    @Test
    public void aLaterStartWhoseWhiteListAnswerIsNoJsonKeepsTheSavedList() {
        Hall hall = Hall.start();
        hall.waitFor(() -> SharedPreferencesManager.INSTANCE.getObject(SharedPreferencesManager.SharedPreferencesObject.WHITE_LIST, WhiteList.class) != null);
        // the next start behind a Wi-Fi login page, which answers every request with its HTML
        AtomicInteger answered = new AtomicInteger();
        // api() installs the new handler and returns the previous one, which the finally block
        // puts back.
        StandInServer.Api whiteList = StandInServer.shared().api("whitelist", call -> {
            call.reply(200, "text/html", "<html><body>Wi-Fi login</body></html>".getBytes(StandardCharsets.UTF_8));
            answered.incrementAndGet();
        });
        try {
            // Running the application's onCreate again repeats the start-up request for the white
            // list, now answered with HTML and status 200.
            RuntimeEnvironment.getApplication().onCreate();
            hall.waitFor(() -> answered.get() == 1);
            // After the single answer, another 50 rounds of idling give any attempt to parse and
            // save the reply time to run before the saved list is checked.
            for (int i = 0; i < 50; i++) {
                hall.idle();
            }
        } finally {
            StandInServer.shared().api("whitelist", whiteList);
        }
        WhiteList saved = SharedPreferencesManager.INSTANCE.getObject(SharedPreferencesManager.SharedPreferencesObject.WHITE_LIST, WhiteList.class);
        // The list saved from the first, valid answer is still the one kept.
        assertEquals(Collections.singletonList("127.0.0.1"), saved.getHost_list());
    }

    @Test
    public void offlineShowsTheErrorLayoutAndRefreshOnlineReloadsHome() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports no active network before the hall starts, so the activity shows its
        // error layout and loads nothing; loadedUrl is null.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        Hall hall = Hall.start();
        assertNull(hall.loadedUrl());
        assertEquals(View.VISIBLE, hall.activity.findViewById(R.id.error_layout).getVisibility());

        shadowOf(connectivity).setDefaultNetworkActive(true);
        // EventBus delivers on the posting thread, so HOME is already being loaded when post
        // returns and no idling is needed before the check.
        EventBus.getDefault().post(new RefreshWebviewEvent());
        assertEquals(HOME, hall.loadedUrl());
        // The error layout hides only once the reload has finished.
        hall.finishLoading();
        assertEquals(View.GONE, hall.activity.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorLayoutUntilAReloadFinishes() {
        Hall hall = Hall.start();
        WebViewClient client = shadowOf(hall.web).getWebViewClient();
        // the WebView reports a failed load, then finishes the page as it always does
        client.onPageStarted(hall.web, HOME, null);
        client.onReceivedError(hall.web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", HOME);
        client.onPageFinished(hall.web, HOME);
        assertEquals(View.VISIBLE, hall.activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, hall.activity.findViewById(R.id.webView).getVisibility());
        // A clean start and finish without an error restores the WebView and hides the error
        // layout.
        hall.finishLoading();
        assertEquals(View.GONE, hall.activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.VISIBLE, hall.activity.findViewById(R.id.webView).getVisibility());
    }

    @Test
    public void theErrorLayoutStopsAskingForRefreshOnceItsActivityIsDestroyed() {
        // Built directly rather than through Hall.start, and the error is reported without a page
        // start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView web = Hall.views(controller.get(), WebView.class).get(0);
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", HOME);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.error_layout).getVisibility());
        // Registered only after the error is on screen, so the counter only sees refreshes posted
        // during destruction and the 10 s after it.
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        try {
            controller.pause().stop().destroy();
            // Moves the main looper clock forward 10 s and runs any delayed posts that fall due,
            // so a refresh scheduled by the error layout would be counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        } finally {
            // The default EventBus outlives the test, so the counter must not stay registered.
            EventBus.getDefault().unregister(refreshes);
        }
        assertEquals(0, refreshes.count);
    }

    public static class Refreshes {
        int count;

        @Subscribe
        public void refresh(RefreshWebviewEvent event) {
            count++;
        }
    }

    @Test
    public void backGoesBackOnASubPageAndToTheExitFlowOnHome() {
        Hall hall = Hall.start();
        // finishLoading pushes game.html onto the shadow history after the HOME entry pushed by
        // start, leaving a page to go back to.
        hall.web.loadUrl("http://127.0.0.1:8765/hall/game.html");
        hall.finishLoading();
        hall.activity.onBackPressed();
        assertEquals(HOME, hall.loadedUrl());
        assertFalse(hall.activity.isFinishing());
        // HOME is finished again so the hall knows it is on home before the second back press.
        hall.finishLoading();
        hall.activity.onBackPressed();
        assertTrue(hall.activity.isFinishing());
    }

    @Test
    public void backTwiceOnAPageWithoutHistoryExits() {
        Hall hall = Hall.start();
        // the home page replaced itself by another page (location.replace): nothing to go back to
        hall.web.clearHistory();
        hall.web.loadUrl("http://127.0.0.1:8765/hall/game.html");
        hall.finishLoading();
        hall.activity.onBackPressed();
        // Only the state after both presses is checked.
        hall.activity.onBackPressed();
        assertTrue(hall.activity.isFinishing());
    }

    @Test
    public void loginViewLinkOpensNativeLogin() {
        Hall hall = Hall.start();
        // true: the client takes the login.view link over and starts NativeLoginActivity for a
        // result instead.
        assertTrue(shadowOf(hall.web).getWebViewClient().shouldOverrideUrlLoading(hall.web, "http://127.0.0.1:8765/user/login.view"));
        Intent intent = shadowOf(hall.activity).getNextStartedActivityForResult().intent;
        assertEquals(NativeLoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
