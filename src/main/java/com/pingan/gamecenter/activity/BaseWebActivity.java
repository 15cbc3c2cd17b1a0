/*
 * Base for screens that host a GameWebView page and push native events into it as JavaScript
 * calls. onInit registers the broadcast actions and lets the subclass build its content. It then
 * requires that a GameWebView was given through setGameWebView or setContentView. Download
 * progress for other packages reaches the page as a game status, while downloads of this app's own
 * package drive a progress notification and finally an install prompt; install, voice (msc) and
 * network broadcasts are forwarded too. Activity results are held until the page is interactive,
 * replayed from onPageFinished, and turned by request code into login, recharge, exchange, pay or
 * photo callbacks.
 */
package com.pingan.gamecenter.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.data.GameUser;
import com.pingan.gamecenter.js.GameStatus;
import com.pingan.gamecenter.js.LoginResult;
import com.pingan.gamecenter.manager.GamePackageManager;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.resource.MipmapId;
import com.pingan.gamecenter.util.Util;
import com.pingan.gamecenter.view.GameWebView;
import com.pingan.jkframe.activity.BaseActivity;
import com.pingan.jkframe.gson.GsonFactory;
import com.pingan.jkframe.resource.ResourceIds;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class BaseWebActivity extends BaseActivity implements GameWebView.OnPageFinishedListener {
    /**
     * Gson from GsonFactory, used by toJson for every object passed to the page.
     */
    private final Gson gson = new GsonFactory().createGson();
    private GameWebView gameWebView;
    /**
     * The builder, manager and last built notification are created together by the progress -1
     * case. The other progress values use them, which is why the handler first replays -1 when the
     * builder is still null.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Activity results received while the page is not interactive, replayed in arrival order by
     * onPageFinished.
     */
    private List<ActivityResult> pendingResults = Lists.newArrayList();
    /**
     * Formats the wall-clock time shown in the notification, for example 14:05.
     */
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);

    protected String toJson(Object object) {
        return gson.toJson(object);
    }

    public void onVoiceStart() {}

    @Override
    protected final void onBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if (GameBroadcasts.downloadProgressAction.equals(action)) {
            GamePackageManager.DownLoadGameInfo downLoadGameInfo =
                    (GamePackageManager.DownLoadGameInfo) intent.getSerializableExtra("OBJ_GAME_DOWNLOAD_INFO");
            // Progress is 0 when the extra is absent.
            int progress = intent.getIntExtra("INT_GAME_DOWNLOAD_PROGRESS", 0);
            // Only a download of a different package is reported to the page; progress for this
            // app's own package name is shown in the notification below.
            if (!context.getPackageName().equals(downLoadGameInfo.packageName)) {
                GameStatus gameStatus;
                // For other packages, -2 maps to failed, -1 to waiting, 100 or above to
                // downloaded, and any other value to downloading with that progress.
                if (progress == -2) {
                    gameStatus = GameStatus.failed(downLoadGameInfo.packageName);
                } else if (progress == -1) {
                    gameStatus = GameStatus.waiting(downLoadGameInfo.packageName);
                } else if (progress >= 100) {
                    gameStatus = GameStatus.downloaded(downLoadGameInfo.packageName);
                } else {
                    gameStatus = GameStatus.downloading(downLoadGameInfo.packageName, progress);
                }
                gameWebView.callJs("PAG_CALLBACK_gameStatus", toJson(gameStatus));
                return;
            }

            // download of this app's own package: progress is shown in a notification
            if (notificationBuilder == null && progress != -1) {
                // the start (-1) was missed, e.g. this activity was recreated mid-download: set the notification up first
                onBroadcastReceived(context, new Intent(intent).putExtra("INT_GAME_DOWNLOAD_PROGRESS", -1));
            }
            // All posting cases use notification id 111, so each update replaces the same
            // notification.
            switch (progress) {
                case -2:
                    // Failure keeps the builder and rebuilds the notification with failure status,
                    // time, 0% and an empty bar. It makes the notification dismissable and tells
                    // the page DOWNLOAD_FAILED.
                    notification = notificationBuilder.build();
                    notification.contentView.setTextViewText(R.id.download_status, getString(R.string.download_notice_failed));
                    notification.contentView.setTextViewText(R.id.download_time, timeFormat.format(new Date()));
                    notification.contentView.setTextViewText(R.id.download_progress_rate, "0%");
                    notification.contentView.setProgressBar(R.id.download_progress_bar, 100, 0, false);
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(111, notification);
                    gameWebView.callJs("DOWNLOAD_FAILED");
                    return;
                case -1:
                    // Set-up case: creates the manager and builder and fills the custom layout
                    // with a title naming the app and the app icon. It then builds a 0%
                    // notification, which the code after the switch posts as not clearable.
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationBuilder = new NotificationCompat.Builder(this);
                    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_notification);
                    String text = String.format(getString(R.string.download_notice_title), Util.getAppName(this));
                    contentView.setTextViewText(R.id.download_content, text);
                    contentView.setImageViewResource(R.id.download_btn, ResourceIds.getResourceId(context, MipmapId.app_icon));
                    notificationBuilder.setContent(contentView);

                    notificationBuilder.setWhen(System.currentTimeMillis());
                    notificationBuilder.setTicker(getString(R.string.download_notice_ticker));
                    notificationBuilder.setSmallIcon(ResourceIds.getResourceId(context, MipmapId.app_icon));
                    notification = notificationBuilder.build();
                    notification.contentView.setTextViewText(R.id.download_status, getString(R.string.download_notice_doing));
                    notification.contentView.setTextViewText(R.id.download_time, timeFormat.format(new Date()));
                    notification.contentView.setTextViewText(R.id.download_progress_rate, "0%");
                    notification.contentView.setProgressBar(R.id.download_progress_bar, 100, 0, false);
                    break;
                case -3:
                    // Cancels notification 111 without telling the page; the builder stays, so a
                    // later progress value reuses it.
                    notificationManager.cancel(111);
                    return;
                default:
                    // Completion marks the notification 100% and dismissable, then starts the
                    // package installer in a new task for the APK at STRING_APKFILE_PATH.
                    if (progress >= 100) {
                        notification = notificationBuilder.build();
                        notification.contentView.setTextViewText(R.id.download_status, getString(R.string.download_notice_complete));
                        notification.contentView.setTextViewText(R.id.download_time, timeFormat.format(new Date()));
                        notification.contentView.setTextViewText(R.id.download_progress_rate, "100%");
                        notification.contentView.setProgressBar(R.id.download_progress_bar, 100, 100, false);
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(111, notification);
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setAction(Intent.ACTION_VIEW);
                        String filePath = intent.getStringExtra("STRING_APKFILE_PATH");
                        installIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                        context.startActivity(installIntent);
                        return;
                    }
                    // Progress in between only updates the time, percentage text and bar; for
                    // example, 37 shows 37% with the bar at 37 of 100.
                    notification = notificationBuilder.build();
                    notification.contentView.setTextViewText(R.id.download_time, timeFormat.format(new Date()));
                    notification.contentView.setTextViewText(R.id.download_progress_rate, progress + "%");
                    notification.contentView.setProgressBar(R.id.download_progress_bar, 100, progress, false);
                    break;
            }
            // NO_CLEAR keeps the in-progress notification from being swiped away until a failure
            // or completion replaces it.
            notification.flags = Notification.FLAG_NO_CLEAR;
            notificationManager.notify(111, notification);
        } else if (GameBroadcasts.gameInstalledAction.equals(action)) {
            String packageName = intent.getStringExtra("STRING_PACKAGE_NAME");
            // The page gets the installed package together with the version GamePackageManager
            // reads for it.
            int version = GamePackageManager.INSTANCE.getGameVersion(context, packageName);
            gameWebView.callJs("PAG_CALLBACK_gameStatus", toJson(GameStatus.installed(packageName, version)));
        } else if ("mscBegin".equals(action) || "mscEnd".equals(action)) {
            // Voice begin and end call the JavaScript function named in the broadcast with no
            // arguments; error and result pass one string.
            String function = intent.getStringExtra("function");
            gameWebView.callJs(function, (String[]) null);
        } else if ("mscError".equals(action)) {
            String function = intent.getStringExtra("function");
            String errorCode = intent.getStringExtra("errorCode");
            gameWebView.callJs(function, errorCode);
        } else if ("mscResult".equals(action)) {
            String function = intent.getStringExtra("function");
            String result = intent.getStringExtra("result");
            gameWebView.callJs(function, result);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            //网络变化广播
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // An absent or unavailable active network reports unavailable; network types other
            // than mobile and wifi send nothing.
            NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
            if (activeInfo != null && activeInfo.isAvailable()) {
                switch (activeInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        gameWebView.callJs("networkstatus_mobile");
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        gameWebView.callJs("networkstatus_wifi");
                        break;
                    default:
                        break;
                }
            } else {
                gameWebView.callJs("networkstatus_unavailable");
            }
        } else {
            // Any other action is handed to onOtherBroadcast, which is empty by default.
            onOtherBroadcast(context, intent);
        }
    }

    protected abstract void onCreateContent(Bundle savedState);

    protected void setGameWebView(GameWebView webView) {
        gameWebView = webView;
    }

    public void onVoiceEnd() {}

    protected void onOtherBroadcast(Context context, Intent intent) {}

    @Override
    protected final void onInit(Bundle savedState) {
        registerAction("mscBegin");
        registerAction("mscEnd");
        registerAction("mscError");
        registerAction("mscResult");
        registerAction(GameBroadcasts.downloadProgressAction);
        registerAction(GameBroadcasts.gameInstalledAction);
        // The two wifi actions have no branch in onBroadcastReceived, so they are passed on to
        // onOtherBroadcast.
        registerAction("android.net.wifi.WIFI_STATE_CHANGED"); // wifi 开关广播
        registerAction("android.net.wifi.STATE_CHANGE");       // 网络连接状态广播
        registerAction(ConnectivityManager.CONNECTIVITY_ACTION);  // 网络连接变化广播

        onCreateContent(savedState);
        // onCreateContent must have set a GameWebView, directly or by passing one to
        // setContentView; otherwise initialisation fails with a NullPointerException.
        Preconditions.checkNotNull(gameWebView, "gameWebView must be not null. call setGameView.");
        gameWebView.setOnPageFinishedListener(this);

    }

    @Override
    public void onPageFinished() {
        // handle the pending results
        for (ActivityResult result : pendingResults) {
            // Each stored result is passed back through onActivityResult in the order it arrived,
            // then the list is emptied.
            onActivityResult(result.requestCode, result.resultCode, result.data);
        }
        pendingResults.clear();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Resetting the configuration to defaults on every call keeps user settings such as font
        // scale from applying to this activity's resources.
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        if (!gameWebView.isInteractive()) {
            // keep activity results until the page is ready, see onPageFinished()
            pendingResults.add(new ActivityResult(reqCode, resultCode, data));
            return;
        }
        // Request codes: 1000 and 1001 report login success with the current user, or failure.
        // 1004 and 1006 report a finished recharge or exchange only on RESULT_OK. 1005 reports pay
        // finished for any result. 1003 sends the returned user's icons.
        switch (reqCode) {
            case 1000:
            case 1001:
                if (resultCode == RESULT_OK) {
                    gameWebView.callJs("PAG_CALLBACK_login", toJson(LoginResult.success(GameUserManager.INSTANCE.getUser())));
                } else {
                    gameWebView.callJs("PAG_CALLBACK_login", toJson(LoginResult.failure()));
                }
                break;
            case 1004:
                if (resultCode == RESULT_OK) {
                    gameWebView.callJs("PAG_CALLBACK_rechargeFinish", new String[0]);
                }
                break;
            case 1006:
                if (resultCode == RESULT_OK) {
                    gameWebView.callJs("PAG_CALLBACK_exchangeFinish", new String[0]);
                }
                break;
            case 1005:
                gameWebView.callJs("PAG_CALLBACK_payFinish", new String[0]);
                break;
            case 1003:
                if (resultCode == RESULT_OK && data.hasExtra("OBJ_GAME_USER")) {
                    GameUser user = (GameUser) data.getSerializableExtra("OBJ_GAME_USER");
                    gameWebView.callJs("PAG_CALLBACK_photo", toJson(user.getIcons()));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to the web view's goBackOrExit; the default finish is not called
        // here.
        gameWebView.goBackOrExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        // All setContentView overloads end in the two-argument one, so a GameWebView given as the
        // root view is picked up as the page.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (view instanceof GameWebView) {
            setGameWebView((GameWebView) view);
        }
        super.setContentView(view, params);
    }

    /**
     * Holds one deferred onActivityResult call until the page can take it.
     */
    private class ActivityResult implements Serializable {
        private static final long serialVersionUID = 1L;
        private final Intent data;
        private final int requestCode;
        private final int resultCode;

        public ActivityResult(int reqCode, int resultCode, Intent data) {
            this.requestCode = reqCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
