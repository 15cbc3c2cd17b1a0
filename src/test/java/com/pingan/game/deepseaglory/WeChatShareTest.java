/*
 * Checks what the page's share calls hand to WeChat. With no app installed, a share only shows a
 * toast. The test then puts a proxy IWXAPI into WeChatApi's private field and ShareHelper's
 * static, queues each request it receives and checks title, text, URL, scene and image data. The
 * real objects are restored afterwards, and a success response is fed to WXEntryActivity.
 */
package com.pingan.game.deepseaglory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pingan.game.deepseaglory.wxapi.WXEntryActivity;
import com.pingan.gamecenter.bean.WeChatApi;
import com.pingan.gamecenter.util.ShareHelper;
import com.pingan.gamecenter.util.Util;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's shares build the WeChat request. No WeChat app is installed under Robolectric,
 * so the test plays the installed app: the WeChat API object answers "installed" and keeps what
 * the app hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    @Test
    public void shareBuildsWeChatRequestWithPagesTitleAndUrl() throws Exception {
        Hall hall = Hall.start();
        assertFalse(hall.js.isWXAppInstalled());
        hall.js.shareToWX(2, "T", "C", "", "http://127.0.0.1:8765/p.html");
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());

        LinkedBlockingQueue<BaseReq> sent = new LinkedBlockingQueue<>();
        // The proxy reports WeChat as installed with the highest supported API level, so every
        // share path is allowed. sendReq queues the request and returns true.
        IWXAPI weChat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled": return true;
                        case "getWXAppSupportAPI": return Integer.MAX_VALUE;
                        case "sendReq": return sent.add((BaseReq) args[0]);
                        // Other methods return their type's default, because returning null from a
                        // method declared boolean or int makes the proxy throw.
                        default: return method.getReturnType() == boolean.class ? false
                                : method.getReturnType() == int.class ? 0 : null;
                    }
                });
        // Both the singleton's private field and ShareHelper's static are replaced, since the
        // share code may reach WeChat through either. The real object is kept so the finally block
        // can restore it.
        Field field = WeChatApi.class.getDeclaredField("wxApi");
        field.setAccessible(true);
        IWXAPI real = (IWXAPI) field.get(WeChatApi.getInstance());
        field.set(WeChatApi.getInstance(), weChat);
        ShareHelper.wxApi = weChat;
        try {
            hall.js.shareToWX(2, "Title", "Content", "", "http://127.0.0.1:8765/page.html");
            // poll waits up to ten seconds, so a request sent after background work such as
            // fetching an image is still caught; null would mean nothing was sent.
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.poll(10, TimeUnit.SECONDS);
            assertEquals("Title", req.message.title);
            assertEquals("Content", req.message.description);
            assertEquals("http://127.0.0.1:8765/page.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            // An empty image URL still yields a non-empty thumbnail.
            assertTrue(req.message.thumbData.length > 0);

            // The four-argument form has no title, so the app name is used; scene 1 goes to a chat
            // session instead of the timeline.
            hall.js.shareToWX(1, "Content", "", "http://127.0.0.1:8765/page.html");
            req = (SendMessageToWX.Req) sent.poll(10, TimeUnit.SECONDS);
            assertEquals(Util.getAppName(hall.activity), req.message.title);
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

            // the page's image is fetched and sent as image data
            hall.js.shareImageUrl(2, "http://127.0.0.1:8765/account/channelIcon?type=qq");
            req = (SendMessageToWX.Req) sent.poll(10, TimeUnit.SECONDS);
            assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        } finally {
            field.set(WeChatApi.getInstance(), real);
            ShareHelper.wxApi = real;
        }

        // WeChat's answer, as the SDK hands it to the entry activity
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // errCode 0 is success: the activity shows the wx_share_success toast and closes itself.
        resp.errCode = 0;
        entry.onResp(resp);
        assertEquals(entry.getString(R.string.wx_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
