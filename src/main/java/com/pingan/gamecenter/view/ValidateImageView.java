/*
 * Shows a captcha image with a spinner over it and keeps the data that came with the last image
 * loaded. loadValidateImage records the login type, shows the spinner and asks that type's
 * LoginService for a captcha, with this view as the callback; tapping the image repeats the
 * request for the recorded type. Callbacks for any type other than the one last requested do not
 * touch the image or the spinner, so the stored timestamp, cookies and image id come only from a
 * success for the current type.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.login.LoginServiceManager;
import com.pingan.jkframe.util.ViewUtil;

/**
 * 验证码加载界面，包含ImageView以及加载进度。
 */
@SuppressLint("ViewConstructor")
public class ValidateImageView extends FrameLayout implements LoginService.CaptchaCallback {

	private LoginService.Type loginType;
	private ImageView imageView;
	private ProgressBar progressBar;

	// 当前ImageView加载的验证码图片属性
	private long timestamp;
	private String validateImageCookies;
	private String imageId;

	public ValidateImageView(Context context) {
		super(context);

		// 设置图片加载界面
		imageView = new ImageView(getContext());
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果登录类型不为空，则刷新图片
				if (loginType != null)
					loadValidateImage(loginType);
			}
		});
		this.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 设置进度条
		LinearLayout progressLayout = new LinearLayout(context);
		FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(progressLayout);
		progressLayout.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		progressLayout.addView(progressBar, new FrameLayout.LayoutParams(ViewUtil.dpToPx(20), ViewUtil.dpToPx(20)));
	}

	/**
	 * 验证码加载出现异常，登录类型一致时隐藏进度条并设置灰色背景。
	 */
	@Override
	public void onFailed(LoginService.Type type) {
		if (this.loginType == type) {
			progressBar.setVisibility(View.INVISIBLE);
			this.setBackgroundColor(Color.LTGRAY);
		}
	}

	/**
	 * 验证码图片加载成功，清空背景色；登录类型一致时更新图片。
	 */
	@Override
	public void onSuccess(LoginService.Type type, Bitmap bitmap, long timestamp, String validateImageCookies,
			String imageId) {
		// Cleared on every success, even one whose type is ignored below.
		this.setBackgroundColor(Color.TRANSPARENT);
		if (this.loginType == type) {
			this.imageView.setImageBitmap(bitmap);
			progressBar.setVisibility(View.INVISIBLE);
			this.timestamp = timestamp;
			this.validateImageCookies = validateImageCookies;
			this.imageId = imageId;
		}
	}

	/**
	 * 加载验证码图片。
	 */
	public void loadValidateImage(LoginService.Type type) {
		// Recorded before the request so that the callbacks can be matched against it.
		this.loginType = type;
		progressBar.setVisibility(View.VISIBLE);
		LoginServiceManager.INSTANCE.getLoginServcie(type).requestCaptcha(this);
	}

	public String getImageId() {
		return imageId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getValidateImageCookies() {
		return validateImageCookies;
	}
}
