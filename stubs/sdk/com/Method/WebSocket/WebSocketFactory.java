/*
 * Keeps the WebView it is given and does nothing else.
 */
package com.Method.WebSocket;

import android.webkit.WebView;

/**
 * Stand-in for the WebSocket bridge that pages on Android below 4.4 (API 19) use through the JS
 * object "WebSocketFactory": the constructor only (nothing here runs below API 19).
 */
public class WebSocketFactory {
    private final WebView webView;

    public WebSocketFactory(WebView webView) {
        this.webView = webView;
    }
}
