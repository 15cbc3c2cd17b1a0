/*
 * Final step of the reset flow. It shows the completion layout and, when the return button is
 * tapped, replaces itself with TXZLoginFragment. It keeps no data from the earlier steps.
 */
package com.pingan.gamecenter.fragment;

import android.view.View;
import android.widget.Button;

import com.pingan.gamecenter.R;
import com.pingan.gamecenter.SdkInitializer;

/**
 * 忘记密码第四步，完成提示
 */
public class ForgetPwdFragment4 extends BaseLoginFragment {

    private Button returnButton;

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
        return R.layout.fg_forget_pwd_4;
    }

    @Override
    protected void initViews() {
        returnButton = findView(R.id.btn_return);

        returnButton.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_return) {
            // As in the earlier steps, the fragment removes itself before starting the next one,
            // so the reset flow is left entirely.
            activity.removeFragment(this);
            activity.startFragment(new TXZLoginFragment());
        }
    }
}
