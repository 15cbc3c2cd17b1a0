/*
 * Debug panel of buttons that each trigger one app feature by hand. Most buttons post an event on
 * EventBus for other code to handle; others call WeChat login and share, clear downloaded files,
 * fetch a push message, measure image compression or crash the app. initViews inflates the layout,
 * looks up every button and registers this view as their click listener, and onClick dispatches on
 * the view id. A toggle button hides or shows all the other buttons according to its own label.
 * The push button fetches a message from the server, shows it as a notification and stores the
 * time of the response in LongPrefs.
 */
package com.pingan.game.deepseaglory.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.pingan.event.channel.ChannelJSLogout;
import com.pingan.event.channel.ChannelLogin;
import com.pingan.event.channel.ChannelPay;
import com.pingan.game.deepseaglory.R;
import com.pingan.game.deepseaglory.push.NotificationClickReceiver;
import com.pingan.game.deepseaglory.util.LongPrefs;
import com.pingan.gamecenter.bean.GameConfig;
import com.pingan.gamecenter.bean.WeChatApi;
import com.pingan.gamecenter.event.NeedUpdateEvent;
import com.pingan.gamecenter.event.PageFreshEvent;
import com.pingan.gamecenter.event.UserLoginEvent;
import com.pingan.gamecenter.event.UserLogoutEvent;
import com.pingan.gamecenter.event.UserUpgradeEvent;
import com.pingan.gamecenter.event.YkLoginEvent;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.service.GameDownLoadService;
import com.pingan.gamecenter.util.DeviceInfoUtil;
import com.pingan.gamecenter.util.ShareHelper;
import com.pingan.jkframe.util.ToastUtil;
import com.pingan.ysdk.WXShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TestView extends LinearLayout implements View.OnClickListener {

    /**
     * Each button is bound in initViews; an id missing from view_test leaves its field null, and
     * the setOnClickListener call there then throws.
     */
    private Button loginYkButton;
    private Button userUpgradeButton;
    private Button platformLoginButton;
    private Button loginWechatButton;
    private Button logoutButton;
    private Button shareSessionButton;
    private Button shareTimelineButton;
    private Button shareFavoriteButton;
    private Button hideTestButton;
    private Button upgrade1Button;
    private Button upgrade2Button;
    private Button pageFreshButton;
    private Button deleteApkButton;
    private Button pushButton;
    private Button iconSizeButton;
    private Button crashButton;

    /**
     * The channel buttons post events that carry getContext() cast to Activity, so this view must
     * be inflated with an Activity context or those clicks throw ClassCastException.
     */
    private Button channelLoginButton;
    private Button channelLogoutButton;
    private Button channelPayButton;

    public TestView(Context context) {
        this(context, null);
    }

    public TestView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every button shares this view as its listener, so onClick must tell them apart by view id.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.view_test, this);
        loginYkButton = (Button) findViewById(R.id.btn_login_yk);
        userUpgradeButton = (Button) findViewById(R.id.btn_user_upgrade);
        platformLoginButton = (Button) findViewById(R.id.btn_login_1768);
        loginWechatButton = (Button) findViewById(R.id.btn_login_wechat);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        shareSessionButton = (Button) findViewById(R.id.btn_share_session);
        shareTimelineButton = (Button) findViewById(R.id.btn_share_timeline);
        shareFavoriteButton = (Button) findViewById(R.id.btn_share_favorite);
        hideTestButton = (Button) findViewById(R.id.btn_hide_test);
        upgrade1Button = (Button) findViewById(R.id.btn_upgrade1);
        upgrade2Button = (Button) findViewById(R.id.btn_upgrade2);
        pageFreshButton = (Button) findViewById(R.id.btn_page_fresh);
        deleteApkButton = (Button) findViewById(R.id.btn_delete_apk);
        pushButton = (Button) findViewById(R.id.btn_push);
        iconSizeButton = (Button) findViewById(R.id.btn_icon_size);
        crashButton = (Button) findViewById(R.id.btn_crash);

        channelLoginButton = (Button) findViewById(R.id.btn_channel_login);
        channelLogoutButton = (Button) findViewById(R.id.btn_channel_logout);
        channelPayButton = (Button) findViewById(R.id.btn_channel_pay);

        loginYkButton.setOnClickListener(this);
        userUpgradeButton.setOnClickListener(this);
        platformLoginButton.setOnClickListener(this);
        loginWechatButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        shareSessionButton.setOnClickListener(this);
        shareTimelineButton.setOnClickListener(this);
        shareFavoriteButton.setOnClickListener(this);
        hideTestButton.setOnClickListener(this);
        upgrade1Button.setOnClickListener(this);
        upgrade2Button.setOnClickListener(this);
        pageFreshButton.setOnClickListener(this);
        deleteApkButton.setOnClickListener(this);
        pushButton.setOnClickListener(this);
        iconSizeButton.setOnClickListener(this);
        crashButton.setOnClickListener(this);
        channelLoginButton.setOnClickListener(this);
        channelLogoutButton.setOnClickListener(this);
        channelPayButton.setOnClickListener(this);
    }

    /**
     * Builds a notification whose tap sends a broadcast to NotificationClickReceiver, with the
     * push id and link as extras.
     */
    private void showPushNotification(String title, String content, String pushContentId, String pushLink) {
        Intent intent = new Intent(getContext(), NotificationClickReceiver.class);
        intent.putExtra("push_content_id", pushContentId);
        intent.putExtra("push_link", pushLink);
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later push
        // overwrites the extras of an earlier one instead of creating a second intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
        builder.setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(getContext().getString(R.string.app_name))
                .setSmallIcon(R.mipmap.app_icon)
                .setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // This flag makes the notification remove itself when it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 200 means each new push notification replaces the one already shown rather
        // than stacking.
        manager.notify(200, notification);
    }

    /**
     * Toggles every test button except hideTestButton, which stays visible so the panel can be
     * reopened; its label records the current state for the next click.
     */
    private void setButtonVisible(boolean isVisible) {
        if (isVisible) {
            loginYkButton.setVisibility(VISIBLE);
            userUpgradeButton.setVisibility(VISIBLE);
            platformLoginButton.setVisibility(VISIBLE);
            loginWechatButton.setVisibility(VISIBLE);
            logoutButton.setVisibility(VISIBLE);
            shareSessionButton.setVisibility(VISIBLE);
            shareTimelineButton.setVisibility(VISIBLE);
            shareFavoriteButton.setVisibility(VISIBLE);
            upgrade1Button.setVisibility(VISIBLE);
            upgrade2Button.setVisibility(VISIBLE);
            pageFreshButton.setVisibility(VISIBLE);
            deleteApkButton.setVisibility(VISIBLE);
            pushButton.setVisibility(VISIBLE);
            iconSizeButton.setVisibility(VISIBLE);
            crashButton.setVisibility(VISIBLE);

            channelLoginButton.setVisibility(VISIBLE);
            channelLogoutButton.setVisibility(VISIBLE);
            channelPayButton.setVisibility(VISIBLE);
            hideTestButton.setText("隐藏测试按钮");
        } else {
            loginYkButton.setVisibility(GONE);
            userUpgradeButton.setVisibility(GONE);
            platformLoginButton.setVisibility(GONE);
            loginWechatButton.setVisibility(GONE);
            logoutButton.setVisibility(GONE);
            shareSessionButton.setVisibility(GONE);
            shareTimelineButton.setVisibility(GONE);
            shareFavoriteButton.setVisibility(GONE);
            upgrade1Button.setVisibility(GONE);
            upgrade2Button.setVisibility(GONE);
            pageFreshButton.setVisibility(GONE);
            deleteApkButton.setVisibility(GONE);
            pushButton.setVisibility(GONE);
            iconSizeButton.setVisibility(GONE);
            crashButton.setVisibility(GONE);

            channelLoginButton.setVisibility(GONE);
            channelLogoutButton.setVisibility(GONE);
            channelPayButton.setVisibility(GONE);
            hideTestButton.setText("显示测试按钮");
        }
    }

    /**
     * Cases end in break except the WeChat guard, which returns, and the crash case, which throws.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                EventBus.getDefault().post(new UserLogoutEvent());
                break;
            case R.id.btn_user_upgrade:
                EventBus.getDefault().post(new UserUpgradeEvent());
                break;
            // The two upgrade buttons post the same download URL and 101, and differ only in the
            // first constructor argument.
            case R.id.btn_upgrade1:
                EventBus.getDefault().post(new NeedUpdateEvent(0, 101, "https://img.cdn-host.example/game/upload/apk/2018/03/15/230739/HZMahjong-104.apk"));
                break;
            case R.id.btn_upgrade2:
                EventBus.getDefault().post(new NeedUpdateEvent(1, 101, "https://img.cdn-host.example/game/upload/apk/2018/03/15/230739/HZMahjong-104.apk"));
                break;
            case R.id.btn_login_1768:
                EventBus.getDefault().post(new UserLoginEvent());
                break;
            case R.id.btn_hide_test: {
                // The label contains "显示" (show) only after setButtonVisible(false), so a click on
                // a hidden panel shows it and a click on a shown panel hides it; the first click
                // depends on the label set in the layout.
                boolean isShow = hideTestButton.getText().toString().contains("显示");
                setButtonVisible(isShow);
                break;
            }
            case R.id.btn_login_yk:
                EventBus.getDefault().post(new YkLoginEvent());
                break;
            case R.id.btn_login_wechat: {
                // Returns without sending when WeChat is not installed, and gives the user no
                // feedback.
                if (!WeChatApi.getInstance().getWxApi().isWXAppInstalled()) {
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for a login with access to the user's profile; state is
                // sent with the request and returned with the auth response.
                req.scope = "snsapi_userinfo";
                req.state = "weichat_sdk_demo";
                WeChatApi.getInstance().getWxApi().sendReq(req);
                break;
            }
            case R.id.btn_share_session: {
                // The session and timeline buttons pass identical arguments except the final
                // boolean, which is false here and true for timeline.
                ShareHelper.getInstance().shareWebpage(getContext(), "https://m.game-portal.example/?act=ios_game&st=main&track_u=pingtaiqudao#downLoadBra", "title", "content content content", "https://img.cdn-host.example/game/upload/2018_08/15342349271208.png", "webpage", false);
                break;
            }
            case R.id.btn_share_timeline: {
                ShareHelper.getInstance().shareWebpage(getContext(), "https://m.game-portal.example/?act=ios_game&st=main&track_u=pingtaiqudao#downLoadBra", "title", "content content content", "https://img.cdn-host.example/game/upload/2018_08/15342349271208.png", "webpage", true);
                break;
            }
            case R.id.btn_share_favorite: {
                // Uses a different helper from the other two share buttons, sharing to the
                // favorites scene with the app icon as the image.
                WXShareUtils.share("WXSceneFavorite", "微信收藏分享标题", "微信收藏分享描述", R.mipmap.app_icon);
                break;
            }
            case R.id.btn_page_fresh:
                EventBus.getDefault().post(new PageFreshEvent());
                break;
            case R.id.btn_delete_apk: {
                // Removes only plain files directly inside the download directory; subdirectories
                // and their contents stay, and failed deletes are ignored.
                File downloadDir = new File(GameDownLoadService.getDownloadDir());
                File[] files = downloadDir.listFiles();
                // listFiles() returns null when the directory does not exist yet
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }

                // Resets the stored VersionUpdateTimeMillis to 0 after the files are cleared, even
                // when the directory was missing.
                LongPrefs.putLong(getContext(), "VersionUpdateTimeMillis", 0);
                break;
            }
            case R.id.btn_push: {
                String packageName = getContext().getPackageName();
                String deviceUniqueId = DeviceInfoUtil.getDeviceUniqueId(getContext());
                String appName = GameConfig.getInstance().getAppName();

                // No error listener is passed, so parsePushResponse and its timestamp write run
                // only when a response arrives.
                LoginRequestUtil.pushAndroid(packageName, deviceUniqueId, appName, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parsePushResponse(response);
                    }
                }, null);
                break;
            }
            case R.id.btn_icon_size: {
                Bitmap srcBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_bg);
                // Reports the compressed size in whole kilobytes by integer division; for example,
                // 1500 bytes shows as 1K and 900 bytes as 0K.
                byte[] data = ShareHelper.compressBitmap(srcBitmap, true);
                int size = data.length;
                ToastUtil.showToast(getContext(), "图片转换后大小为：" + size / 1024 + "K");
                break;
            }
            case R.id.btn_crash:
                // Throws out of the click handler with no catch here, so the app crashes unless
                // something upstream handles it; the throw also ends this case.
                throw new NullPointerException("bugly崩溃测试");
            case R.id.btn_channel_login:
                EventBus.getDefault().post(new ChannelLogin((Activity)getContext()));
                break;
            case R.id.btn_channel_logout:
                EventBus.getDefault().post(new ChannelJSLogout((Activity)getContext()));
                break;
            case R.id.btn_channel_pay:
                // A fixed sample order payload that the event carries as a plain string.
                String data = "{\"cpOrderId\":\"CP_20160011234\", \"cpOrderTime\":1465288990, \"amount\":1, \"count\":1, \"cpCustomInfo\":\"101_2_3\", \"productName\":\"2 件 3 级 防 护 衣 \", \"productCode\":\"101\"}";
                EventBus.getDefault().post(new ChannelPay((Activity)getContext(), data));
                break;
        }
    }

    /**
     * Expects a JSON object whose code is "00" and whose data object holds push_content, title,
     * push_content_id and push_link; a missing string field reads as empty through optString.
     */
    private void parsePushResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Any other code, or no code at all, skips the notification but still reaches the
            // timestamp write.
            if (jsonObject.optString("code").equals("00")) {
                // getJSONObject throws when data is absent or is not an object, which sends
                // control to the catch below.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String pushContent = dataObject.optString("push_content");
                String pushTitle = dataObject.optString("title");
                String pushContentId = dataObject.optString("push_content_id");
                String pushLink = dataObject.optString("push_link");
                System.out.println("这是一个新世界==push_link=" + pushLink + ",pushContent==" + pushContent);
                // A response without push_content shows nothing, even when it has a title or link.
                if (!TextUtils.isEmpty(pushContent)) {
                    showPushNotification(pushTitle, pushContent, pushContentId, pushLink);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing data object is only logged, and execution continues to the
            // timestamp write.
            e.printStackTrace();
        }
        // Stores the current time as NAME_LONG_LAST_PUSH_TIME whenever the parsing above either
        // completes or fails with a JSONException, whether or not a notification was shown.
        LongPrefs.putLong(getContext(), "NAME_LONG_LAST_PUSH_TIME", System.currentTimeMillis());
    }

}
