/*
 * Drives a phone registration form. It loads an image captcha at setup, checks whether the phone
 * is already registered when the phone field loses focus, requests an SMS code, and submits the
 * registration. Every server call goes through LoginRequestUtil with Volley listeners, and each
 * response is parsed with Gson into an entry whose code picks the UI reaction. The captcha token
 * in vcodeEntry is shared by the SMS and submit requests, so both stop and call loadVcode while it
 * is null. The phoneExists flag is written only by the phone check callback, and it blocks both
 * sends until a later check clears it.
 */
package com.pingan.gamecenter.fragment;

import android.os.Bundle;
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
import com.pingan.gamecenter.entry.ValidLoginEntry;
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.gamecenter.helper.CountdownListener;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.helper.WeakCountdownHandler;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

/**
 * @ClassName: SMSRegistrationFragment
 * @Description: 手机短信注册
 */
public class SMSRegistrationFragment extends BaseLoginFragment implements
        CountdownListener {

    /**
     * Input fields bound in initViews; each validate() call acts as a gate before that field's
     * text is read.
     */
    private LoginEditView phoneEdit;
    private LoginEditView identifierEdit;
    private LoginEditView passwordEdit;
    private LoginEditView verificationEdit;

    private Button verificationButton;
    private Button confirmButton;

    private ImageView smsImage;
    private ImageView protocolImage;
    private ImageView identifierImage;

    /**
     * Latest parsed captcha response. It is null until the first loadVcode succeeds and is
     * replaced on each reload, so its token matches the image shown.
     */
    private VcodeEntry vcodeEntry;

    /**
     * Built with this fragment as its CountdownListener; startCountdown is called only after the
     * SMS request returns code "00".
     */
    private WeakCountdownHandler countdownHandler = new WeakCountdownHandler(
            this);

    //手机号是否已注册
    private boolean phoneExists = false;

    /**
     * 加载图片验证码
     */
    private void loadVcode() {
        // Asynchronous: the field and the image change only in the success callback, so a caller
        // that finds vcodeEntry null must give up and let the user try again once it arrives.
        // Errors are only logged and leave vcodeEntry as it was.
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

    /**
     * 申请验证码
     */
    private boolean requestSmsCode() {
        // Checks run in a fixed order and stop at the first failure, so at most one error tip is
        // raised per tap. The registered-phone flag comes first because it reflects an earlier
        // server answer rather than the field content.
        if (phoneExists) {
            phoneEdit.setErrorText(R.string.login_phone_exist);
            phoneEdit.setErrorTipVisible(true);
            return false;
        }

        if (!phoneEdit.validate()) {
            return false;
        }

        if (!identifierEdit.validate()) {
            return false;
        }

        // A token is required for the request, so a fresh captcha is fetched and false returned;
        // the user has to tap again.
        if (vcodeEntry == null) {
            loadVcode();
            return false;
        }

        String phone = phoneEdit.getInputText();
        String identifier = identifierEdit.getInputText();

        // Code "00" starts the button countdown. "0052" shows the captcha field's error tip and
        // reloads the image. Any other code reloads the captcha and toasts the server message.
        LoginRequestUtil.requestOtp(phone, vcodeEntry.getToken(), identifier,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        OtpEntry otpEntry = new Gson().fromJson(response,
                                OtpEntry.class);
                        switch (otpEntry.getCode()) {
                            case "00": {
                                countdownHandler.startCountdown();
                                break;
                            }
                            case "0052": {
                                identifierEdit.setErrorTipVisible(true);
                                loadVcode();
                                break;
                            }
                            default: {
                                loadVcode();
                                ToastUtil.showToast(getActivity(),
                                        otpEntry.getMessage());
                                break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.log("VolleyError=" + error.getMessage());
                    }
                });
        // True means only that the request was sent; its outcome arrives later in the callbacks
        // above.
        return true;
    }

    /**
     * 提交注册
     */
    private boolean submitRegistration() {
        // Same guard order as requestSmsCode, with the password and SMS code fields also validated
        // before the token check.
        if (phoneExists) {
            phoneEdit.setErrorText(R.string.login_phone_exist);
            phoneEdit.setErrorTipVisible(true);
            return false;
        }

        if (!phoneEdit.validate()) {
            return false;
        }

        if (!identifierEdit.validate()) {
            return false;
        }

        if (!passwordEdit.validate()) {
            return false;
        }

        if (!verificationEdit.validate()) {
            return false;
        }

        if (vcodeEntry == null) {
            loadVcode();
            return false;
        }

        String phone = phoneEdit.getInputText();
        String identifier = identifierEdit.getInputText();
        String password = passwordEdit.getInputText();
        String verification = verificationEdit.getInputText();

        // Loading is switched on before the request and is switched off on each failure path
        // below. On "0000" it is left on while the inherited requestLoginUrl continues with the
        // session id.
        activity.setLoading(true);
        try {
            // The password is RSA-encrypted with RSACoder's public key and charset before it is
            // passed to the register request.
            password = RSACoder.encrypt(RSACoder.PUBLIC_KEY, password, RSACoder.CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            password = "";
        }

        LoginRequestUtil.register(phone, password, vcodeEntry.getToken(),
                identifier, verification, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoginEntry loginEntry = new Gson().fromJson(response,
                                LoginEntry.class);
                        // "0000" hands the sid onward. "0065" shows the SMS code field's error
                        // tip. Other codes toast the server message. The last two both clear
                        // loading.
                        switch (loginEntry.getCode()) {
                            case "0000": {
                                requestLoginUrl(loginEntry.getSid());
                                break;
                            }
                            case "0065": {
                                verificationEdit.setErrorTipVisible(true);
                                activity.setLoading(false);
                                break;
                            }
                            default: {
                                ToastUtil.showToast(getActivity(),
                                        loginEntry.getMessage());
                                activity.setLoading(false);
                                break;
                            }
                        }
                        // Runs after every parsed response, success or not, so the next attempt
                        // uses a fresh image and token.
                        loadVcode();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.log("VolleyError=" + error.getMessage());
                        // A network failure only clears loading; the captcha is not reloaded on
                        // this path.
                        activity.setLoading(false);
                    }
                });
        return true;
    }

    /**
     * 校验手机是否已注册
     */
    private boolean checkPhoneExists() {
        // An invalid phone skips the server check, so phoneExists keeps whatever the last
        // completed check set.
        if (!phoneEdit.validate()) {
            return false;
        }
        String phone = phoneEdit.getInputText();
        try {
            // Unlike the SMS and register requests, this check sends the phone number
            // RSA-encrypted.
            phone = RSACoder.encrypt(RSACoder.PUBLIC_KEY, phone, RSACoder.CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            phone = "";
        }

        // A true isValid() is treated as an already registered phone: the error text is set, the
        // tip shown, and phoneExists raised so both send methods refuse. A false result hides the
        // tip and clears the flag, and this is the only place it is cleared.
        LoginRequestUtil.checkAccount(phone, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ValidLoginEntry entry = new Gson().fromJson(response,
                        ValidLoginEntry.class);
                boolean isValid = entry.isValid();
                if (isValid) {
                    phoneEdit.setErrorText(R.string.login_phone_exist);
                }
                phoneEdit.setErrorTipVisible(isValid);
                phoneExists = isValid;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log("VolleyError=" + error.getMessage());
            }
        });
        return true;
    }

    @Override
    public String getTitle() {
        return SdkInitializer.getAppContext().getString(
                R.string.login_title_sms_registration);
    }

    @Override
    public void updateState(boolean enabled, String text) {
        // CountdownListener callback: copies the given enabled state and label onto the SMS
        // request button.
        verificationButton.setEnabled(enabled);
        verificationButton.setText(text);
    }

    @Override
    public RightViewType getRightViewType() {
        return RightViewType.NONE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_sms_registration;
    }

    @Override
    protected void initViews() {
        phoneEdit = (LoginEditView) rootView.findViewById(R.id.edit_phone);
        identifierEdit = (LoginEditView) rootView
                .findViewById(R.id.edit_identifier);
        passwordEdit = (LoginEditView) rootView.findViewById(R.id.edit_password);
        verificationEdit = (LoginEditView) rootView
                .findViewById(R.id.edit_verification);
        verificationButton = (Button) rootView
                .findViewById(R.id.btn_verification);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        smsImage = (ImageView) rootView.findViewById(R.id.img_sms);
        protocolImage = (ImageView) rootView.findViewById(R.id.img_protocol);
        identifierImage = (ImageView) rootView
                .findViewById(R.id.img_identifier);

        // Every click target routes to this fragment's onClick, which tells them apart by view id.
        verificationButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        smsImage.setOnClickListener(this);
        protocolImage.setOnClickListener(this);
        identifierImage.setOnClickListener(this);

        // 手机输入框焦点变化监听事件
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            /**
             * 当失去焦点时，出发校验
             */
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Fires only when focus leaves the field, not on each keystroke; the result
                // updates phoneExists later, asynchronously.
                if (!hasFocus) {
                    checkPhoneExists();
                }
            }
        });
    }

    @Override
    protected void setupViews() {
        phoneEdit.setLoginEditType(LoginEditView.LoginEditType.PHONE);
        identifierEdit.setLoginEditType(LoginEditView.LoginEditType.IDENTIFIER);
        passwordEdit.setLoginEditType(LoginEditView.LoginEditType.PASSWORD);
        verificationEdit.setLoginEditType(LoginEditView.LoginEditType.VERIFICATION);

        // Chains the keyboard's next action through the fields in form order; the last field gets
        // Done instead.
        phoneEdit.setNextFocus(identifierEdit);
        identifierEdit.setNextFocus(passwordEdit);
        passwordEdit.setNextFocus(verificationEdit);
        verificationEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_ACTION_DONE);

        // The first captcha is requested as soon as the views are set up, so a token can be ready
        // before the user's first send.
        loadVcode();
    }

    @Override
    public void onClick(View v) {
        // Each branch returns, so at most one action runs per click.
        int id = v.getId();
        if (id == R.id.btn_verification) {
            requestSmsCode();
            return;
        }
        if (id == R.id.btn_confirm) {
            submitRegistration();
            return;
        }
        if (id == R.id.img_sms) {
            activity.startFragment(new FastRegistrationFragment());
            return;
        }
        if (id == R.id.img_protocol) {
            // Opens the agreement page in a web fragment, passing its title and url through the
            // arguments Bundle.
            BaseLoginFragment fragment = new LoginWebFragment();
            Bundle args = new Bundle();
            args.putString("title",
                    getString(R.string.login_title_pass_protocol));
            args.putString("url",
                    "http://static.passport.example/passport/pass-info/aggrement.html");
            fragment.setArguments(args);
            activity.startFragment(fragment);
            return;
        }
        if (id == R.id.img_identifier) {
            // Tapping the captcha image fetches a new image and token.
            loadVcode();
        }
    }

}
