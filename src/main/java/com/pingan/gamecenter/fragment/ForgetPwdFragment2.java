/*
 * Second step of the reset flow. It shows the phone number handed over by step one, loads an image
 * captcha, sends an SMS code once the captcha text is entered, then verifies that code and fetches
 * a reset sign before handing over to ForgetPwdFragment3. vcodeEntry holds the latest captcha and
 * is replaced on every successful refreshCaptcha, and its token goes out with the SMS request.
 * countdownHandler drives the send-code button through updateState after a successful send. Every
 * server call here passes the uid that setupViews reads from the arguments.
 */
package com.pingan.gamecenter.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.entry.ForgetPwdEntry2;
import com.pingan.gamecenter.entry.ForgetPwdOtpEntry;
import com.pingan.gamecenter.entry.OtpEntry;
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.helper.WeakCountdownHandler;
import com.pingan.gamecenter.helper.CountdownListener;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

/**
 * 忘记密码第二步，输入验证码
 */
public class ForgetPwdFragment2 extends BaseLoginFragment implements CountdownListener {

    private TextView phoneLabel;
    private LoginEditView identifierEdit;
    private LoginEditView verificationEdit;
    private ImageView captchaImage;
    private Button sendCodeButton;
    private Button nextButton;

    private String uid;
    private String mobileNo;

    /**
     * This stays null until the first captcha response arrives. sendVerificationCode checks for
     * that before using the token.
     */
    private VcodeEntry vcodeEntry;
    /**
     * The handler is built with this fragment as its CountdownListener, so countdown progress
     * reaches the button only through updateState.
     */
    private WeakCountdownHandler countdownHandler = new WeakCountdownHandler(this);

