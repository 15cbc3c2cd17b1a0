/*
 * Runs the phone-plus-OTP sign-in screen. On setup it fetches an image code and the channel list.
 * The OTP button sends the phone and the typed image code with the current image token. The
 * confirm button asks whether the encrypted phone already has an account, then calls either login
 * or register, and a "0000" reply goes on to requestLoginUrl, which ends the loading state. Both
 * buttons need vcodeEntry loaded first; login and register replies always fetch a new image code,
 * and OTP replies do so except on "00".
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
import com.pingan.gamecenter.entry.ChannelEntry;
import com.pingan.gamecenter.entry.FooterItem;
import com.pingan.gamecenter.entry.LoginEntry;
import com.pingan.gamecenter.entry.OtpEntry;
import com.pingan.gamecenter.entry.ValidLoginEntry;
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.gamecenter.helper.CountdownListener;
import com.pingan.gamecenter.helper.FooterListAdapter;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.helper.WeakCountdownHandler;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.gamecenter.view.LoginFooterView;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

/**
 * 描述:快速注册的登录界面
 * 
 */
public class FastRegistrationFragment extends BaseLoginFragment implements FooterListAdapter.OnFooterClickListener, CountdownListener {

    /**
     * Also driven by updateState during the OTP countdown, which sets its enabled state and
     * rewrites its text.
     */
    private Button verificationButton;

    private Button confirmButton;

    private LoginFooterView footerView;

    private LoginEditView phoneEdit;

    private LoginEditView identifierEdit;

    private LoginEditView verificationEdit;

    private ImageView vcodeImage;

    /**
     * Null until the first requestVcode reply arrives. Its token ties the OTP and register/login
     * requests to the image currently shown.
     */
    private VcodeEntry vcodeEntry;

    /**
     * Given this fragment as its CountdownListener; sendOtp starts it only after an "00" OTP
     * reply.
     */
    private WeakCountdownHandler countdownHandler = new WeakCountdownHandler(this);

    @Override
    public String getTitle() {
        // Reads the string through the SdkInitializer application context, which, unlike
        // Fragment.getString, does not need this fragment to be attached.
        return SdkInitializer.getAppContext().getString(R.string.login_title_fast_registration);
    }

    @Override
    public RightViewType getRightViewType() {
        // BUTTON makes the base onCreateView show the right button and hide the right text.
        return RightViewType.BUTTON;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_fast_registration;
    }

    @Override
    protected void initViews() {
        phoneEdit = (LoginEditView) rootView.findViewById(R.id.edit_phone);
        identifierEdit = (LoginEditView) rootView.findViewById(R.id.edit_identifier);
        verificationEdit = (LoginEditView) rootView.findViewById(R.id.edit_verification);
        vcodeImage = (ImageView) rootView.findViewById(R.id.img_identifier);
        verificationButton = (Button) rootView.findViewById(R.id.btn_verification);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        footerView = (LoginFooterView) rootView.findViewById(R.id.foot);

        // All three clicks go to onClick, which dispatches by view id.
        verificationButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        vcodeImage.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
        phoneEdit.setLoginEditType(LoginEditView.LoginEditType.PHONE);
        identifierEdit.setLoginEditType(LoginEditView.LoginEditType.IDENTIFIER);
        verificationEdit.setLoginEditType(LoginEditView.LoginEditType.VERIFICATION);
        // Shows a Done action and keeps the keyboard out of fullscreen extract mode, since this is
        // the last input field.
        verificationEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);

