/*
 * Connects EventBus events to the Xiaomi game center SDK: handlers for SDK init, login, logout,
 * pay and account lookup call MiCommplatform, and the SDK callbacks post result events back on the
 * default EventBus. The handlers share one static MiAccountInfo. A login that returns code 0 sets
 * it, and an exit that reports 10001 clears it. accountToJson turns it into the JSON string
 * carried by ChannelLoginSucceed and GetChannelAccount. The back-press handler finishes the
 * activity, while the user-center, pop-visibility and main-activity lifecycle handlers do nothing.
 */
package com.pingan.gamecenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.pingan.event.channel.ChannelJSLogout;
import com.pingan.event.channel.ChannelLogin;
import com.pingan.event.channel.ChannelLoginCancel;
import com.pingan.event.channel.ChannelLoginFailed;
import com.pingan.event.channel.ChannelLoginSucceed;
import com.pingan.event.channel.ChannelOpenAccountCenter;
import com.pingan.event.channel.ChannelPay;
import com.pingan.event.channel.ChannelPayCancel;
import com.pingan.event.channel.ChannelPayFailed;
import com.pingan.event.channel.ChannelPaySucceed;
import com.pingan.event.channel.ChannelPopVisible;
import com.pingan.event.channel.ChannelSDKLogout;
import com.pingan.event.channel.GetChannelAccount;
import com.pingan.event.common.ApplicationCreate;
import com.pingan.event.common.BackPressedExit;
import com.pingan.event.common.MainActivityActivityResult;
import com.pingan.event.common.MainActivityCreate;
import com.pingan.event.common.MainActivityDestroy;
import com.pingan.event.common.MainActivityNewIntent;
import com.pingan.event.common.MainActivityPause;
import com.pingan.event.common.MainActivityResume;
import com.pingan.event.common.MainActivityStart;
import com.pingan.event.common.MainActivityStop;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ChannelEventHandler {
    /**
     * Created eagerly; with the private constructor this is the only instance, and getInstance
     * returns it on every call.
     */
    private static ChannelEventHandler instance = new ChannelEventHandler();
    /**
     * Static, so every handler sees the same account; null means no login has succeeded yet, or
     * the last exit was confirmed.
     */
    private static MiAccountInfo accountInfo;

    private ChannelEventHandler() {
    }

    public static ChannelEventHandler getInstance() {
        return instance;
    }

    /**
     * Builds a JSON object with keys uid, sessionId and nikename from the account's getters and
     * returns its string, or the empty string if a JsonSyntaxException is caught. The argument
     * must be a MiAccountInfo, since any other type fails the cast and that exception is not
     * caught here.
     */
    public String accountToJson(Object account) {
        String result = "";
        try {
            // This local shadows the static accountInfo, so serializing never changes the stored
            // account.
            MiAccountInfo accountInfo = (MiAccountInfo) account;

            Map<String, Object> fields = new HashMap<>();
            fields.put("uid", accountInfo.getUid());
            fields.put("sessionId", accountInfo.getSessionId());
            fields.put("nikename", accountInfo.getNikename());
            result = new JSONObject(fields).toString();
            Log.d("小米", "loginSuccess:" + accountInfo.getUid());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    //注销账号监听
    @Subscribe(priority = 1)
    public void channelLogout(final ChannelJSLogout event) {
        // priority 1 makes EventBus deliver this event to this handler before handlers of default
        // priority 0 in the same thread mode; miAppExit reports its outcome through onExit.
        MiCommplatform.getInstance().miAppExit(event.getActivity(), new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001: the exit was confirmed; the account is forgotten and the page told.
                if (code == 10001) {
                    accountInfo = null;
                    // Any code other than 10001 keeps the stored account and posts nothing.
                    EventBus.getDefault().post(new ChannelSDKLogout());
                }
            }
        });
    }

    //登陆监听
    @Subscribe
    public void channelLogin(final ChannelLogin event) {
        // A login is started only while no account is stored. Once one succeeds, later
        // ChannelLogin events do nothing here until a logout.
        if (accountInfo == null) {
            MiCommplatform.getInstance().miLogin(event.getActivity(), new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo info) {
                    // A null account counts as failure whatever the code; for example, code 0 with
                    // null info posts ChannelLoginFailed("0", "").
                    if (null == info) {
                        EventBus.getDefault().post(new ChannelLoginFailed(code + "", ""));
                        return;
                    }
                    // Code 0 stores the account and posts success with its JSON, -12 posts a
                    // cancel, -18006 posts nothing, and -102 or any other code posts a failure
                    // carrying the code as a string.
                    switch (code) {
                        case -18006:
                            break;
                        case -102:
                            EventBus.getDefault().post(new ChannelLoginFailed(code + "", ""));
                            break;
                        case -12:
                            EventBus.getDefault().post(new ChannelLoginCancel());
                            break;
                        case 0:
                            // Stored before the success post, so the account is already set when
                            // success is announced.
                            accountInfo = info;
                            EventBus.getDefault().post(new ChannelLoginSucceed(accountToJson(info)));
                            break;
                        default:
                            EventBus.getDefault().post(new ChannelLoginFailed(code + "", ""));
                    }
                }
            });
        }
    }

    @Subscribe
    public void getChannelAccount(GetChannelAccount event) {
        // accountInfo is filled only by a successful channelLogin; until then the account is empty.
        event.setAccount(accountInfo == null ? "" : accountToJson(accountInfo));
    }


    //    开启用户中心监听
    @Subscribe
    public void channelOpenAccountCenter(final ChannelOpenAccountCenter event) {

    }


    //支付监听
    @Subscribe
    public void channelPay(final ChannelPay event) {
        // payInfo must be a JSON object with cpOrderId, productCode and count. count is read with
        // getAsString, so "2" and 2 both give 2, while "2.5" throws NumberFormatException; the
        // catch then prints the trace, no payment starts and no result event is posted.
        JsonObject object = null;
        try {
            object = (JsonObject) new JsonParser().parse(event.getPayInfo());
            String cpOrderId = object.get("cpOrderId").getAsString();
            String productCode = object.get("productCode").getAsString();
            String count = object.get("count").getAsString();
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            miBuyInfo.setCpOrderId(cpOrderId);
            miBuyInfo.setProductCode(productCode);
            miBuyInfo.setCount(Integer.valueOf(count));
            MiCommplatform.getInstance().miUniPay(event.getActivity(), miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // Code 0 posts success carrying "0", -18004 posts a cancel, -18006 posts
                    // nothing, and -18003 or any other code posts a failure with the code as a
                    // string.
                    switch (code) {
                        case 0:
                            EventBus.getDefault().post(new ChannelPaySucceed(code + "", ""));
                            break;
                        case -18003:
                            EventBus.getDefault().post(new ChannelPayFailed(code + "", ""));
                            break;
                        case -18004:
                            EventBus.getDefault().post(new ChannelPayCancel());
                            break;
                        case -18006:
                            break;
                        default:
                            EventBus.getDefault().post(new ChannelPayFailed(code + "", ""));
                    }
                }
            });
        } catch (JsonSyntaxException | NumberFormatException e) {
            e.printStackTrace();
        }
    }


    @Subscribe
    public void channelPopVisible(ChannelPopVisible event) {

    }


    //application创建时初始化小米SDK
    @Subscribe
    public void applicationCreate(ApplicationCreate event) {
        MiAppInfo info = new MiAppInfo();
        info.setAppId("YOUR_MI_APP_ID");
        info.setAppKey("YOUR_MI_APP_KEY");
        // Init receives the application from the event together with the app id and key set on
        // info just above.
        MiCommplatform.Init(event.getApplication(),info);
    }

    //返回键退出
    @Subscribe(priority = 1)
    public void backPressedExit(final BackPressedExit event) {
        // At priority 1 this runs ahead of default-priority back-press handlers.
        event.getActivity().finish();
    }


    /**
     * This and the lifecycle handlers below subscribe to their events but act on none of them.
     */
    @Subscribe
    public void mainActivityActivityResult(MainActivityActivityResult event) {
    }

    @Subscribe
    public void mainActivityCreate(MainActivityCreate event) {

    }

    @Subscribe
    public void mainActivityDestroy(MainActivityDestroy event) {

    }

    @Subscribe
    public void mainActivityNewIntent(MainActivityNewIntent event) {

    }

    @Subscribe
    public void mainActivityPause(MainActivityPause event) {

    }

    @Subscribe
    public void mainActivityResume(MainActivityResume event) {

    }

    @Subscribe
    public void mainActivityStart(MainActivityStart event) {

    }

    @Subscribe
    public void mainActivityStop(MainActivityStop event) {

    }
}
