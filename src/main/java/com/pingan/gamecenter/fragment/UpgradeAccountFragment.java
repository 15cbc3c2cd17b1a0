/*
 * Overrides only getTitle and getLayoutId; all input handling and requests are inherited unchanged
 * from SMSRegistrationFragment.
 */
package com.pingan.gamecenter.fragment;

import com.pingan.gamecenter.R;
import com.pingan.gamecenter.SdkInitializer;

/**
 * 描述:游客账号升级为正式账号：与短信注册同一流程（手机号、图片验证码、短信验证码、密码），
 * 成功后与其他登录方式一样以 requestLoginUrl(sid) 结束
 */
public class UpgradeAccountFragment extends SMSRegistrationFragment {

    @Override
    public String getTitle() {
        return SdkInitializer.getAppContext().getString(R.string.login_title_upgrade_account);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fg_upgrade_account;
    }
}
