/*
 * Wraps a WebView in a FrameLayout that stacks the web content, a loading overlay and a hidden
 * error page, and offers loading, JavaScript calls and back handling on top of it. init builds and
 * configures everything at construction and needs the Context to be an Activity. GameWebViewClient
 * drives the state: page start calls setLoading(true), page finish and load errors call
 * setLoading(false), and an error stores the failing address in pendingUrl and shows the error
 * page until its button reloads it. The notLoading flag written by setLoading gates callJs and
 * goBackOrExit, which both post their work to run later on the UI thread.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Method.WebSocket.WebSocketFactory;
import com.pingan.gamecenter.js.JsInterface;
import com.pingan.gamecenter.lib.R;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.gamecenter.util.UrlUtil;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ViewUtil;

/**
 * 游戏中心网页容器，负责与JS交互
 */
public class GameWebView extends FrameLayout {
    //加载失败，需要重新加载的页面地址
    private String pendingUrl;
    //是否加载过地址（离线启动时不加载）
    private boolean urlLoaded;
    /**
     * Created only in init; it stays null when init returns early (edit mode or a finishing
     * Activity), and destroyWebView is the only method that checks for null.
     */
    private WebView webView;
    //显示loading动画的布局
    private RelativeLayout loadingLayout;
    /**
     * Filled by createLoadingLayout; setLoading casts its drawable to AnimationDrawable, so the
     * loading layout must give this view an animation-list drawable.
     */
    private ImageView loadingAnim;//加载动画
    private ImageView loadingText;//加载文案
    //显示webview内容失败的时候，将其隐藏，展示错误页
    private LinearLayout errorLayout;
    /**
     * Runs through post after a successful page finish only; null means nobody is told.
     */
    private OnPageFinishedListener pageFinishedListener;
    //页面是否加载完成
    private volatile boolean notLoading = true;
    /**
     * When true, setLoading never shows the overlay but still marks the WebView unclickable and
     * blocks JavaScript calls.
     */
    private boolean isHomeView;
    /**
     * Chooses the overlay style in setLoading: white background with the text image when true,
     * transparent background without text when false.
     */
    private boolean isSecondLevelView;

