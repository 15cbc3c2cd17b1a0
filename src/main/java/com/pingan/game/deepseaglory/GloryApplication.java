/*
 * Sets up the process at startup. attachBaseContext registers the channel handler on the default
 * EventBus, posts an attach event and installs MultiDex. onCreate then posts a create event and a
 * sticky event naming MainActivity. It configures crash reporting so that only the main process,
 * or one whose name cannot be read, uploads, and it initializes analytics, the SDK, speech, game
 * config and WeChat from config values. Last, it starts an asynchronous fetch that parses a white
 * list and stores it in shared preferences.
 */
package com.pingan.game.deepseaglory;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonParseException;
import com.iflytek.cloud.SpeechUtility;
import com.pingan.event.common.ApplicationAttach;
import com.pingan.event.common.ApplicationCreate;
import com.pingan.event.common.MainActivityClassName;
import com.pingan.game.deepseaglory.activity.MainActivity;
import com.pingan.gamecenter.ChannelEventHandler;
import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.bean.GameConfig;
import com.pingan.gamecenter.bean.WeChatApi;
import com.pingan.gamecenter.data.WhiteList;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.gamecenter.util.Util;
import com.pingan.jkframe.analysis.AnalysisUtil;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.gson.GsonFactory;
import com.pingan.jkframe.util.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class GloryApplication extends MultiDexApplication {
    /**
     * Set in attachBaseContext, which Android calls before onCreate, so it is non-null by then.
     */
    private static GloryApplication instance;
    /**
     * Queue stored by onCreate; fetchWhiteList builds a separate queue of its own.
     */
    private RequestQueue requestQueue;

    /**
     * 读取当前应用进程的名字
     *
     * @param pid 当前应用的 pid
     * @return 当前应用的进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process's NUL-separated command line; for pid 1234 this reads
            // /proc/1234/cmdline.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim strips characters up to U+0020, NUL included, so NUL padding after the name
                // is dropped.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    private static void fetchWhiteList(Context context) {
        RequestQueue queue = Volley.newRequestQueue(context);
        // The URL of the registry entry named WhiteList gets ?v= plus the current milliseconds, so
        // each request URL differs and no response cached under an earlier URL is reused.
        StringRequest request = new StringRequest(
                ApiMetaRegistry.getByName("WhiteList").getUrl() + "?v=" + System.currentTimeMillis(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers this on the main thread once the body arrives.
                        saveWhiteList(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure is only logged; whatever list was saved before stays.
                        LogUtil.logError("getWhiteListFailed", error);
                    }
                });
        // Queues the request and returns at once; the response arrives later.
        queue.add(request);
    }

    private static void saveWhiteList(String response) {
        GsonFactory factory = new GsonFactory();
        // A body that is not the white list's JSON is logged like a failed request and keeps the
        // saved list; an empty body yields null, which saveObject refuses.
        WhiteList whiteList;
        try {
            whiteList = factory.createGson().fromJson(response, WhiteList.class);
        } catch (JsonParseException exception) {
            LogUtil.logError("getWhiteListFailed", exception);
            return;
        }
        // Stores under the WHITE_LIST key, overwriting any list saved before.
        SharedPreferencesManager.INSTANCE.saveObject(SharedPreferencesManager.SharedPreferencesObject.WHITE_LIST, whiteList);
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        instance = this;
        // The channel handler is one for the process: it is registered once.
        if (!EventBus.getDefault().isRegistered(ChannelEventHandler.getInstance())) {
            EventBus.getDefault().register(ChannelEventHandler.getInstance());
        }
        // Posted after registration so the handler can receive it; it is not sticky, so
        // subscribers registered later miss it.
        EventBus.getDefault().post(new ApplicationAttach(context));
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().post(new ApplicationCreate(this));
        // Sticky, so a subscriber registered later still receives the latest
        // MainActivityClassName.
        EventBus.getDefault().postSticky(new MainActivityClassName(MainActivity.class.getName()));
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        // Uploads from the main process or from one whose name is unknown; for package p, a
        // process named p:push gives false.
        userStrategy.setUploadProcess(processName == null || processName.equals(getPackageName()));
        userStrategy.setAppChannel(Util.getConfigValue(this, "TD_CHANNEL_ID"));
        CrashReport.setServerUrl(Util.getConfigValue(this, "BUGLY_SERVER_URL"));
        CrashReport.initCrashReport(getApplicationContext(), Util.getConfigValue(this, "BUGLY_ID"), true, userStrategy);
        AnalysisUtil.register(this);
        SdkInitializer.initialize(this);
        // Same TD_CHANNEL_ID value as the crash-report app channel, set only after initialize has
        // run.
        SdkInitializer.setUserId(Util.getConfigValue(this, "TD_CHANNEL_ID"));
        setRequestQueue(Volley.newRequestQueue(this));
        SpeechUtility.createUtility(this, "appid=" + Util.getConfigValue(this, "MSC_APP_ID"));
        // The GAME_URL config value is used as a registry name, not as a URL.
        GameConfig.init(ApiMetaRegistry.getByName(Util.getConfigValue(this, "GAME_URL")));
        WeChatApi.init(Util.getConfigValue(this, "WX_KEY"));
        fetchWhiteList(this);
    }
}
