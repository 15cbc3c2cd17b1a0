/*
 * Receives responses from the WeChat SDK. The launching or new intent goes to the shared WeChat
 * API's handleIntent with this activity as handler, which leads to onResp. Login (send-auth)
 * responses show a toast, and a successful one also posts a WXLoginResultEvent with the auth code
 * and open id on the default EventBus. Share responses show a toast only for success or cancel.
 * The activity shows nothing of its own and finishes after each response or when restarted.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pingan.gamecenter.R;
import com.pingan.gamecenter.bean.WeChatApi;
import com.pingan.gamecenter.event.WXLoginResultEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatApi.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        WeChatApi.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        // Stays 0 only for response types other than auth and share, which reach finish without a
        // toast.
        int result = 0;

        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:// 登录回调
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK: // 登录成功
                        result = R.string.wx_login_success;

                        WXLoginResultEvent weChatLoginResultEvent = new WXLoginResultEvent();
                        // The cast holds because this branch is reached only for COMMAND_SENDAUTH
                        // responses, which the SDK delivers as SendAuth.Resp.
                        weChatLoginResultEvent.setCode(((SendAuth.Resp) resp).code);
                        weChatLoginResultEvent.setOpenId(resp.openId);
                        EventBus.getDefault().post(weChatLoginResultEvent);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED: // 授权失败
                        result = R.string.wx_login_deny;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL: // 此次操作被取消
                        result = R.string.wx_login_cancel;
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:// 不支持
                        result = R.string.wx_login_unsupported;
                        break;
                    default: // 其他错误
                        result = R.string.wx_login_unknow;
                        break;
                }

                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:// 分享回调
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK: // 分享成功
                        result = R.string.wx_share_success;
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED: // 授权失败
                        // Denied, unsupported and unknown share results finish straight away
                        // without a toast, so the string chosen in those cases is never shown.
                        result = R.string.wx_share_deny;
                        finish();
                        return;
                    case BaseResp.ErrCode.ERR_USER_CANCEL: // 此次操作被取消
                        result = R.string.wx_share_cancel;
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:// 不支持
                        result = R.string.wx_share_unsupported;
                        finish();
                        return;
                    default: // 分享失败
                        result = R.string.wx_share_unknown;
                        finish();
                        return;
                }
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }
}
