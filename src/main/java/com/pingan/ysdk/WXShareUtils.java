/*
 * Shares the hall's home URL to WeChat as a web page. It builds the message with a title, a
 * description and a shrunk thumbnail, wraps it in a request for the chosen scene, and sends it
 * through the shared WeChat API instance. The URL is read from the current GameConfig, so the
 * config must already hold an API config before sharing.
 */
package com.pingan.ysdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.bean.GameConfig;
import com.pingan.gamecenter.bean.WeChatApi;
import com.pingan.jkframe.util.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信分享：把游戏大厅首页作为网页分享到会话、朋友圈或收藏
 */
public class WXShareUtils {

    /**
     * @param scene      "WXSceneSession"（会话）、"WXSceneTimeline"（朋友圈）或 "WXSceneFavorite"（收藏），其他值按会话
     * @param title      标题
     * @param desc       描述
     * @param thumbResId 缩略图资源
     */
    public static void share(String scene, String title, String desc, int thumbResId) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = GameConfig.getInstance().getApiConfig().getHomeUrl();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = desc;
        // The thumbnail is decoded through the SDK's application context, so no activity is
        // needed.
        Bitmap bmp = BitmapFactory.decodeResource(SdkInitializer.getAppContext().getResources(), thumbResId);
        // 微信要求缩略图不超过32K
        msg.thumbData = BitmapUtil.toPngBytes(BitmapUtil.compressToSize(bmp, 30.0), true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each request's transaction tag differ from earlier calls.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // The scene text is mapped to the SDK's scene constant by toScene.
        req.scene = toScene(scene);
        WeChatApi.getInstance().getWxApi().sendReq(req);
    }

    /**
     * Matching is exact and case-sensitive, so null or any unknown text falls back to the chat
     * session.
     */
    private static int toScene(String scene) {
        if ("WXSceneTimeline".equals(scene)) {
            return SendMessageToWX.Req.WXSceneTimeline;
        }
        if ("WXSceneFavorite".equals(scene)) {
            return SendMessageToWX.Req.WXSceneFavorite;
        }
        return SendMessageToWX.Req.WXSceneSession;
    }
}
