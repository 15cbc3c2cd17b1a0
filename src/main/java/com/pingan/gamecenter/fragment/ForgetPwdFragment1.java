/*
 * First step of the password reset flow. It validates the account typed in, sends it through
 * LoginRequestUtil.requestResetPwdStep1 and reads the reply as a ForgetPwdEntry. When the code is
 * "0000" and the type is "mobile", it replaces itself with ForgetPwdFragment2 and passes uid,
 * mobileNo and mobileNoStr in a Bundle. The loading indicator goes on before the request and off
 * again in both the response and the error callback.
 */
package com.pingan.gamecenter.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.entry.ForgetPwdEntry;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.gamecenter.view.LoginFooterView;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

/**
 * 忘记密码步骤一，输入手机号码
 */
public class ForgetPwdFragment1 extends BaseLoginFragment {

    private LoginEditView accountEdit;
    private Button nextButton;
    private LoginFooterView footerView;


    @Override
    public String getTitle() {
        return SdkInitializer.getAppContext().getString(R.string.login_forget_pwd_title);
    }

    @Override
    public RightViewType getRightViewType() {
        return RightViewType.TEXT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_forget_pwd_1;
    }

    @Override
    protected void initViews() {
        accountEdit = findView(R.id.edit_phone);
        nextButton = findView(R.id.btn_next);
        footerView = findView(R.id.foot);

        nextButton.setOnClickListener(this);

        accountEdit.setLoginEditType(LoginEditView.LoginEditType.ACCOUNT);

        String contentInfo = "若您忘记了用户名且手机号已停用，又没有补充邮箱，请发送您的身份证正反面照、手持证件照至邮箱：<font color='#F55C00'>service@support.example</font>" +
            "  或拨打客服热线：<font color='#F55C00'>4000000000</font>帮您重置密码";
        // Html.fromHtml turns the font tags into colored spans, so the contact details show
        // highlighted instead of as raw markup.
        footerView.setContentText(Html.fromHtml(contentInfo));
        footerView.setTitle(getString(R.string.login_tips));
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            submitAccount();
        }
    }

    private void submitAccount() {
        // The method returns before loading is switched on, so a failed validation never leaves
        // the indicator showing.
        if (!accountEdit.validate()) {
            // 用户账号验证失败
            return;
        }
        final String account = accountEdit.getInputText();

        activity.setLoading(true);

        LoginRequestUtil.requestResetPwdStep1(account, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                ForgetPwdEntry entry = new Gson().fromJson(response, ForgetPwdEntry.class);
                // Only "0000" continues the flow. Any other code shows the server's message and
                // keeps the user on this step.
                switch (entry.getCode()) {
                    case "0000":
                        // 服务请求成功
                        String responseType = entry.getType();
                        if ("mobile".equals(responseType)) {
                            // 短信验证
                            ForgetPwdFragment2 fg = new ForgetPwdFragment2();
                            Bundle bundle = new Bundle();
                            // These three keys must match the ones ForgetPwdFragment2.setupViews
                            // reads back. Both uid and mobileNo come from the nested user info,
                            // while mobileNoStr sits on the entry itself.
                            bundle.putString("uid", entry.getUserInfo().getUid());
                            bundle.putString("mobileNo", entry.getUserInfo().getMobileNo());
                            bundle.putString("mobileNoStr", entry.getMobileNoStr());
                            fg.setArguments(bundle);
                            // This fragment is removed before the next one is started, so step two
                            // replaces step one instead of being shown on top of it.
                            activity.removeFragment(ForgetPwdFragment1.this);
                            activity.startFragment(fg);
                        } else {
                            // Any type other than "mobile", including a missing type, ends here
                            // with a toast and no navigation.
                            ToastUtil.showToast(getActivity(), "暂不支持其他登录方式");
                        }
                        break;
                    default:
                        ToastUtil.showToast(getActivity(), entry.getMessage());
                        break;
                }
                // This runs after every branch of the switch, so loading ends whether or not
                // navigation happened.
                activity.setLoading(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged. The user sees the indicator disappear with no
                // message.
                LogUtil.logError("VolleyError=" + error.getMessage());
                activity.setLoading(false);
            }
        });
    }
}