    /**
     * On success, vcodeEntry is replaced, so the next SMS request carries the token of the image
     * now on screen. A failure is only logged and leaves the previous entry and image in place.
     */
    private void refreshCaptcha() {
        LoginRequestUtil.requestVcode(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                vcodeEntry = new Gson().fromJson(response, VcodeEntry.class);
                captchaImage.setImageBitmap(vcodeEntry.getVcodeBitmap());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("VolleyError=" + error.getMessage());
            }
        });
    }

    /**
     * Returns false when the captcha field fails validation or no captcha has loaded yet; in the
     * second case it also starts loading one, so a later tap can go through. It returns true as
     * soon as the request is queued, so the value says nothing about the server's answer.
     */
    private boolean sendVerificationCode() {
        if (!identifierEdit.validate()) {
            return false;
        }
        if (vcodeEntry == null) {
            refreshCaptcha();
            return false;
        }

        // 验证图片验证码通过（服务端），获取验证码
        final String identifier = identifierEdit.getInputText();

        // uid comes from step one, the token ties the request to the captcha image currently
        // shown, and identifier is the captcha text the user typed.
        LoginRequestUtil.requestResetPwdOtp(uid, vcodeEntry.getToken(), identifier,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    OtpEntry entry = (new Gson()).fromJson(response, OtpEntry.class);
                    String message = entry.getMessage();
                    String code = entry.getCode();
                    switch (code) {
                        // This request reports success as "00", unlike the "0000" checked by the
                        // sign request and by step one.
                        case "00":
                            countdownHandler.startCountdown();
                            break;
                        // The captcha field is flagged and a new image is loaded, so the next
                        // attempt is typed against a fresh token.
                        case "0052":
                            // 验证码错误
                            identifierEdit.setErrorTipVisible(true);
                            refreshCaptcha();
                            break;
                        // Any other code also reloads the captcha and shows the server's message.
                        default:
                            refreshCaptcha();
                            ToastUtil.showToast(getActivity(), message);
                            break;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.logError("VolleyError=" + error.getMessage());
                }
            }
        );
        return true;

    }

    /**
     * Both fields must pass validation before anything is sent, even though only uid and the SMS
     * code text go to the server.
     */
    private boolean submitVerification() {
        if (!identifierEdit.validate()) {
            return false;
        }
        if (!verificationEdit.validate()) {
            return false;
        }

        // 提交验证码
        final String otpString = verificationEdit.getInputText();

        // On "00" the indicator stays on here and is switched off by fetchResetSign when its own
        // request ends. Every other path switches it off directly.
        activity.setLoading(true);

        LoginRequestUtil.verifyResetPwdOtp(uid, otpString,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ForgetPwdOtpEntry entry = (new Gson()).fromJson(response, ForgetPwdOtpEntry.class);
                    String message = entry.getMessage();
                    String code = entry.getCode();
                    switch (code) {
                        case "00":
                            // Verification and the sign request run as a chain: the sign is only
                            // requested after this call reports "00".
                            fetchResetSign();
                            break;
                        default:
                            ToastUtil.showToast(getActivity(), message);
                            activity.setLoading(false);
                            break;
                    }
                    // This runs for every response, success or failure, so a new captcha is loaded
                    // after each verification attempt.
                    refreshCaptcha();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.logError("VolleyError=" + error.getMessage());
                    activity.setLoading(false);
                }
            }
        );
        return true;
    }

    /**
     * Asks for the sign that step three needs. On "0000" it hands the uid and sign from this
     * response, not the uid field, to ForgetPwdFragment3.
     */
    private void fetchResetSign() {
        // 手机验证正确，获取修改密码签名
        LoginRequestUtil.requestResetPwdSign(uid, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                ForgetPwdEntry2 entry = new Gson().fromJson(response, ForgetPwdEntry2.class);
                switch (entry.getCode()) {
                    case "0000":
                        // 服务请求成功
                        ForgetPwdFragment3 fg = new ForgetPwdFragment3();
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", entry.getUid());
                        bundle.putString("sign", entry.getSign());
                        fg.setArguments(bundle);
                        // As in step one, this fragment is removed before the next one starts, so
                        // step three replaces it.
                        activity.removeFragment(ForgetPwdFragment2.this);
                        activity.startFragment(fg);
                        break;
                    default:
                        ToastUtil.showToast(getActivity(), entry.getMessage());
                        break;
                }
                // This is where the loading started in submitVerification ends, on both the
                // success and the failure path.
                activity.setLoading(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logError("VolleyError=" + error.getMessage());
                activity.setLoading(false);
            }
        });
    }

    @Override
    public String getTitle() {
        return SdkInitializer.getAppContext().getString(R.string.login_forget_pwd_title);
    }


    /**
     * Called by countdownHandler after a successful send. It applies whatever enabled flag and
     * label the handler passes in.
     */
    @Override
    public void updateState(boolean isEnable, String text) {
        sendCodeButton.setEnabled(isEnable);
        sendCodeButton.setText(text);
    }

    @Override
    public RightViewType getRightViewType() {
        return RightViewType.TEXT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_forget_pwd_2;
    }

    @Override
    protected void initViews() {
        phoneLabel = findView(R.id.tv_phone);
        identifierEdit = findView(R.id.edit_identifier);
        verificationEdit = findView(R.id.edit_verification);
        captchaImage = findView(R.id.img_identifier);
        sendCodeButton = findView(R.id.btn_verification);
        nextButton = findView(R.id.btn_next);

        captchaImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        identifierEdit.setLoginEditType(LoginEditView.LoginEditType.IDENTIFIER);
        verificationEdit.setLoginEditType(LoginEditView.LoginEditType.VERIFICATION);
    }

    @Override
    protected void setupViews() {
        // Without arguments, uid stays null and the phone label keeps its layout text. A captcha
        // is still requested below either way.
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getString("uid");
            mobileNo = bundle.getString("mobileNo");
            String mobileStr = bundle.getString("mobileNoStr");

            // Html.fromHtml renders mobileStr in bold after the label text.
            phoneLabel.setText(Html.fromHtml("手机号码：<strong>" + mobileStr + "</strong>"));
        }

        refreshCaptcha();
    }

    /**
     * Three views share this listener: the send-code button, the next button and the captcha
     * image, where a tap on the image loads a new captcha.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_verification) {
            sendVerificationCode();
            return;
        }
        if (id == R.id.btn_next) {
            submitVerification();
            return;
        }
        if (id == R.id.img_identifier) {
            refreshCaptcha();
        }
    }
}
