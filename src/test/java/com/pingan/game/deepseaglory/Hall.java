/*
 * Builds the app the way a launcher starts it, inside Robolectric, and wraps its hall screen for
 * tests. start() resolves the manifest's launcher activity and sets it up. The private constructor
 * then takes the first WebView in the window and the object bound to it as PAG_JS. A static field
 * keeps the previous hall so its activity can be taken off EventBus before the next one is built.
 * finishLoading, idle and waitFor drive the main looper so page callbacks and posted work run;
 * loadedUrl, lastUrl and lastJs read what the WebView was last told to load.
 */
package com.pingan.game.deepseaglory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.game.deepseaglory.activity.MainActivity;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.js.GameCenterJavaScriptInterface;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GameCenterApiTest;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test support: the stand-in server and the app started as a user starts it, the page played through PAG_JS. */
public class Hall {
    public final MainActivity activity;
    public final WebView web;
    public final GameCenterJavaScriptInterface js;
    /**
     * URL recorded by the last finishLoading; loadedUrl falls back to it while the WebView's URL
     * is null or a javascript: call.
     */
    private String page;
    /**
     * Hall from the previous start(); being static, it survives from one test to the next in the
     * same run.
     */
    private static Hall current;

    private Hall(MainActivity activity) {
        this.activity = activity;
        // First WebView in layout order; an activity without one makes get(0) throw.
        this.web = views(activity, WebView.class).get(0);
        // The cast fails if an object of another type is bound under the name PAG_JS.
        this.js = (GameCenterJavaScriptInterface) shadowOf(web).getJavascriptInterface("PAG_JS");
    }

    /** The launcher activity of the manifest, created and resumed, with the page it loaded (if online) finished. */
    public static Hall start() {
        // Called before the activity exists so the shared server is there for the requests the
        // activity makes on start.
        StandInServer.shared();
        // Limiting the query to the app's own package means only its manifest's launcher entries
        // are matched.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher match; a manifest with none makes get(0) throw.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // EventBus outlives a Robolectric test: the previous test's hall stops hearing the page's events.
        if (current != null) {
            EventBus.getDefault().unregister(current.activity);
        }
        // setup() takes the activity through create, start and resume; the cast assumes the
        // launcher activity is a MainActivity.
        Hall hall = new Hall((MainActivity) Robolectric.buildActivity(cls, launcher).setup().get());
        current = hall;
        // Offline, the activity loads nothing and getUrl() stays null, so there is no load to
        // finish.
        if (hall.web.getUrl() != null) {
            hall.finishLoading();
        }
        return hall;
    }

    /** Plays the WebView's part: the page in it has finished loading. */
    public void finishLoading() {
        // Recorded before the callbacks run, so loadedUrl still reports this page after the
        // callbacks load javascript: URLs into the WebView.
        page = web.getUrl();
        // Puts the page on the shadow history so back navigation has entries to work with.
        shadowOf(web).pushEntryToHistory(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Started, then finished: the order a real WebView reports a load in.
        client.onPageStarted(web, page, null);
        client.onPageFinished(web, page);
        idle();
    }

    public void idle() {
        try {
            // The short sleep gives background threads, such as HTTP calls to the server, time to
            // post their results before the looper runs everything queued.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void waitFor(BooleanSupplier condition) {
        // Polls at most 500 rounds, about 10 s of sleeping, and stops as soon as the condition
        // holds; the final assert turns a timeout into a test failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The page the hall's WebView shows (javascript: calls to the page aside). */
    public String loadedUrl() {
        // Example: after HOME finishes and a javascript:PAG_CALLBACK_login(...) URL is loaded,
        // getUrl() starts with javascript: and HOME is returned.
        return web.getUrl() == null || web.getUrl().startsWith("javascript:") ? page : web.getUrl();
    }

    /** The last URL loaded in the hall's WebView, javascript: calls to the page included. */
    public String lastUrl() {
        return shadowOf(web).getLastLoadedUrl();
    }

    public String lastJs() {
        String url = lastUrl();
        return url != null && url.startsWith("javascript:") ? url : null;
    }

    /** A new game-center user, registered on the stand-in server and signed in. */
    public GameUser login() throws InterruptedException {
        GameCenterApiTest.register();
        return GameUserManager.INSTANCE.getUser();
    }

    public static Intent next(Activity activity) {
        // Each call removes the returned intent from the shadow's queue; null when nothing more
        // was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every view of the given type in the activity's window, in layout order. */
    public static <T extends View> List<T> views(Activity activity, Class<T> type) {
        return views(activity.getWindow().getDecorView(), type, new ArrayList<>());
    }

    /**
     * Depth-first, each view before its children, appending to found and returning it; callers
     * pass a new list.
     */
    public static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }
}
