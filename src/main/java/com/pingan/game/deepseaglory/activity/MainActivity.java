/*
 * Hosts the game hall web page in a full-screen activity and ties it to native login, update,
 * download, push and channel SDK flows through EventBus, whose subscriptions run from
 * onCreateContent until onDestroy. Setup binds the GameHallView and error layout, loads the
 * configured home URL and registers the device before starting the push service. MyWebViewClient
 * tracks the current URL and the load error flag, sends special URLs to native screens or other
 * apps, and switches between the web view and the error layout. Login results from the native
 * login screen, the WeChat code exchange and YkLoginEvent end by reloading the home URL with an
 * ssoKey query parameter. Update events record the latest version and show either a popup that
 * closes itself or a dialog limited to once per seven days. Channel SDK and download events are
 * passed on to JavaScript callbacks in the page.
 */
package com.pingan.game.deepseaglory.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.event.channel.ChannelLoginCancel;
import com.pingan.event.channel.ChannelLoginFailed;
import com.pingan.event.channel.ChannelLoginSucceed;
import com.pingan.event.channel.ChannelPayCancel;
import com.pingan.event.channel.ChannelPayFailed;
import com.pingan.event.channel.ChannelPaySucceed;
import com.pingan.event.channel.ChannelSDKLogout;
import com.pingan.event.common.BackPressedExit;
import com.pingan.event.common.MainActivityActivityResult;
import com.pingan.event.common.MainActivityCreate;
import com.pingan.event.common.MainActivityDestroy;
import com.pingan.event.common.MainActivityPause;
import com.pingan.event.common.MainActivityResume;
import com.pingan.event.common.MainActivityStart;
import com.pingan.event.common.MainActivityStop;
import com.pingan.game.deepseaglory.R;
import com.pingan.game.deepseaglory.event.RefreshWebviewEvent;
import com.pingan.game.deepseaglory.msc.Speech;
import com.pingan.game.deepseaglory.push.PushService;
import com.pingan.game.deepseaglory.util.LongPrefs;
import com.pingan.game.deepseaglory.util.NetworkUtil;
import com.pingan.game.deepseaglory.util.UpdateDialogHelper;
import com.pingan.game.deepseaglory.view.NetwordErrorLayout;
import com.pingan.gamecenter.NativeLoginActivity;
import com.pingan.gamecenter.activity.BaseWebActivity;
import com.pingan.gamecenter.bean.GameConfig;
import com.pingan.gamecenter.bean.WeChatApi;
import com.pingan.gamecenter.entry.LoginEntry;
import com.pingan.gamecenter.entry.ServerInfoEntry;
import com.pingan.gamecenter.event.CancelDownloadEvent;
import com.pingan.gamecenter.event.DownloadFinishEvent;
import com.pingan.gamecenter.event.DownloadGameEvent;
import com.pingan.gamecenter.event.DownloadProgressEvent;
import com.pingan.gamecenter.event.GoUrlEvent;
import com.pingan.gamecenter.event.NeedUpdateEvent;
import com.pingan.gamecenter.event.PageFreshEvent;
import com.pingan.gamecenter.event.ReDownloadEvent;
import com.pingan.gamecenter.event.UserCenterEvent;
import com.pingan.gamecenter.event.UserLoginEvent;
import com.pingan.gamecenter.event.UserLogoutEvent;
import com.pingan.gamecenter.event.UserUpgradeEvent;
import com.pingan.gamecenter.event.WXLoginResultEvent;
import com.pingan.gamecenter.event.YkLoginEvent;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.helper.ViewScrollByKeyboardHelper;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.util.DeviceInfoUtil;
import com.pingan.gamecenter.util.SchemeHelper;
import com.pingan.gamecenter.util.UrlUtil;
import com.pingan.gamecenter.view.GameHallView;
import com.pingan.jkframe.analysis.AnalysisUtil;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.ToastUtil;
import com.pingan.ysdk.NotifyJs;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏主界面，承载webview
 */
