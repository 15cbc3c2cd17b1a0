/*
 * Provides a native phone-number registration form. RegistrationView reports phone, password and
 * verification code through onRegister, which sends a GameRegistrationRequest with the password
 * RSA-encrypted and the SDK channel, app name and user id attached. A successful response logs the
 * returned user in through GameUserManager and shows a confirmation dialog, and only that dialog's
 * button sets RESULT_OK and closes the screen. The rule screen, started with request code 1002,
 * reports agreement back through onResultReceived.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.SdkInitializer;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GameLoginResponse;
import com.pingan.gamecenter.request.GameRegistrationRequest;
import com.pingan.gamecenter.request.OnApiResponseListener;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.RsaHelper;
import com.pingan.gamecenter.view.RegistrationView;
import com.pingan.gamecenter.view.titlebar.TitleBackButton;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestHelper;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.DialogUtil;

public class RegistrationActivity extends BaseGameActivity implements
        RegistrationView.OnRegistrationClickListener {

    private RegistrationView registrationView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RegistrationWebActivity.class);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onResultReceived(int requestCode, int resultCode, Intent data) {
        // 1002 is RegistrationRuleActivity's request code, and that screen returns RESULT_OK only
        // when its AGREE item is tapped, so agreeing there ticks the agreement here; a back press
        // leaves it unchanged.
        if (requestCode == 1002
                && resultCode == Activity.RESULT_OK) {
            registrationView.checkAgreement();
        }
    }

    @Override
    protected void onGameCreate(Bundle savedInstanceState) {
        // Registration must be reachable without a session, so the base class login check is
        // turned off first.
        skipLoginCheck();
        registrationView = new RegistrationView(this);
        setContentView(registrationView);   
        registrationView.setOnRegistrationClickListener(this);

        setTitleBarWithItems(null, new TitleBackButton(this, StringResources.getString(StringId.registration)));
    }

    @Override
    public void onRegister(String userPhoneNumber, String userPassword, String userVerificationCode) {
        RequestManager.INSTANCE.startRequest(
                new OnApiResponseListener(this) {
                    @Override
                    public void onResponse(Request request, Response response) {
                        GameLoginResponse registrationResponse = (GameLoginResponse) response;
                        // Registration answers with a login response, so the new account becomes
                        // the current user at once, before the dialog appears.
                        GameUserManager.INSTANCE.login(registrationResponse.getGameUser());
                        DialogUtil.showOkDialog(RegistrationActivity.this,
                                StringResources.getString(StringId.registration_success),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });
                    }
                },
                new GameRegistrationRequest(
                        userPhoneNumber,
                        RsaHelper.encrypt(userPassword),
                        userVerificationCode,
                        SdkInitializer.getChannel(),
                        SdkInitializer.getAppName(),
                        SdkInitializer.getUserId()),
                RequestHelper.forActivity(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
