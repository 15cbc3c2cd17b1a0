/*
 * Drives account-and-password login, with an image captcha that is added only after the server
 * reports enough failures. submitLogin validates the fields, RSA-encrypts the password and posts
 * it. Its callback either passes the session id to requestLoginUrl, opens a web verification page
 * for code "30030", or compares failure counts and may switch the captcha on. The needIdentifier
 * flag is set only in that callback, and it decides whether the captcha field is validated and
 * whether the token and captcha text are sent. Setup also loads other login channels into the
 * footer, and their clicks come back through onFooterClick.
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
import com.pingan.gamecenter.entry.VcodeEntry;
import com.pingan.gamecenter.helper.FooterListAdapter;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.gamecenter.view.LoginEditView;
import com.pingan.gamecenter.view.LoginFooterView;
import com.pingan.jkframe.util.LogUtil;
import com.pingan.jkframe.util.ToastUtil;

/**
 * @ClassName: TXZLoginFragment
 * @Description: 通行证登录
 */
public class TXZLoginFragment extends BaseLoginFragment  implements
        FooterListAdapter.OnFooterClickListener{

    /**
     * Bound in initViews. The captcha field and image are made visible only by the login failure
     * branch.
     */
    private LoginEditView phoneEdit;
    private LoginEditView passwordEdit;
    private LoginEditView identifierEdit;

    private Button confirmButton;

    private ImageView forgetImage;
    private ImageView identifierImage;

    private LoginFooterView footerView;

    //图像验证码
    private VcodeEntry vcodeEntry;
    //账号或密错误超过多少次需要图像验证码
    private boolean needIdentifier = false;

    /**
     * 加载图片验证码
     */
    private void loadVcode() {
        // Asynchronous: vcodeEntry and the image change only in the success callback; errors are
        // only logged and leave the previous entry in place.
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
     * 提交登录
     */
    private boolean submitLogin() {
        // Account and password are always required; the captcha field is checked only once
        // needIdentifier has been set.
        if (!phoneEdit.validate()) {
            return false;
        }

        if (!passwordEdit.validate()) {
            return false;
        }

        if (needIdentifier) {
            if (!identifierEdit.validate()) {
                return false;
            }
        }

        String phone = phoneEdit.getInputText();
        String password = passwordEdit.getInputText();
        // Stays null unless the captcha is needed, so the request then carries null for both the
        // captcha text and the token.
        String identifier = null;
        if (needIdentifier) {
            identifier = identifierEdit.getInputText();
            // The flag can be on before any image has loaded, so a missing token triggers a fetch
            // and this attempt is dropped.
            if (vcodeEntry == null) {
                loadVcode();
                return false;
            }
        }

        // Loading is cleared on every path except "0000", where the inherited requestLoginUrl
        // carries on with the sid.
        activity.setLoading(true);
        try {
            password = RSACoder.encrypt(RSACoder.PUBLIC_KEY, password, RSACoder.CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            password = "";
        }
        // Token and captcha text are sent together or both as null, keyed on needIdentifier.
        LoginRequestUtil.login(phone, password,
                needIdentifier ? vcodeEntry.getToken() : null,
                needIdentifier ? identifier : null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoginEntry loginEntry = new Gson().fromJson(response,
                                LoginEntry.class);
                        switch (loginEntry.getCode()) {
                            case "0000": {
                                requestLoginUrl(loginEntry.getSid());
                                break;
                            }
                            // Opens a web page built from the server's verify url, sid and verify
                            // code, then clears loading.
                            case "30030": {
                                BaseLoginFragment fragment = new LoginWebFragment();
                                Bundle args = new Bundle();
                                args.putString("title", "手机短信验证");
                                args.putString("url", loginEntry.getVerifyUrl());
                                args.putString("sid", loginEntry.getSid());
                                args.putString("code", loginEntry.getVerifyCode());
                                fragment.setArguments(args);
                                activity.startFragment(fragment);
                                activity.setLoading(false);
                                break;
                            }
                            default: {
                                // Both counts default to 0. If the fail count does not parse,
                                // neither is set and 0 >= 0 turns the captcha on. If only the
                                // forbid count fails, failCount >= 0 does too. Example: fail 2
                                // with forbid 3 keeps it hidden; fail 3 with forbid 3 shows it.
                                int failCount = 0;
                                int forbidCount = 0;
                                try {
                                    failCount = Integer.parseInt(loginEntry
                                            .getFailCount());
                                    forbidCount = Integer.parseInt(loginEntry
                                            .getForbidCount());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (failCount >= forbidCount) {
                                    // Nothing in this fragment resets the flag, so once on, every
                                    // later submit requires the captcha. The Done action moves to
                                    // the captcha field.
                                    needIdentifier = true;
                                    identifierEdit.setVisibility(View.VISIBLE);
                                    identifierImage
                                            .setVisibility(View.VISIBLE);
                                    identifierEdit
                                            .setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
                                                    | EditorInfo.IME_ACTION_DONE);
                                }
                                ToastUtil.showToast(getActivity(),
                                        loginEntry.getMessage());
                                activity.setLoading(false);
                                break;
                            }
                        }
                        // Reloads after every parsed response, including the failure that first
                        // enables the captcha, so an image and token are ready for the next
                        // submit.
                        loadVcode();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.log("VolleyError=" + error.getMessage());
                        activity.setLoading(false);
                    }
                });
        // True means only that the request was sent; success or failure is handled in the
        // callbacks.
        return true;
    }

    /**
     * 加载其他渠道
     */
    private void loadChannels() {
        // Only code "0000" fills the footer, using the inherited buildFooterItems with a false
        // flag. Other codes and network errors leave the footer as setupViews left it.
        LoginRequestUtil.requestChannels(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ChannelEntry channelEntry = new Gson().fromJson(response,
                        ChannelEntry.class);
                if ("0000".equals(channelEntry.getCode())) {
                    footerView.setItems(
                            buildFooterItems(channelEntry, false),
                            TXZLoginFragment.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.log("VolleyError=" + error.getMessage());
            }
        });
    }

    @Override
    public String getTitle() {
        return SdkInitializer.getAppContext().getString(
                R.string.login_title_pass_registration);
    }

    @Override
    public void onFooterClick(FooterItem item) {
        // Returns before any fragment is started when activity is null.
        if (activity == null) {
            return;
        }
        // Items are told apart by comparing titles with string resources. The pass login item only
        // shows a toast, the visitor item opens UpgradeAccountFragment, and any other item opens
        // its url in a web fragment titled with its own title.
        if (item.getTitle().equals(
                getString(R.string.login_footer_item_name_pass))) {
            ToastUtil.showToast(getActivity(), "已经在通行证登录界面了！");
        } else {
            BaseLoginFragment fragment = null;
            if (item.getTitle().equals(
                    getString(R.string.login_footer_item_name_visitor))) {
                activity.startFragment(new UpgradeAccountFragment());
            } else {
                fragment = new LoginWebFragment();
                Bundle args = new Bundle();
                args.putString("title", item.getTitle());
                args.putString("url", item.getUrl());
                fragment.setArguments(args);
                activity.startFragment(fragment);
            }
        }
    }

    @Override
    public RightViewType getRightViewType() {
        return RightViewType.BUTTON;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_txz_login;
    }

    @Override
    protected void initViews() {
        phoneEdit = (LoginEditView) rootView.findViewById(R.id.edit_phone);
        passwordEdit = (LoginEditView) rootView.findViewById(R.id.edit_password);
        identifierEdit = (LoginEditView) rootView
                .findViewById(R.id.edit_identifier);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        forgetImage = (ImageView) rootView.findViewById(R.id.img_forget);
        identifierImage = (ImageView) rootView
                .findViewById(R.id.img_identifier);
        footerView = (LoginFooterView) rootView.findViewById(R.id.foot);

        // The confirm button, forget image and captcha image all route to onClick below.
        confirmButton.setOnClickListener(this);
        forgetImage.setOnClickListener(this);
        identifierImage.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
        phoneEdit.setLoginEditType(LoginEditView.LoginEditType.ACCOUNT);
        passwordEdit.setLoginEditType(LoginEditView.LoginEditType.PASSWORD);
        identifierEdit.setLoginEditType(LoginEditView.LoginEditType.IDENTIFIER);
        // The password gets Done because it is the last input until the failure branch shows the
        // captcha field and gives that field Done.
        passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_ACTION_DONE);

        footerView.setTitle(getString(R.string.login_other_channels));
        footerView.setImageResource(R.drawable.login_fast_sms_regist);
        // The footer image opens fast registration, the same target as the SMS link on the
        // registration screen.
        footerView.setImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startFragment(new FastRegistrationFragment());
            }
        });

        // Channels are loaded once at setup. No captcha is fetched here, only after a failed login
        // or a tap on the image.
        loadChannels();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each matched branch returns, so one action runs per click.
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            submitLogin();
            return;
        }
        if (id == R.id.img_forget) {
            activity.startFragment(new ForgetPwdFragment1());
            return;
        }
        if (id == R.id.img_identifier) {
            loadVcode();
        }
    }
}
