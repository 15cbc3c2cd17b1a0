/*
 * Tells the page about download progress and outcome by passing fixed JavaScript names from
 * JsConstants to the web view's callJs.
 */
package com.pingan.ysdk;

import com.pingan.gamecenter.js.JsConstants;
import com.pingan.gamecenter.view.GameWebView;

/**
 * 通知页面下载状态；callJs 会切换到WebView线程，下载线程中也可直接调用
 */
public class NotifyJs {

    public static void notifyDownloadSuccess(GameWebView webView) {
        webView.callJs(JsConstants.DOWNLOAD_SUCCESS);
    }

    public static void notifyDownloadFailed(GameWebView webView) {
        webView.callJs(JsConstants.DOWNLOAD_FAILED);
    }

    /**
     * @param progress 下载进度，0-100
     */
    public static void notifyDownloadProgress(GameWebView webView, int progress) {
        // Progress is passed as text, so 45 becomes "45".
        webView.callJs(JsConstants.DOWNLOAD_GetDownLoadProgress, String.valueOf(progress));
    }
}
