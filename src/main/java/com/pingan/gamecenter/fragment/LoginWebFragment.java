/*
 * Hosts a login web page in a WebView and takes over when the page redirects to one fixed login
 * address. getTitle copies title, url, sid and code from the arguments into fields, and setupViews
 * only loads a page when url is non-empty, so getTitle has to run first. A redirect carrying sid
 * goes straight to requestLoginUrl. One with errorCode 30032 runs fetchAccessToken and then
 * fetchSessionId, 30033 swaps to TXZLoginFragment, and any other shows the errorMsg parameter. The
 * WebViewClient switches the loading indicator on and off around each page load.
 */
package com.pingan.gamecenter.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.entry.AccessTokenEntry;
import com.pingan.gamecenter.entry.SessionIdEntry;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加载Web登录页面
 */
public class LoginWebFragment extends BaseLoginFragment {


    private WebView webView;

    private String url;
    private String sid;
    /**
     * This holds the code argument that fetchAccessToken sends. It is separate from the local
     * variables named code in handleRedirectUrl and in the callbacks, which shadow it.
     */
    private String code;

    @Override
    public String getTitle() {
        Bundle bundle = getArguments();
        // Without arguments the title is empty and url, sid and code stay null.
        if(null == bundle){
            return "";
        }
        String title = bundle.getString("title","");
        url = bundle.getString("url","");
        sid = bundle.getString("sid", "");
        code = bundle.getString("code", "");

        return title;
    }

    @Override
    public RightViewType getRightViewType() {
        return RightViewType.TEXT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_login_web;
    }

    @Override
    protected void initViews() {
        webView = findView(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //把html中的内容放大webview等宽的一列中
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //把图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new LoginWebViewClient());
    }

    @Override
    protected void setupViews() {
        if(!StringUtil.isEmpty(url)){
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 登录WebViewClient
     */
    private class LoginWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // 隐藏加载
            activity.setLoading(false);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Every page start shows the loader and every page finish hides it, so redirects
            // inside the page also toggle it.
            super.onPageStarted(webView, url, bitmap);
            // 显示加载
            activity.setLoading(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // contains matches the address anywhere in the URL. Returning true stops the WebView
            // from loading it and hands the URL to handleRedirectUrl instead.
            if (url.contains("https://m.gamecenter.example/uc.login")) {
                handleRedirectUrl(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    private void handleRedirectUrl(String url) {
        // For example, "…?sid=ab12&t=1" yields "ab12". \w matches only letters, digits and
        // underscore, so the match stops at the &.
        Pattern pattern = Pattern.compile("sid=(\\w+)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            // 登录成功，进行游戏
            this.sid = matcher.group(1);
            requestLoginUrl(sid);
        } else {
            // This local shadows the code field and starts empty, so a URL with no errorCode falls
            // through to the default branch.
            String code = "";
            pattern = Pattern.compile("errorCode=(\\d+)");
            matcher = pattern.matcher(url);
            if (matcher.find()) {
                code = matcher.group(1);
            }
            switch (code) {
                case "30032":
                    fetchAccessToken();
                    break;
                case "30033":
                    activity.removeFragment(this);
                    activity.startFragment(new TXZLoginFragment());
                    break;
                default:
                    String errorMsg = "";
                    // The lazy match stops at the first &. For example, "errorMsg=bad+input&t=1"
                    // gives "bad+input", shown without URL decoding. If no & follows the value,
                    // nothing matches and the toast text stays empty.
                    pattern = Pattern.compile("errorMsg=(.+?)&");
                    matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        errorMsg = matcher.group(1);
                    }
                    ToastUtil.showToast(getActivity(), errorMsg);
                    break;
            }
        }
    }

    /**
     * 发送请求，获取 SessionId
     */
    private void fetchSessionId(String accessToken) {
        // On "0000", the sid inside the result is passed to requestLoginUrl. Other codes and
        // network errors take no further action beyond logging the error.
        LoginRequestUtil.requestSidByAccessToken(accessToken, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SessionIdEntry entry = new Gson().fromJson(response, SessionIdEntry.class);
                String code = entry.getCode();
                if ("0000".equals(code)) {
                    String sessionId = entry.getResult().getSid();
                    requestLoginUrl(sessionId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("getSidByAccessToken() Error=" + error.getMessage());
            }
        });
    }


    /**
     * 发送请求，获取 AccessToken
     */
    private void fetchAccessToken() {
        // The request sends the code field from the arguments, not the errorCode parsed from the
        // redirect. On success, the returned access token goes to fetchSessionId.
        LoginRequestUtil.requestAccessToken(code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AccessTokenEntry entry = new Gson().fromJson(response, AccessTokenEntry.class);
                String code = entry.getCode();
                if ("0000".equals(code)) {
                    String accessToken = entry.getAccessToken();
                    fetchSessionId(accessToken);
                } else {
                    ToastUtil.showToast(getActivity(), entry.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("getAccessToken() Error=" + error.getMessage());
            }
        });
    }
}
