package com.pingan.gamecenter.fragment;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.encrypt.RSACoder;
import com.pingan.gamecenter.entry.LoginEntry;
import com.pingan.gamecenter.entry.OtpEntry;
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.gamecenter.helper.CountdownListener;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.helper.WeakCountdownHandler;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.gamecenter.view.LoginFooterView;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

/**
 * 描述:游客账号升级为正式账号：绑定手机号（图片验证码+短信验证码）并设置密码，
 * 成功后与其他登录方式一样以 requestLoginUrl(sid) 结束
 */
public class UpgradeAccountFragment extends BaseLoginFragment implements CountdownListener {

    private LoginEditView phoneEdit;
    private LoginEditView identifierEdit;
    private LoginEditView passwordEdit;
    private LoginEditView verificationEdit;

    private Button verificationButton;
    private Button confirmButton;

    private ImageView identifierImage;

    private LoginFooterView footerView;

    /** 当前图片验证码，其token随短信和升级请求一起发送 */
    private VcodeEntry vcodeEntry;

    private WeakCountdownHandler countdownHandler = new WeakCountdownHandler(this);

    @Override
    public String getTitle() {
        return SdkInitializer.getAppContext().getString(R.string.login_title_upgrade_account);
    }

    /** 右侧文字按钮用于放弃升级，继续以游客身份游戏 */
    @Override
    public RightViewType getRightViewType() {
        return RightViewType.TEXT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_upgrade_account;
    }

    @Override
    protected void initViews() {
        phoneEdit = (LoginEditView) rootView.findViewById(R.id.edit_phone);
        identifierEdit = (LoginEditView) rootView.findViewById(R.id.edit_identifier);
        passwordEdit = (LoginEditView) rootView.findViewById(R.id.edit_password);
        verificationEdit = (LoginEditView) rootView.findViewById(R.id.edit_verification);
        identifierImage = (ImageView) rootView.findViewById(R.id.img_identifier);
        verificationButton = (Button) rootView.findViewById(R.id.btn_verification);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        footerView = (LoginFooterView) rootView.findViewById(R.id.foot);

        verificationButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        identifierImage.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
        phoneEdit.setLoginEditType(LoginEditView.LoginEditType.PHONE);
        identifierEdit.setLoginEditType(LoginEditView.LoginEditType.IDENTIFIER);
        passwordEdit.setLoginEditType(LoginEditView.LoginEditType.PASSWORD);
        verificationEdit.setLoginEditType(LoginEditView.LoginEditType.VERIFICATION);
        phoneEdit.setNextFocus(identifierEdit);
        identifierEdit.setNextFocus(passwordEdit);
        passwordEdit.setNextFocus(verificationEdit);
        verificationEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        footerView.setContentText(getString(R.string.login_footer_item_text_upgrade));
        footerView.setImageVisible(false);

        loadVcode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_verification) {
            requestSmsCode();
        } else if (id == R.id.btn_confirm) {
            submitUpgrade();
        } else if (id == R.id.img_identifier) {
            loadVcode();
        }
    }

    @Override
    public void updateState(boolean enabled, String text) {
        verificationButton.setEnabled(enabled);
        verificationButton.setText(text);
    }

    private void loadVcode() {
        LoginRequestUtil.requestVcode(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                vcodeEntry = new Gson().fromJson(response, VcodeEntry.class);
                identifierImage.setImageBitmap(vcodeEntry.getVcodeBitmap());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log("VolleyError=" + error.getMessage());
            }
        });
    }

    private boolean requestSmsCode() {
        if (!phoneEdit.validate() || !identifierEdit.validate()) {
            return false;
        }
        if (vcodeEntry == null) {
            loadVcode();
            return false;
        }

        LoginRequestUtil.requestOtp(phoneEdit.getInputText(), vcodeEntry.getToken(), identifierEdit.getInputText(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        OtpEntry otpEntry = new Gson().fromJson(response, OtpEntry.class);
                        switch (otpEntry.getCode()) {
                            case "00":
                                countdownHandler.startCountdown();
                                break;
                            case "0052":
                                identifierEdit.setErrorTipVisible(true);
                                loadVcode();
                                break;
                            default:
                                loadVcode();
                                ToastUtil.showToast(getActivity(), otpEntry.getMessage());
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.log("VolleyError=" + error.getMessage());
                    }
                });
        return true;
    }

    /**
     * 以手机号和新密码注册为正式账号
     */
    private boolean submitUpgrade() {
        if (!phoneEdit.validate() || !identifierEdit.validate()
                || !passwordEdit.validate() || !verificationEdit.validate()) {
            return false;
        }
        if (vcodeEntry == null) {
            loadVcode();
            return false;
        }

        String password;
        try {
            password = RSACoder.encrypt(RSACoder.PUBLIC_KEY, passwordEdit.getInputText(), RSACoder.CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            password = "";
        }

        // 成功时由 requestLoginUrl 关闭loading，其余情况在这里关闭
        activity.setLoading(true);
        LoginRequestUtil.register(phoneEdit.getInputText(), password, vcodeEntry.getToken(),
                identifierEdit.getInputText(), verificationEdit.getInputText(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoginEntry loginEntry = new Gson().fromJson(response, LoginEntry.class);
                        switch (loginEntry.getCode()) {
                            case "0000":
                                requestLoginUrl(loginEntry.getSid());
                                break;
                            case "0065":
                                verificationEdit.setErrorTipVisible(true);
                                activity.setLoading(false);
                                break;
                            default:
                                ToastUtil.showToast(getActivity(), loginEntry.getMessage());
                                activity.setLoading(false);
                                break;
                        }
                        // 图片验证码只能用一次
                        loadVcode();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.log("VolleyError=" + error.getMessage());
                        activity.setLoading(false);
                    }
                });
        return true;
    }
}