public class MainActivity extends BaseWebActivity
        implements View.OnClickListener {
    /**
     * Last URL reported by onPageFinished, starting as homeUrl from initWebView; onBackPressed
     * exits whenever it contains homeUrl.
     */
    private String currentUrl;
    /**
     * Set to 1 when a NeedUpdateEvent has update type 1, and back to 0 for other types and after a
     * successful logout.
     */
    private int needUpdateFlag;
    /**
     * Chooses the back path: true walks web history in handleBackInWeb, false uses the counted
     * path in handleBackPress; onPageUrlChanged also returns early while it is true.
     */
    private boolean isSubPage = false;
    /**
     * Substring looked for in each starting URL to decide the home and second-level flags on the
     * web view in onPageStarted.
     */
    private String footBarKey = "showFootBar";
    private String abeamParam = "abeam=1";
    /**
     * Read once when the activity object is built, so GameConfig must be set up before then; page
     * URLs are matched against it by substring, not equality.
     */
    private final String homeUrl = GameConfig.getInstance().getApiConfig().getHomeUrl();
    /**
     * Set by onReceivedError and cleared by onPageStarted; loadPage, updateErrorViewVisibility and
     * refreshWebviewEvent read it to pick which view is visible.
     */
    private boolean loadError = false;
    private Context context;
    /**
     * Shown in place of webView when the network is down or the last load failed.
     */
    private NetwordErrorLayout errorLayout;

    private String packageName;

    /**
     * Installed version code, read in onCreateContent; update UI appears only while it is below
     * latestVersion.
     */
    private int currentVersion;
    /**
     * Version code from the latest NeedUpdateEvent, 0 until one arrives; also passed to the
     * download, re-download and cancel requests.
     */
    private int latestVersion;
    /**
     * Download address from the latest NeedUpdateEvent, used by downloadGameEvent and
     * reDownloadEvent.
     */
    private String downloadUrl;
    private String deviceId;
    private View updatePopupView;
    private PopupWindow updatePopup;
    /**
     * Time of the last "remind later" or recorded update choice, loaded from preferences each time
     * checkUpdate runs.
     */
    private long lastUpdateCheckTime;
    private int unusedFlag = 0;
    private GameHallView webView;

    /**
     * Counts back presses that found no web history; reset to 0 by onPageUrlChanged, and once it
     * is 1 or more handleBackPress goes straight to exitApp.
     */
    private int backPressCount = 0;
    /**
     * Time of the first back press of a pair; backPressedExit finishes only when the next press
     * comes within 2000 ms of it.
     */
    private long lastBackPressTime = 0;
    private static String logTag = "MainActivity";
    /**
     * Seconds left before the update popup closes itself; reset to 10 by showUpdatePopup.
     */
    private int countdownSeconds = 10;
    /**
     * Created and initialised in onCreateContent, so the voice callbacks depend on that having
     * run.
     */
    private Speech speech;

    /*负责监测键盘弹出并使webview整体偏移*/
    private ViewScrollByKeyboardHelper keyboardHelper;

    /**
     * Runs on the main looper, so the popup is dismissed on the UI thread; message code 1 is the
     * only case handled.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updatePopup.dismiss();
                    break;
            }
        }
    };

    /**
     * Counts down once per second and then asks the handler to close the popup. From 10 it runs
     * with 10, 9, …, 0 and posts itself again each time; the twelfth run sees -1 and sends the
     * dismiss message, about 11 seconds after the popup appeared.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds >= 0) {
                countdownSeconds--;
                countdownHandler.postDelayed(this, 1000);
            } else {
                Message message = new Message();
                message.what = 1;
                countdownHandler.sendMessage(message);
                countdownHandler.removeCallbacks(countdownRunnable);
            }
        }
    };

    /**
     * Adds name=value to a URL and returns null for a null or empty URL; the value is appended as
     * given. The separator is '?' when the URL has none yet, otherwise '&'.
     */
    private String appendQueryParam(String url, String name, String value) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }

        int questionMarkIndex = url.indexOf('?');
        int poundSignIndex = url.indexOf('#');
        char separator = (questionMarkIndex == -1) ? '?' : '&';
        String queryParam = separator + name + "=" + value;

        // Any fragment must stay last, so the parameter goes in before '#': "h/a?x=1#top" gives
        // "h/a?x=1&ssoKey=k#top", and "h/a" gives "h/a?ssoKey=k".
        if (poundSignIndex == -1) {
            return url + queryParam;
        } else {
            return url.substring(0, poundSignIndex) + queryParam
                    + url.substring(poundSignIndex);
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url) {
        // Starts loading only when online; offline it shows the error layout without calling
        // loadUrl.
        if (NetworkUtil.isNetworkAvailable(this)) {
            webView.loadUrl(url);
            // loadError here still reflects the previous load, because the client callbacks for
            // the new URL update it later.
            webView.setVisibility(loadError ? View.GONE : View.VISIBLE);
            errorLayout.setVisibility(loadError ? View.VISIBLE : View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets backPressCount back to 0 after a finished page that is neither a sub page nor one whose
     * URL contains homeUrl; null URLs are ignored.
     */
    private void onPageUrlChanged(String url) {
        if (url != null) {
            if (isSubPage || url.contains(homeUrl)) {
                // still on sub page or back to homepage
                return;
            }
            backPressCount = 0;
        }
    }


    /**
     * Registers this device with the package name, device id and channel id; the push service is
     * started only after a successful response.
     */
    private void requestLoginAndStartPush() {
        LoginRequestUtil.registerDevice(
                packageName, deviceId, GameConfig.getInstance().getChannelId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Intent pushServiceIntent = new Intent(context, PushService.class);
                        startService(pushServiceIntent);
                    }
                },
                new Response.ErrorListener() {
                    // A failed registration is ignored, so the push service is not started in that
                    // case.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * Must run before initWebView and the keyboard helper, which use both views.
     */
    private void bindViews() {
        webView = (GameHallView) findViewById(R.id.webView);
        errorLayout = (NetwordErrorLayout) findViewById(R.id.error_layout);

    }

    /**
     * Loads the home page, records it as currentUrl, passes the view to the base class and
     * installs MyWebViewClient for page callbacks.
     */
    private void initWebView() {
        webView.setAppName(GameConfig.getInstance().getKeyPrefix());
        loadPage(homeUrl);
        currentUrl = homeUrl;
        setGameWebView(webView);
        webView.setWebViewClient(new MyWebViewClient());
    }


    /**
     * 显示更新的popup
     */
    private void showUpdatePopup() {
        // Does nothing unless a newer version is known; the popup is created once and reused
        // afterwards.
        if (currentVersion < latestVersion) {
            if (updatePopup == null) {
                createUpdatePopup();
            }
            // Anchored at the top of the window with an x offset of the web view's measured width
            // minus 100 and a y offset of 60.
            updatePopup.showAtLocation(webView, Gravity.TOP, webView.getMeasuredWidth() - 100, 60);
            countdownSeconds = 10;
            // Removing any pending run first stops two countdowns from running at once when the
            // popup is shown again.
            countdownHandler.removeCallbacks(countdownRunnable);
            countdownHandler.postDelayed(countdownRunnable, 0);
        }
    }

    /**
     * Steps back in web history while there is any, otherwise starts the double-tap exit through
     * exitApp.
     */
    private void handleBackInWeb() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exitApp();
        }
    }

    /**
     * After one press has already found no web history, later presses skip history and go straight
     * to exitApp.
     */
    private void handleBackPress() {
        if (backPressCount >= 1) {
            exitAppDirect();
        } else {
            goBackOrExit();
        }

    }

    private void exitAppDirect() {
        exitApp();
    }

    /**
     * Goes back when there is history; otherwise counts the press and starts the double-tap exit.
     */
    private void goBackOrExit() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            backPressCount++;
            exitApp();
        }
    }

    /**
     * Posts BackPressedExit, which backPressedExit handles; the app only finishes on a second
     * press within 2000 ms.
     */
    private void exitApp() {
        EventBus.getDefault().post(new BackPressedExit(this));
    }


    private void checkUpdate() {
        // Defaults to 0 when nothing is stored, so the first check always passes the seven-day
        // test.
        lastUpdateCheckTime = LongPrefs.getLong(context, "VersionUpdateTimeMillis", 0);
        if (currentVersion < latestVersion) {
            // Seven days is 7*24*60*60*1000 = 604,800,000 ms, which fits in an int; the dialog
            // shows only if the stored time is older than that.
            if ((System.currentTimeMillis() - lastUpdateCheckTime) > 7 * 24 * 60 * 60 * 1000) {
                UpdateDialogHelper.show(this, UpdateDialogHelper.DialogType.UPDATE, new RemindLaterListener(), new DownloadGameClickListener(), new RecordUpdateTimeListener());
            }
        }
    }


    /**
     * 根据网络状态和加载结果更新网络错误页面的可见性
     */
    private void updateErrorViewVisibility() {
        // Offline always shows the error layout; online, loadError picks between the web view and
        // the error layout.
        if (NetworkUtil.isNetworkAvailable(this)) {
            webView.setVisibility(loadError ? View.GONE : View.VISIBLE);
            errorLayout.setVisibility(loadError ? View.VISIBLE : View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建更新提示的popup
     */
    private void createUpdatePopup() {
        // Inflated with no parent, so the popup's size is set explicitly to WRAP_CONTENT below.
        updatePopupView = LayoutInflater.from(context).inflate(R.layout.popup_updata_version, null);
        TextView tv_updata_pop = (TextView) updatePopupView.findViewById(R.id.tv_updata_pop);
        RelativeLayout rl_cencel_pop = (RelativeLayout) updatePopupView.findViewById(R.id.rl_cencel_pop);

        updatePopup = new PopupWindow(context);
        updatePopup.setContentView(updatePopupView);
        updatePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        updatePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        updatePopup.setTouchable(true);
        // A background drawable, together with outside touchability, lets a touch outside the
        // popup dismiss it.
        updatePopup.setBackgroundDrawable(new ColorDrawable());
        updatePopup.setOutsideTouchable(true);
        updatePopup.setAnimationStyle(R.style.popwin_anim_style);
        updatePopup.setBackgroundDrawable(new ColorDrawable());

        // Returning false means the popup intercepts no touches and events go through normal
        // dispatch.
        updatePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        tv_updata_pop.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_updata_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online on Wi-Fi starts the download directly; on another network the NOT_WIFI
                // dialog asks first; offline shows a toast and leaves the popup open.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (isWifiConnected(context)) {
                        downloadGameEvent(null);
                    } else {
                        UpdateDialogHelper.show(
                                MainActivity.this,
                                UpdateDialogHelper.DialogType.NOT_WIFI,
                                new RemindLaterListener(),
                                new DownloadGameClickListener(),
                                new RecordUpdateTimeListener());
                    }
                    // The popup closes only when the network is available, after either the
                    // download or the dialog has been started.
                    updatePopup.dismiss();
                } else {
                    ToastUtil.showToast(context, R.string.please_check_network);
                }
            }
        });

        rl_cencel_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePopup.dismiss();
            }
        });

    }


    /**
     * Treats the device as on Wi-Fi only when there is an active network whose type name equals
     * "WIFI"; no active network gives false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getTypeName().equals("WIFI")) {
            return true;
        }

        return false;
    }

    /**
     * Keeps currentUrl, loadError and the web view's loading and page-level flags up to date, and
     * decides which URLs the WebView may load itself.
     */
    private class MyWebViewClient extends WebViewClient {

        public MyWebViewClient() {
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setLoading(false);
            // Tells the page through its JavaScript hook that loading has finished.
            webView.callJs("PAG_EVENT_onPageFinished");
            if (url != null) {
                currentUrl = url;
                onPageUrlChanged(url);
            }
            updateErrorViewVisibility();
        }

        /**
         * The first visibility update uses the error state from the previous load before it is
         * cleared.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            updateErrorViewVisibility();
            //开始加载时清除上次的加载失败状态，错误页面保留到本次加载完成
            loadError = false;
            // "…?showFootBar=1&showFootBarIndex=1" marks the home view; another URL with
            // showFootBar is neither home nor second level; a URL without it is treated as a
            // second-level view.
            if (url.contains(footBarKey)) {
                if (url.contains("showFootBarIndex=1")){
                    webView.setIsHomeView(true);
                }else {
                    webView.setIsHomeView(false);
                }
                webView.setIsSecondLevelView(false);
            } else {
                webView.setIsHomeView(false);
                webView.setIsSecondLevelView(true);
            }
            webView.setLoading(true);
            super.onPageStarted(view, url, favicon);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Raising the flag before updateErrorViewVisibility makes the error layout replace the
            // web view right away.
            loadError = true;
            webView.setLoadFailed(failingUrl);
            webView.setLoading(false);
            updateErrorViewVisibility();
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Returning true keeps the WebView from loading the URL itself; only null URLs and http(s)
         * URLs other than login or register pages reach the default handling.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                // URLs that UrlUtil does not allow are dropped silently.
                if (!UrlUtil.isAllowedUrl(url)) {
                    return true;
                }
                SchemeHelper schemeHelper = new SchemeHelper(url);
                // A go-back link closes the whole activity instead of navigating.
                if (schemeHelper.isGoBack()) {
                    MainActivity.this.finish();
                    return true;
                }
                if ("http".equals(schemeHelper.getScheme()) || "https".equals(schemeHelper.getScheme())) {
                    // Web login and register pages are replaced by the native login screen, whose
                    // result arrives in onActivityResult with request code 1008.
                    if (url.contains("login.view") || url.contains("register.view")) {
                        userLoginEvent(null);
                        return true;
                    }
                } else if ("intent".equals(schemeHelper.getScheme()) || "market".equals(schemeHelper.getScheme())) {
                    try {
                        // The BROWSABLE category and the cleared component and selector limit the
                        // parsed intent to activities that accept browsable links.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        MainActivity.this.startActivity(intent);
                        return true;
                    } catch (URISyntaxException e) {
                        // A URL that cannot be parsed is only logged, and the WebView still does
                        // not load it.
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    try {
                        // Any other scheme is handed to the system as a data-only intent; if no
                        // app handles it, a toast is shown, worded for WeChat when the URL
                        // contains "weixin".
                        Intent intent = new Intent();
                        intent.setData(schemeHelper.getUri());
                        MainActivity.this.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException anf) {
                        if (url.contains("weixin")) {
                            Toast.makeText(context, R.string.wx_app_installed, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.app_installed, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Posts DownloadGameEvent, which downloadGameEvent handles with the stored version and
     * download URL.
     */
    private class DownloadGameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new DownloadGameEvent());
        }
    }

    /**
     * Storing the current time makes checkUpdate skip the dialog for the next seven days.
     */
    private class RemindLaterListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LongPrefs.putLong(MainActivity.this, "VersionUpdateTimeMillis", System.currentTimeMillis());
        }
    }

    /**
     * Same effect as RemindLaterListener: it stores the current time so the dialog is held back
     * for seven days.
     */
    private class RecordUpdateTimeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LongPrefs.putLong(MainActivity.this, "VersionUpdateTimeMillis", System.currentTimeMillis());
        }
    }


    /**
     * Versions before Lollipop use the older synchronous removal calls; newer ones use the
     * asynchronous forms with no completion callback.
     */
    private void clearCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
        } else {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Voice input is driven by the Speech instance created in onCreateContent; onVoiceEnd stops
     * it.
     */
    @Override
    public void onVoiceStart() {
        speech.start(this);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);
        // Registering before the rest of setup lets events posted during setup, such as login or
        // update events, reach this activity.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new MainActivityCreate(this, savedInstanceState));
        context = this;

        AnalysisUtil.trackPageStart(this, getString(R.string.app_name));
        AnalysisUtil.trackEvent(this, "123", "123");


        this.speech = new Speech();
        this.speech.init(this);
        this.packageName = context.getPackageName();
        // The package name and device id must be set before requestLoginAndStartPush, which sends
        // them with the registration.
        this.deviceId = DeviceInfoUtil.getDeviceUniqueId(context);
        this.currentVersion = GamePackageManager.INSTANCE.getGameVersion(this.context, this.packageName);
        bindViews();
        initWebView();
        // Needs webView from bindViews; dispatchTouchEvent relies on this helper existing.
        keyboardHelper=new ViewScrollByKeyboardHelper(webView);
        keyboardHelper.setScrollListener(new ViewScrollByKeyboardHelper.OnScrollListener() {
            @Override
            public void onScrollOffset(int offset) {
                // Each keyboard scroll hides the system bars again, since the keyboard can bring
                // them back.
                hideSystemUi();
            }
        });
        LoginRequestUtil.fetchServerInfo();
        requestLoginAndStartPush();
    }

    /**
     * Exchanges a login token for server info; a code of "0000" reloads the home URL with that
     * response's ssoKey, and any other code or a network error clears the loading state.
     */
    public void loginWithSso(String loginToken) {
        LoginRequestUtil.queryServerInfoBySid(loginToken, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ServerInfoEntry serverInfoEntry = new Gson().fromJson(response, ServerInfoEntry.class);
                if ("0000".equals(serverInfoEntry.getCode())) {
                    String url = appendQueryParam(homeUrl, "ssoKey", serverInfoEntry.getConfigs().getSsoKey());
                    loadPage(url);
                } else {
                    webView.setLoading(false);
                    ToastUtil.showToast(MainActivity.this, "登录失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                webView.setLoading(false);
                LogUtil.logError("VolleyError=" + error.getMessage());
            }
        });
    }

    @Override
    public void onVoiceEnd() {
        speech.stop();
    }

    /**
     * The first press shows a toast and starts a 2000 ms window; a press inside that window
     * finishes the activity, and one after it starts a new window.
     */
    @Subscribe(priority = 0)
    public void backPressedExit(BackPressedExit ev) {
        if ((System.currentTimeMillis() - this.lastBackPressTime) > 2000) {
            Toast.makeText(context, R.string.tap_again_to_exit, Toast.LENGTH_SHORT).show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * From KitKat on, uses sticky immersive mode so swiped-in bars hide again; older versions rely
     * only on the fullscreen window flag.
     */
    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            );

        }
    }

    /**
     * Cancels the download described by the package name and latestVersion; latestVersion is 0
     * unless a NeedUpdateEvent has arrived.
     */
    @Subscribe
    public void cancelDownloadEvnet(CancelDownloadEvent ev) {
        GamePackageManager.INSTANCE.cancleDownloadGame(context,
                new GamePackageManager.DownLoadGameInfo(
                        this.packageName,
                        this.latestVersion,
                        GameConfig.getInstance().getKeyPrefix(),
                        true
                )
        );
    }

    /**
     * Each channel SDK event below is passed to the page as the matching PAG_CALLBACK JavaScript
     * function, with the event's error, account or order data as arguments.
     */
    @Subscribe
    public void channelLoginCanceld(ChannelLoginCancel ev) {
        webView.callJs("PAG_CALLBACK_channelLoginCancel");
    }

    @Subscribe
    public void channelLoginFailed(ChannelLoginFailed ev) {
        webView.callJs("PAG_CALLBACK_channelLoginError", ev.getErrorMessage());
    }

    @Subscribe
    public void channelLoginSucceed(ChannelLoginSucceed ev) {
        webView.callJs("PAG_CALLBACK_channelLoginSuccess", ev.getAccount());
    }

    @Subscribe
    public void channelLogout(ChannelSDKLogout ev) {
        webView.callJs("PAG_CALLBACK_channelLogout");
    }

    @Subscribe
    public void channelPayCancel(ChannelPayCancel ev) {
        webView.callJs("PAG_CALLBACK_channelPayCancel");
    }

    @Subscribe
    public void channelPayFailed(ChannelPayFailed ev) {
        webView.callJs("PAG_CALLBACK_channelPayFailed", ev.getErrorCode(), ev.getErrorMessage());
    }

    @Subscribe
    public void channelPaySucceed(ChannelPaySucceed ev) {
        webView.callJs("PAG_CALLBACK_channelPaySuccess", ev.getOrderId(), ev.getPayResult());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down, the tap's y position plus 50 px becomes the keyboard scroll offset;
        // a tap at y = 900 sets 950.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            keyboardHelper.setScrollOffset((int) ev.getY()+50);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tells the page whether the game download succeeded or failed.
     */
    @Subscribe
    public void downloadFinishEvent(DownloadFinishEvent ev) {
        if (ev.isSuccess()) {
            NotifyJs.notifyDownloadSuccess(webView);
        } else {
            NotifyJs.notifyDownloadFailed(webView);
        }

    }

    /**
     * Also called directly from the update popup with a null event, which is never read; the
     * request uses the stored latestVersion and downloadUrl.
     */
    @Subscribe
    public void downloadGameEvent(DownloadGameEvent ev) {
        GamePackageManager.INSTANCE.downloadGame(
                context,
                new GamePackageManager.DownLoadGameInfo(
                        this.packageName,
                        this.latestVersion,
                        GameConfig.getInstance().getKeyPrefix(),
                        this.downloadUrl
                )
        );
    }

    @Subscribe
    public void downloadProgressEvent(DownloadProgressEvent ev) {
        NotifyJs.notifyDownloadProgress(webView, ev.getProgress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goUrlEvent(GoUrlEvent ev) {
        loadPage(ev.getUrl());
    }

    /**
     * Stores the download URL and version before either path runs, because both update paths and
     * later downloads read them. Type 1 shows the popup with no time limit, while any other type
     * goes through the seven-day check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needUpdateEvent(NeedUpdateEvent ev) {
        this.downloadUrl = ev.getDownloadUrl();
        this.latestVersion = ev.getVersionCode();
        if (1 == ev.getUpdateType()) {
            this.needUpdateFlag = 1;
            showUpdatePopup();
        } else {
            this.needUpdateFlag = 0;
            checkUpdate();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Posted before local handling so other subscribers see every result, including ones this
        // activity ignores.
        EventBus.getDefault().post(new MainActivityActivityResult(
                this,
                requestCode,
                resultCode,
                data
        ));
        switch (requestCode) {
            // Request code 1008 comes from userLoginEvent and userUpgradeEvent; RESULT_OK adds the
            // returned ssoKey to the home URL, and any other result reloads the plain home URL.
            case 1008: {
                String url = homeUrl;
                if (resultCode == RESULT_OK) {
                    String ssoKey = data.getStringExtra("ssoKey");
                    url = appendQueryParam(homeUrl, "ssoKey", ssoKey);
                }
                loadPage(url);
                break;
            }
            default:
                break;
        }
    }

    /**
     * On a page whose URL contains homeUrl, back always goes to the double-tap exit; elsewhere
     * isSubPage picks the web-history path or the counted path.
     */
    public void onBackPressed() {
        if (currentUrl != null && currentUrl.contains(homeUrl)) {
            exitApp();
            return;
        }
        if (isSubPage) {
            handleBackInWeb();
            return;
        } else {
            handleBackPress();
        }
    }

    protected void onDestroy() {
        // Posted before teardown so subscribers can still use the activity and its web view.
        EventBus.getDefault().post(new MainActivityDestroy(this));

        AnalysisUtil.trackPageEnd(this, getString(R.string.app_name));
        if (webView != null) {
            webView.removeAllViews();
            webView.destroyWebView();
        }
        // Unregistering before super.onDestroy stops EventBus from sending events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        Log.e(logTag, "onNewIntent");
        super.onNewIntent(intent);
    }

    /**
     * onPause, onResume, onStart and onStop each call super first and then post their matching
     * lifecycle event for other subscribers.
     */
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new MainActivityPause(this));
    }

    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new MainActivityResume(this));
    }

    protected void onStart() {
        super.onStart();
        EventBus.getDefault().post(new MainActivityStart(this));
    }

    protected void onStop() {
        super.onStop();
        EventBus.getDefault().post(new MainActivityStop(this));
        // Closes the update popup and dialog and stops the countdown, so none of them outlives the
        // visible activity.
        if (updatePopup != null && updatePopup.isShowing()) {
            updatePopup.dismiss();
        }
        UpdateDialogHelper.dismiss();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the system bars again whenever the window gets focus back, for example after a
        // dialog or a return from another app.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    /**
     * Reloads the home page, showing the error layout instead if the device is offline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pageFreshEvent(PageFreshEvent ev) {
        loadPage(homeUrl);
    }

    @Subscribe
    public void reDownloadEvent(ReDownloadEvent ev) {
        // Like the download request, it uses the stored latestVersion and downloadUrl, but without
        // the key prefix.
        GamePackageManager.INSTANCE.reDownloadGame(
                this.context,
                new GamePackageManager.DownLoadGameInfo(
                        this.packageName,
                        this.latestVersion,
                        this.downloadUrl
                )
        );
    }

    @Subscribe
    public void refreshWebviewEvent(RefreshWebviewEvent ev) {
        // Refreshes server info and reloads home only when the web view reports that it needs a
        // reload; visibility follows the same rules as loadPage.
        if (NetworkUtil.isNetworkAvailable(this)) {
            LoginRequestUtil.fetchServerInfo();
            if (webView.needsReload()) {
                webView.loadUrl(this.homeUrl);
            }
            this.webView.setVisibility(loadError ? View.GONE : View.VISIBLE);
            this.errorLayout.setVisibility(loadError ? View.VISIBLE : View.GONE);
        } else {
            this.webView.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userCenterEvent(UserCenterEvent ev) {
    }

    /**
     * Opens the native login screen; its result is handled under request code 1008 in
     * onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginEvent(UserLoginEvent ev) {
        Intent intent = new Intent(this, NativeLoginActivity.class);
        startActivityForResult(intent, 1008);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLogoutEvent(UserLogoutEvent ev) {
        com.xiaomi.gamecenter.sdk.c.a(this).a(LoginRequestUtil.LOGOUT_URL, null, null, new Response.Listener<String>() {
            // On a successful logout, the update flag is cleared, cookies are removed and the home
            // page is reloaded; on failure the error is only logged.
            public void onResponse(String response) {
                needUpdateFlag = 0;
                clearCookies();
                loadPage(homeUrl);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("logout error!", error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpgradeEvent(UserUpgradeEvent event) {
        // Opens the same login screen with the userUpgrade extra, sharing request code 1008 and
        // its result handling.
        Intent intent = new Intent(this, NativeLoginActivity.class);
        intent.putExtra("userUpgrade", true);
        startActivityForResult(intent, 1008);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginResultEvent(WXLoginResultEvent event) {
        // Shows loading until the chain ends; every failure path clears it, and success continues
        // in loginWithSso.
        webView.setLoading(true);
        LoginRequestUtil.weixinLogin(event.getCode(), WeChatApi.getInstance().getAppId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoginEntry loginEntry = new Gson().fromJson(response, LoginEntry.class);
                String code = loginEntry.getCode();
                // Only code "0000" counts as success; every other code shows the server's message
                // as a toast.
                boolean errorHandled = true;
                switch (code) {
                    case "0000":
                        errorHandled = false;
                        break;
                    default:
                        break;
                }
                if (!errorHandled) {
                    loginWithSso(loginEntry.getLoginToken());
                } else {
                    webView.setLoading(false);
                    ToastUtil.showToast(MainActivity.this, loginEntry.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                webView.setLoading(false);
                LogUtil.logError("wxLoginError", error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ykLoginEvent(YkLoginEvent event) {
        // Asks for server info with no token and, like loginWithSso, reloads home with the
        // returned ssoKey when the code is "0000".
        webView.setLoading(true);
        LoginRequestUtil.queryServerInfo(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ServerInfoEntry serverInfoEntry = new Gson().fromJson(response, ServerInfoEntry.class);
                if ("0000".equals(serverInfoEntry.getCode())) {
                    String url = appendQueryParam(homeUrl, "ssoKey", serverInfoEntry.getConfigs().getSsoKey());
                    loadPage(url);
                } else {
                    webView.setLoading(false);
                    ToastUtil.showToast(MainActivity.this, "登录失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                webView.setLoading(false);
                LogUtil.logError("VolleyError=" + error.getMessage());
            }
        });
    }

}
