/*
 * Shows a login screen, signs the user in through one of two LoginService types, then returns
 * RESULT_OK to the caller and finishes. When the view asks to log in, the YI_ZHANG_TONG path
 * encrypts the password with an RSA helper, and that helper's callback sends the login request.
 * The other path first fetches cookies with a captcha request when none are stored. Every login
 * request reports to OnGameLoginResponseListener, which stores the returned user in
 * GameUserManager on success, or shows the error and may reveal the validate-code field.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.login.LoginServiceManager;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.GameCenterApiError;
import com.pingan.gamecenter.request.GameLoginRequest;
import com.pingan.gamecenter.request.GameLoginResponse;
import com.pingan.gamecenter.request.OnApiResponseListener;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.YiZhangTongRsaEncrypter;
import com.pingan.gamecenter.util.YiZhangTongRsaEncrypterCallback;
import com.pingan.gamecenter.view.LoginView;
import com.pingan.gamecenter.view.titlebar.TitleBackButton;
import com.pingan.jkframe.api.ApiError;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestHelper;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.DialogUtil;

public class LoginActivity extends BaseGameActivity implements LoginView.LoginActionListener {

	private LoginView loginView;

	private String wanlitongCookie = null;
	private YiZhangTongRsaEncrypter rsaEncrypter;
	private String yztUserName, yztValidateCode;
	
	public static void start(Activity context) {
		startWithCallback(context, null);
	}
	
	/**
	 * Registers the callback under request code 1000, the same code passed to
	 * startActivityForResult; start passes a null callback.
	 */
	public static void startWithCallback(Activity context, LoginResultCallback callback) {
		setResultCallback(1000, callback);
		Intent intent =  new Intent(context, LoginActivity.class);
		context.startActivityForResult(intent, 1000);
	}
    
    

    @Override
	protected void onResultReceived(int requestCode, int resultCode, Intent data) {
    	// Only request code 1001 with RESULT_OK is acted on; any other code or a cancelled result
    	// leaves the login screen open.
    	if(requestCode == 1001) {
    		//注册成功同样是登陆成功
    		if(resultCode == Activity.RESULT_OK) {
    			setResultCode(RESULT_OK);
        		finish();
    		}
    	}
	}



	@Override
    protected void onGameCreate(Bundle savedInstanceState) {
        skipLoginCheck();
        
        loginView = new LoginView(this, this);
        setContentView(loginView);
        
        setTitleBarWithItems(null, new TitleBackButton(this, StringResources.getString(StringId.login)));
    }

    @Override
	public void onLoginTypeSelected(LoginService.Type type) {
		// Any selected type opens registration; the type value itself is not used.
		RegistrationActivity.start(this);
	}

	@Override
	public void onLoginRequested(LoginService.Type type, final String userName, final String password,
			final String validateCode) {
		if(type == LoginService.Type.YI_ZHANG_TONG) {
			// The encrypter callback is built once and reads these fields, so they are refreshed
			// on every call before encryption starts.
			yztUserName = userName; yztValidateCode = validateCode;
			// The first YI_ZHANG_TONG login creates the encrypter and encrypts once it reports
			// ready; later logins reuse it and encrypt at once. encryptedValue then sends the
			// login with the stored user name, the stored validate code and the view's image id.
			if(rsaEncrypter == null) {
				rsaEncrypter = new YiZhangTongRsaEncrypter(this, new YiZhangTongRsaEncrypterCallback() {
					
					@Override
					protected void onEncrypterReady() {
						rsaEncrypter.encryptPassword(password);
					}
					
					@Override
					protected void encryptedValue(String encryptedValue) {
						OnGameLoginResponseListener listener = new OnGameLoginResponseListener(LoginActivity.this);
						GameLoginRequest request = GameLoginRequest.yizhangtong(yztUserName, encryptedValue, yztValidateCode, loginView.getImageId());
						RequestManager.INSTANCE.startRequest(listener, request, RequestHelper.create(LoginActivity.this, false));
					}
					
				});
			}else {
				rsaEncrypter.encryptPassword(password);
			}
		} else {
			// With no stored cookie, the captcha request runs first; its success stores the cookie
			// and sends the login with a null validate code, while a failure only shows a network
			// error.
			if(wanlitongCookie == null) {
				//no cookie, get cookie first
				LoginServiceManager.INSTANCE.getLoginServcie(LoginService.Type.WAN_LI_TONG).requestCaptcha(new LoginService.CaptchaCallback() {
					@Override
					public void onFailed(LoginService.Type type) {
						DialogUtil.showMessage(LoginActivity.this, StringResources.getString(StringId.error_net_error));
						
					}
					@Override
					public void onSuccess(LoginService.Type type, Bitmap bitmap, long timestamp,
							String cookies, String imageId) {
						wanlitongCookie = cookies;
						GameLoginRequest request = GameLoginRequest.wanlitong2(userName, password, null, wanlitongCookie);
						RequestManager.INSTANCE.startRequest(new OnGameLoginResponseListener(LoginActivity.this), 
								request, RequestHelper.create(LoginActivity.this));
					}
					
				});
			}else {
				// With a cookie held, the view decides which cookie is sent: its validate image
				// cookies when the validate-code field is visible, otherwise the stored cookie.
				GameLoginRequest request = GameLoginRequest.wanlitong2(userName, password, 
						validateCode, loginView.isValidateCodeVisible() ? loginView.getValidateImageCookies() : wanlitongCookie);
				RequestManager.INSTANCE.startRequest(new OnGameLoginResponseListener(LoginActivity.this), 
						request, RequestHelper.create(LoginActivity.this));
			}
		}
		}
	
	
	private class OnGameLoginResponseListener extends OnApiResponseListener {

		public OnGameLoginResponseListener(BaseGameActivity activity) {
			super(activity);
		}

		@Override
		public void onApiError(Request request, ApiException e) {
			ApiError error = e.getApiError();
			
			// Pressing OK refreshes the validate image, so a fresh code can be read after a failed
			// try.
			DialogUtil.showOkDialog(LoginActivity.this, error.getErrorMessage(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loginView.refreshValidateImage();
				}
			});
			// Only a GameCenterApiError with code "1111" reveals the validate-code field; other
			// errors just show the message.
			if(error instanceof GameCenterApiError && "1111".equals(((GameCenterApiError) error).getErrorCode())) {
				loginView.showValidateCode();
			}
		}

		@Override
		public void onResponse(Request request, Response response) {
			// The response is cast to GameLoginResponse, and its user becomes the logged-in user
			// before the screen returns RESULT_OK.
			GameLoginResponse loginResponse = (GameLoginResponse) response;
			GameUserManager.INSTANCE.login(loginResponse.getGameUser());
			setResultCode(RESULT_OK);
    		finish();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