    //页面加载完成的回调
    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    /**
     * Installed by init; a caller that replaces it through setWebViewClient loses the loading and
     * error tracking and must report failures through setLoadFailed.
     */
    public class GameWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);

            //隐藏loading，并且设置游戏中心可以通信
            setLoading(false);

            // A non-null pendingUrl means onReceivedError already fired for this load, so the
            // error page stays up and neither the finished event nor the listener is sent.
            if (pendingUrl == null) {
                //显示webview，隐藏错误页
                showWebView();
                //JS接口中【加载成功的回调】
                callJs("PAG_EVENT_onPageFinished");
                // Posted after the callJs runnable, so the listener runs after the page's finished
                // event has been sent.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageFinishedListener != null) {
                            pageFinishedListener.onPageFinished();
                        }
                    }
                });
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.logInfo("onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
            //显示loading，并且设置游戏中心不可以通信
            setLoading(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.logInfo("onReceivedError:" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            //隐藏loading，并且设置游戏中心可以通信
            setLoading(false);
            // showErrorView stores failingUrl in pendingUrl, which the error button and
            // needsReload use later.
            showErrorView(failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.logInfo("shouldOverrideUrlLoading:" + url);
            // Every navigation is loaded in this same WebView; returning true tells WebView the
            // app handled it, so no link is handed to another app here.
            webView.loadUrl(url);
            return true;
        }
    }

    public GameWebView(Context context) {
        super(context);
        init();
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    //添加GONE的errorLayout，点击按钮时，通知webview重新加载pendingUrl
    private LinearLayout createErrorLayout(Context context) {
        LinearLayout errorLayout = new LinearLayout(context);
        errorLayout.setLayoutParams(ViewUtil.MATCH_PARENT_PARAMS);
        errorLayout.setGravity(Gravity.CENTER);
        //背景图片
        errorLayout.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.app_bg));
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setVisibility(View.GONE);
        //错误页中的图标图片
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(ResourceIds.getResourceId(context, DrawableId.fail));
        errorLayout.addView(imageView);
        //错误页中的文案
        Button button = new Button(context);
        button.setBackgroundDrawable(null);
        button.setText(StringResources.getString(StringId.err_page));
        button.setTextColor(UiFactory.createColorStateList(UiFactory.colorDarkGrey, UiFactory.colorOrange, UiFactory.colorOrange));
        button.setTextSize(16f);
        // Padding values are pixels, not density-independent units.
        button.setPadding(0, 10, 0, 0);

        // Reloads the stored address once and clears it right away; if the retry fails again,
        // onReceivedError stores the address anew.
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击错误页的按钮，webView加载pendingUrl
                if (pendingUrl != null) {
                    webView.loadUrl(pendingUrl);
                    pendingUrl = null;//避免重复请求
                }
            }
        });

        errorLayout.addView(button);
        errorLayout.setVisibility(View.GONE);
        return errorLayout;
    }

    //显示webview，隐藏错误页
    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(GONE);
    }

    //记录失败的地址，隐藏webview并显示错误页
    private void showErrorView(String url) {
        pendingUrl = url;
        // INVISIBLE instead of GONE keeps the WebView in the layout behind the error page.
        webView.setVisibility(INVISIBLE);
        errorLayout.setVisibility(VISIBLE);
    }

    private RelativeLayout createLoadingLayout(Context context) {
        // Inflated without a parent; the root of the layout must be a RelativeLayout because of
        // the cast on return.
        View rootView = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
        loadingAnim = (ImageView) rootView.findViewById(R.id.loading_anim);
        loadingText = (ImageView) rootView.findViewById(R.id.loading_text);

        return (RelativeLayout) rootView;
    }

    /**
     * Joins with commas and turns null entries into empty text; arguments go into the JavaScript
     * verbatim, so string values must already carry their quotes. Example: {"1", null, "'a'"}
     * gives "1,,'a'"; a null or empty array gives "".
     */
    private static String joinArgs(String[] args) {
        if (args == null || args.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int argIndex = 0;
        for (String arg : args) {
            if (arg == null) {
                arg = "";
            }
            if (argIndex > 0) {
                builder.append(",");
            }
            builder.append(arg);
            argIndex++;
        }

        return builder.toString();
    }

    /**
     * Hook for subclasses, called as the last step of init after both clients are installed; it is
     * not called when init returns early.
     */
    protected void onWebViewReady(Activity activity) {
    }

    //初始化webview、loading界面和错误页
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void init() {
        // Returns before anything is built in the layout editor, leaving webView null.
        if (isInEditMode()) {
            return;
        }
        //设置GameWebView上的【水平滚动条】和【垂直滚动条】不显示
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // Any non-Activity context throws ClassCastException here.
        final Activity activity = (Activity) getContext();
        if (activity.isFinishing()) {
            return;
        }

        // Every API type other than "prod" counts as debug: it turns on remote WebView debugging
        // on KitKat and up and console-message dialogs.
        final boolean debugEnabled = !"prod".equals(ApiMetaRegistry.getApiType());
        //用来显示网页的webView
        webView = new WebView(activity);
        webView.setLongClickable(false);//是否允许长按弹出ContextMenu
        //GameWebView框架添加一个webView
        addView(webView, ViewUtil.MATCH_PARENT_PARAMS);

        if (debugEnabled) {
            // setWebContentsDebuggingEnabled is static, so it applies to every WebView in the
            // process.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        //加载动画
        loadingLayout = createLoadingLayout(activity);
        addView(loadingLayout, ViewUtil.MATCH_PARENT_PARAMS);
        //错误页，用来加载失败的时候，提示重新加载
        errorLayout = createErrorLayout(activity);
        addView(errorLayout, ViewUtil.MATCH_PARENT_PARAMS);
        //web设置JavaScriptEnabled为true，使webView加载出来的页面能够响应js
        webView.getSettings().setJavaScriptEnabled(true);
        //web设置BuiltInZoomControls为false，不使用内置缩放控件
        webView.getSettings().setBuiltInZoomControls(false);
        //web设置DomStorageEnabled为true（能够使用DOM storage API）
        webView.getSettings().setDomStorageEnabled(true);
        //web设置AppCacheEnabled为true（能够使用Application Caches API）
        webView.getSettings().setAppCacheEnabled(true);
        //设置应用缓存的最大尺寸为8MB
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        //设置webView在应用缓存中的存储路径
        String appCachePath = activity.getDir("cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(appCachePath);
        //web设置AllowFileAccess为true（webView能够使用文件系统）
        webView.getSettings().setAllowFileAccess(true);
        //web设置DatabaseEnabled为true（能够使用Relational Databases API）
        webView.getSettings().setDatabaseEnabled(true);
        //设置数据库的存储路径
        String databasePath = activity.getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        //不允许https页面加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //固定网页文字缩放为100%，不受系统字体大小影响
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webView.getSettings().setTextZoom(100);
        }

        //API 19 以下向页面注入WebSocketFactory接口
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Exposes a WebSocketFactory object to page JavaScript under the name
            // WebSocketFactory, only below API 19.
            webView.addJavascriptInterface(new WebSocketFactory(webView), "WebSocketFactory");
        }
        //下载链接交给浏览器处理
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url == null) {
                    return;
                }
                // The URL goes to whatever activity handles ACTION_VIEW for it; if none does, the
                // exception is only printed and the download is dropped.
                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                downloadIntent.putExtra("com.android.browser.application_id", activity.getPackageName());
                try {
                    activity.startActivity(downloadIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        //此处设置webViewClient为自己的，主要是为了监听webView加载url的各种状态。
        setWebViewClient(new GameWebViewClient());
        //处理控制台消息、定位权限和缓存配额
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
                //非生产环境下弹框显示控制台信息
                if (debugEnabled && ApiMetaRegistry.isDialog()) {
                    DialogUtil.showMessage(activity, message + " | " + sourceID + " | " + lineNumber);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                //只有白名单内的页面可以定位
                callback.invoke(origin, UrlUtil.isAllowedUrl(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            //缓存达到上限时，将配额扩大为所需大小的两倍
            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Example: a page needing 10 MB gets a 20 MB quota, whatever the current quota
                // was.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }
        });
        //初始化的时候，设置loading不显示
        loadingLayout.setVisibility(GONE);

        onWebViewReady(activity);
    }

    /**
     * Needs init to have run; the object is registered under jsInterface.getInterfaceName() and
     * becomes visible to page scripts from the next page load.
     */
    public void addJsInterface(JsInterface jsInterface) {
        if (isInEditMode()) {
            return;
        }

        webView.addJavascriptInterface(jsInterface, jsInterface.getInterfaceName());
    }

    /***
     * 通过loadUrl调用页面中的JS函数，函数未定义时不执行
     */
    public void callJs(final String functionName, final String... args) {
        if (functionName == null || functionName.length() < 1) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                //正在loading的时候，不调用js方法
                if (!notLoading) {
                    return;
                }
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:");
                builder.append("if(typeof(");
                builder.append(functionName);
                builder.append(")!='undefined'){");
                builder.append(functionName);
                builder.append("(");
                if (args != null) {
                    builder.append(joinArgs(args));
                }
                builder.append(");");
                builder.append("}");
                builder.append(";");
                webView.loadUrl(builder.toString());
                LogUtil.logInfo(builder.toString());
            }
        });
    }

    /**
     * Clears any stored failure and marks that a load was requested, so needsReload returns false
     * until the next error.
     */
    public void loadUrl(String url) {
        pendingUrl = null;//加载新地址时清除待重新加载的地址
        urlLoaded = true;
        webView.loadUrl(url);
    }

    //还没有加载过地址，或上次加载失败后没有重新加载时，需要重新加载
    public boolean needsReload() {
        // Example: before any loadUrl it returns true; after a load that fails, it returns true
        // until loadUrl or the error button clears pendingUrl.
        return !urlLoaded || pendingUrl != null;
    }

    //替换了GameWebViewClient的页面（MainActivity）在加载失败时调用，记录失败的地址
    public void setLoadFailed(String failingUrl) {
        // Only records the address: the error page is not shown, so isErrorShowing stays false.
        pendingUrl = failingUrl;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Destroys the inner WebView but keeps it attached and keeps the field, so no other method
     * should be used afterwards.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
        }
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * Reflects only showErrorView and showWebView; setLoadFailed does not change it.
     */
    public boolean isErrorShowing() {
        return errorLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isInteractive() {
        return notLoading;
    }

    //处理返回：错误页显示时退出，可后退时交给页面处理，否则结束页面
    public void goBackOrExit() {
        // Runs posted; while a page loads the back press is ignored. Otherwise the error page asks
        // the page to exit, a page with history gets PAG_EVENT_onBack if defined or plain history
        // back, and a page without history gets PAG_JS.finish() with no check that it exists.
        post(new Runnable() {
            @Override
            public void run() {
                //webView在loading的时候不处理
                if (!notLoading) {
                    return;
                }
                //错误页显示的时候，退出
                if (isErrorShowing()) {
                    // callJs posts again, so the exit call runs one more message later and is
                    // skipped if a load has started by then.
                    callJs("PAG_JS.exit");
                } else if (webView.canGoBack()) {
                    webView.loadUrl("javascript:if(typeof(PAG_EVENT_onBack)!='undefined'){PAG_EVENT_onBack();}else{window.history.go(-1);}");
                } else {
                    //无法后退时结束页面
                    webView.loadUrl("javascript:PAG_JS.finish();");
                }
            }
        });
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }

    public void setIsHomeView(boolean homeView) {
        isHomeView = homeView;
    }

    public void setIsSecondLevelView(boolean secondLevelView) {
        isSecondLevelView = secondLevelView;
    }

    //设置loading状态，以及webview是否可点击可通信
    public void setLoading(boolean loadingState) {
        // Home views never show the overlay; both other branches start the same animation and
        // differ only in text visibility and background.
        if (loadingState) {
            if (!isHomeView) {
                if (isSecondLevelView) {
                    loadingText.setVisibility(VISIBLE);
                    AnimationDrawable animation = (AnimationDrawable) loadingAnim.getDrawable();
                    animation.start();
                    loadingLayout.setBackgroundResource(android.R.color.white);
                    loadingLayout.setVisibility(VISIBLE);
                } else {
                    loadingText.setVisibility(GONE);
                    AnimationDrawable animation = (AnimationDrawable) loadingAnim.getDrawable();
                    animation.start();
                    loadingLayout.setBackgroundResource(android.R.color.transparent);
                    loadingLayout.setVisibility(VISIBLE);
                }

            }
            webView.setClickable(false);
        } else {
            webView.setClickable(true);
            // Stops the animation even when the overlay was never shown, as for a home view.
            AnimationDrawable animation = (AnimationDrawable) loadingAnim.getDrawable();
            animation.stop();
            loadingLayout.setVisibility(GONE);
        }

        // Updated after the overlay changes, from the WebView callbacks on the UI thread.
        notLoading = !loadingState;
    }

    /**
     * Replaces any earlier listener; null turns the callback off.
     */
    public void setOnPageFinishedListener(OnPageFinishedListener pageFinishedListener) {
        this.pageFinishedListener = pageFinishedListener;
    }

    /**
     * Replaces the client from init, dropping its console dialogs, location check and cache-quota
     * handling.
     */
    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    /**
     * Replacing GameWebViewClient ends the loading overlay, error page and finished-event
     * handling.
     */
    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
