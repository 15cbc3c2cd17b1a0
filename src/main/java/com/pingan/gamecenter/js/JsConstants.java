/*
 * Names of page-side JavaScript functions and events that native code calls through
 * webView.callJs, plus a few related keys. The bridge uses CALL_BACK_ALERT, CALL_BACK_CONFIRM,
 * CALL_BACK_LOGOUT and CALL_BACK_GAME_STATUS; the rest are shared with other native code. Each
 * value must match the function name the page defines exactly, since a mismatch makes the call do
 * nothing useful.
 */
package com.pingan.gamecenter.js;

/**
 * Fields declared in an interface are implicitly public static final, so these are compile-time
 * string constants.
 */
public interface JsConstants {

    /**
     * Called with no arguments once the user dismisses the dialog opened by alert.
     */
    String CALL_BACK_ALERT = "PAG_CALLBACK_alert";

    String CALL_BACK_CONFIRM = "PAG_CALLBACK_confirm";

    String CALL_BACK_PHOTO = "PAG_CALLBACK_photo";

    /**
     * Called with a GameStatus JSON string as its argument, for example after installGame returns
     * false.
     */
    String CALL_BACK_GAME_STATUS = "PAG_CALLBACK_gameStatus";

    String CALL_BACK_LOGIN = "PAG_CALLBACK_login";

    String CALL_BACK_LOGOUT = "PAG_CALLBACK_logout";

    String CALL_BACK_PAY_FINISH = "PAG_CALLBACK_payFinish";

    String CALL_BACK_EXCHANGE_FINISH = "PAG_CALLBACK_exchangeFinish";

    String CALL_BACK_RECHARGE_FINISH = "PAG_CALLBACK_rechargeFinish";

    String CALL_BACK_channelSwitchAccount = "PAG_CALLBACK_channelSwitchAccount";

    String CALL_BACK_channelLogout = "PAG_CALLBACK_channelLogout";

    String CALL_BACK_TENCENT_PAY = "PAG_CALLBACK_tencentPay";

    String CALL_BACK_TENCENT_PAY_UNKOWN = "PAG_CALLBACK_tencentPay_unkown";

    String CALL_BACK_TENCENT_PAY_LOGIN = "PAG_CALLBACK_tencentPay_login";

    String CALL_BACK_TENCENT_PAY_CANCEL = "PAG_CALLBACK_tencentPay_cancel";

    String CALL_BACK_TENCENT_PAY_FAIL = "PAG_CALLBACK_tencentPay_fail";

    String CALL_BACK_TENCENT_LOGIN_SUCCESS = "PAG_CALLBACK_tencentLoginSuccess";

    String CALL_BACK_TENCENT_LOGIN_FAIL = "PAG_CALLBACK_tencentLoginFail";

    String CALL_BACK_TENCENT_LOGIN_CANCEL = "PAG_CALLBACK_tencentLoginCancel";

    /**
     * The EVENT_ names use a PAG_EVENT_ prefix instead of PAG_CALLBACK_, which keeps events
     * separate from replies to specific bridge calls.
     */
    String EVENT_ON_PAGE_FINISHED = "PAG_EVENT_onPageFinished";

    String EVENT_ON_BACK = "PAG_EVENT_onBack";

    /**
     * The DOWNLOAD_, networkstatus_ and YSDKBuyGoods values lack the PAG_ prefix, so the page must
     * use these exact strings.
     */
    String DOWNLOAD_GetDownLoadProgress = "DOWNLOAD_GetDownLoadProgress";

    String DOWNLOAD_SUCCESS = "DOWNLOAD_SUCCESS";

    String DOWNLOAD_FAILED = "DOWNLOAD_FAILED";

    String CALL_BACK_channelLoginError = "PAG_CALLBACK_channelLoginError";

    String CALL_BACK_CHANNELLOGIN = "PAG_CALLBACK_channelLogin";
    
    String CALL_BACK_channelLoginCancel = "PAG_CALLBACK_channelLoginCancel";

    String CALL_BACK_channelLoginSuccess = "PAG_CALLBACK_channelLoginSuccess";
    
    String CALL_BACK_channelPaySuccess = "PAG_CALLBACK_channelPaySuccess";
    
    String CALL_BACK_channelPayFailed = "PAG_CALLBACK_channelPayFailed";
    
    String CALL_BACK_channelPayCancel = "PAG_CALLBACK_channelPayCancel";

    String NETWOEKSTATUS_MOBILE = "networkstatus_mobile";

    String NETWOEKSTATUS_WIFI = "networkstatus_wifi";

    String NETWOEKSTATUS_UNAVAILABLE = "networkstatus_unavailable";
    String PAG_CALLBACK_WXLOGIN = "PAG_CALLBACK_WXLOGIN";
    
    String EVENT_YSDK_BUY_GOODS = "YSDKBuyGoods";

    String CALL_BACK_YSDKSetUserInfo = "PAG_CALLBACK_YSDKSetUserInfo";
    
    String CALL_BACK_YSDKSetUserInfoJson = "PAG_CALLBACK_YSDKSetUserInfoJson";

}
