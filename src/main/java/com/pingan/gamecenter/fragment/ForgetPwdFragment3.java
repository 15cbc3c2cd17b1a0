/*
 * Third step of the reset flow. It reads the uid and sign handed over by ForgetPwdFragment2,
 * validates the new password, encrypts it with RSACoder, and sends it with uid and sign through
 * requestResetPwdStep3. On code "0000" it replaces itself with ForgetPwdFragment4. Every other
 * outcome shows a toast or logs an error and leaves the user here to try again.
 */
package com.pingan.gamecenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.encrypt.RSACoder;
import com.pingan.gamecenter.entry.ForgetPwdEntry;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

/**
 * 忘记密码第三步，设置密码
 */
public class ForgetPwdFragment3 extends BaseLoginFragment {

    private LoginEditView passwordEdit;
    private Button confirmButton;

    private String uid;
    private String sign;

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
        return R.layout.fg_forget_pwd_3;
    }

    @Override
    protected void initViews() {
        passwordEdit = findView(R.id.edit_password);
        confirmButton = findView(R.id.btn_confirm);

        confirmButton.setOnClickListener(this);

        passwordEdit.setLoginEditType(LoginEditView.LoginEditType.NEW_PASSWORD);
    }

    @Override
    protected void setupViews() {
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so this fragment expects the Bundle built by
        // ForgetPwdFragment2, with the keys "uid" and "sign".
        uid = bundle.getString("uid");
        sign = bundle.getString("sign");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            resetPassword();
        }
    }

    /**
     * Validates the password, encrypts it with RSACoder's bundled public key, and sends the
     * encrypted text with uid and the sign from step two.
     */
    private void resetPassword() {
        if (!passwordEdit.validate()) {
            return;
        }
        String password = passwordEdit.getInputText();

        // Loading is switched on before encryption, so the encryption failure branch below has to
        // switch it off as well.
        activity.setLoading(true);

        try {
            // Any exception from encryption ends the method with a toast, and no request is sent.
            password = RSACoder.encrypt(RSACoder.PUBLIC_KEY, password, RSACoder.CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getActivity(), "重置密码失败");
            activity.setLoading(false);
            return;
        }

        LoginRequestUtil.requestResetPwdStep3(uid, sign, password, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ForgetPwdEntry entry = new Gson().fromJson(response, ForgetPwdEntry.class);
                // The null check comes first because a switch on a null String throws
                // NullPointerException.
                if (entry.getCode() == null) {
                    ToastUtil.showToast(getActivity(), "重置密码失败");
                } else {
                    switch (entry.getCode()) {
                        case "0000":
                            // Step three is removed before the completion screen starts, so the
                            // flow cannot step back into it.
                            activity.removeFragment(ForgetPwdFragment3.this);
                            activity.startFragment(new ForgetPwdFragment4());
                            break;
                        default:
                            ToastUtil.showToast(getActivity(), entry.getMessage());
                            break;
                    }
                }
                // This runs after every branch, so loading ends whatever the server answered.
                activity.setLoading(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged, with no message for the user.
                LogUtil.logError("VolleyError=" + error.getMessage());
                activity.setLoading(false);
            }
        });
    }
}
