/*
 * Reports login and logout events to the server through RequestManager, only after
 * setEnabled(true) and while a user is logged in. reportLogin sends the channel, token, app name
 * and user name. When the response arrives, it stores the returned loginLogId under LOGLOGIN_ID.
 * reportLogout reads that id back and sends it with the token, so a logout is reported only after
 * a login response has been saved.
 */
package com.pingan.gamecenter.manager;

import static com.pingan.gamecenter.manager.SharedPreferencesManager.SharedPreferencesObject.LOGLOGIN_ID;

import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.request.GameLoginLogRequest;
import com.pingan.gamecenter.request.GameLoginLogResponse;
import com.pingan.gamecenter.request.GameUpdateLoginLogRequest;
import com.pingan.gamecenter.request.OnLogApiResponseListener;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;

public class LogManager {

    /**
     * Starts false, so nothing is reported until setEnabled(true) is called.
     */
    private static boolean enabled;

    public static void reportLogin() {
        if (enabled && GameUserManager.INSTANCE.isLogin()) {
            // 日志记录功能，登入通信正常返回后才保存到本地
            RequestManager.INSTANCE.startRequest(new OnLogApiResponseListener() {

                @Override
                public void onResponse(Request request, Response response) {

                    // The request type determines the response, so this cast expects a
                    // GameLoginLogResponse.
                    final GameLoginLogResponse res = (GameLoginLogResponse) response;
                    int loginLogId = res.getLoginLogId();
                    // 记录登入返回的loginLogId到本地，作为退出登入接口请求的参数
                    SharedPreferencesManager.INSTANCE.saveObject(LOGLOGIN_ID, String.valueOf(loginLogId));
                }

            }, new GameLoginLogRequest(SdkInitializer.getChannel(), GameUserManager.INSTANCE.getUser().getToken(),
                    SdkInitializer.getAppName(), GameUserManager.INSTANCE.getUser().getName()));
        }
    }

    public static void setEnabled(boolean enabled) {
        LogManager.enabled = enabled;
    }
    
    public static void reportLogout() {
        if (enabled && GameUserManager.INSTANCE.isLogin()) 
        {
            final String id = SharedPreferencesManager.INSTANCE.getObject(LOGLOGIN_ID, String.class);
            // The id is null when no login response has been saved yet, and in that case no logout
            // is sent.
            if (id != null)
            {
                // 用登入时保存的loginLogId上报登出
                RequestManager.INSTANCE.startRequest(new OnLogApiResponseListener() {
                    
                    @Override
                    public void onResponse(Request request, Response response) {
                        
                    }
                }, new GameUpdateLoginLogRequest(SdkInitializer.getChannel(), GameUserManager.INSTANCE.getUser().getToken(),
                        Integer.valueOf(id)));
            }
        }
    }
}