        footerView.setTitle(getString(R.string.login_other_channels));
        footerView.setImageResource(R.drawable.login_pass_regist_protocol);
        // Opens the protocol page inside the activity through LoginWebFragment, passing the title
        // and url as arguments.
        footerView.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginWebFragment wf = new LoginWebFragment();
                Bundle args = new Bundle();
                args.putString("title", getString(R.string.login_title_pass_protocol));
                args.putString("url", "http://static.example/passport/pass-info/aggrement.html");
                wf.setArguments(args);
                activity.startFragment(wf);
            }
        });

        // Fetched now so vcodeEntry is usually ready before the user taps a button; the buttons
        // fetch it again if it is still null.
        refreshVcode();

        loadChannels();
    }

    private void loadChannels() {
        LoginRequestUtil.requestChannels(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // passList is true, so the pass item comes first. A code other than "0000" leaves
                // the footer without items, and network errors are only logged.
                ChannelEntry channelEntry = new Gson().fromJson(response, ChannelEntry.class);
                if ("0000".equals(channelEntry.getCode())) {
                    footerView.setItems(buildFooterItems(channelEntry, true), FastRegistrationFragment.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                LogUtil.logError("VolleyError=" + e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_verification) {
            sendOtp();
        } 
        else if (id == R.id.btn_confirm) {
            confirmRegistration();
        } 
        else if (id == R.id.img_identifier) {
            refreshVcode();
        }
    }

    /**
     * Returns false when a check stops it and true once the request is sent, whatever the later
     * outcome. The first field whose validate() returns false ends the check.
     */
    private boolean confirmRegistration() {
        if (!phoneEdit.validate()) {
            return false;
        }

        if (!identifierEdit.validate()) {
            return false;
        }

        if (!verificationEdit.validate()) {
            return false;
        }

        // With no image token yet, one is fetched and nothing is sent; the user has to tap again.
        if (vcodeEntry == null) {
            refreshVcode();
            return false;
        }

        final String phone = phoneEdit.getInputText();
        final String vcode = identifierEdit.getInputText();
        final String otp = verificationEdit.getInputText();
        // Loading stays on through the account check, login or register, and requestLoginUrl; each
        // failure branch turns it off.
        activity.setLoading(true);
        String ciphertext = "";
        // An encryption exception is only printed; checkAccount is still called afterwards.
        try {
            ciphertext = RSACoder.encrypt(RSACoder.PUBLIC_KEY, phone, RSACoder.CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 已注册的手机号走登录，否则走注册
        LoginRequestUtil.checkAccount(ciphertext, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ValidLoginEntry validLoginEntry = new Gson().fromJson(response, ValidLoginEntry.class);
                // The encrypted phone is used only for this check; login and register get the
                // plain phone, image code and OTP captured above.
                if (validLoginEntry.isValid()) {
                    loginAccount(phone, vcode, otp);
                } else {
                    registerAccount(phone, vcode, otp);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                activity.setLoading(false);
                LogUtil.logError("VolleyError=" + e.getMessage());
            }
        });
        return true;
    }
    
    private boolean registerAccount(String phone, String vcode, String otp) {
        // Reads the token at call time; confirmRegistration has already checked that vcodeEntry is
        // non-null. "0000" passes the sid on with loading still on; "0065" marks the OTP field;
        // "0088" switches to TXZLoginFragment and asks for account login; any other code toasts
        // the server message.
        LoginRequestUtil.nativeOtpRegister(phone, vcodeEntry.getToken(), vcode, otp,
            new Response.Listener<String>() {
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

                        case "0088":
                            activity.startFragment(new TXZLoginFragment());
                            ToastUtil.showToast(getActivity(), "请使用账号登录");
                            activity.setLoading(false);
                            break;

                        default:
                            ToastUtil.showToast(getActivity(), loginEntry.getMessage());
                            activity.setLoading(false);
                            break;
                    }
                    // Runs after every code, including "0000", so a new image and token are
                    // requested each time.
                    refreshVcode();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError e) {
                    LogUtil.logError("VolleyError=" + e.getMessage());
                    activity.setLoading(false);
                }
            });

        return true;
    }

    private boolean loginAccount(String phone, String vcode, String otp) {
        // Same handling as registerAccount, but without the "0088" branch, so that code falls into
        // the default toast.
        LoginRequestUtil.nativeOtpLogin(phone, vcodeEntry.getToken(), vcode, otp,
            new Response.Listener<String>() {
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
                    refreshVcode();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    LogUtil.logError("VolleyError=" + e.getMessage());
                    activity.setLoading(false);
                }
            });
        return true;
    }

    /**
     * Needs valid phone and image-code fields and an image token; unlike confirmRegistration, it
     * never shows the loading state.
     */
    private boolean sendOtp() {
        if (!phoneEdit.validate()) {
            return false;
        }

        if (!identifierEdit.validate()) {
            return false;
        }

        if (vcodeEntry == null) {
            refreshVcode();
            return false;
        }

        String phone = phoneEdit.getInputText();
        String vcode = identifierEdit.getInputText();
        LoginRequestUtil.requestOtp(phone, vcodeEntry.getToken(), vcode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                OtpEntry otpEntry = new Gson().fromJson(response, OtpEntry.class);
                // On "00" the countdown starts and the current image code is kept. "0052" marks
                // the image-code field and fetches a new image, and any other code fetches a new
                // image and toasts the message. Network errors are only logged.
                switch (otpEntry.getCode()) {
                    case "00":
                        countdownHandler.startCountdown();
                        break;
                        
                    case "0052":
                        identifierEdit.setErrorTipVisible(true);
                        refreshVcode();
                        break;
                        
                    default:
                        refreshVcode();
                        ToastUtil.showToast(getActivity(), otpEntry.getMessage());
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                LogUtil.logError("VolleyError=" + e.getMessage());
            }
        });

        return true;
    }

    private void refreshVcode() {
        LoginRequestUtil.requestVcode(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Replaces the token and the image together, so later OTP, login or register calls
                // use the token that matches the image shown.
                vcodeEntry = new Gson().fromJson(response, VcodeEntry.class);
                vcodeImage.setImageBitmap(vcodeEntry.getVcodeBitmap());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                LogUtil.logError("VolleyError=" + e.getMessage());
            }
        });
    }

    @Override
    public void updateState(boolean enable, String countText) {
        verificationButton.setEnabled(enable);
        verificationButton.setText(countText);
    }

    @Override
    public void onFooterClick(FooterItem item) {
        // Dispatch is by displayed title, so a server channel named like the pass or visitor item
        // takes that branch instead of opening its URL. Every other item opens its URL in
        // LoginWebFragment under its own title.
        if (item.getTitle().equals(getString(R.string.login_footer_item_name_pass))) {
            activity.startFragment(new TXZLoginFragment());
        }
        else if (item.getTitle().equals(getString(R.string.login_footer_item_name_visitor))) {
            activity.startFragment(new UpgradeAccountFragment());
        }
        else {
            LoginWebFragment wf = new LoginWebFragment();
            Bundle args = new Bundle();
            args.putString("title", item.getTitle());
            args.putString("url", item.getUrl());
            wf.setArguments(args);
            activity.startFragment(wf);
        }
    }
}
