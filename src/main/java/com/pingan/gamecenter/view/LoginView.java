/*
 * Builds the login form: a tab strip for the login type, user name and password rows, an optional
 * validate-code row with its image, a login button and a tappable register line. LoginView listens
 * to its LoginTabView. Each tab change stores the type, clears the fields, swaps the hints,
 * decides whether the validate-code row shows and reloads the image. The login button checks that
 * the visible fields are filled, then hands the type and the trimmed texts to the
 * LoginActionListener. Callers can force the validate-code row with showValidateCode and read the
 * image id, cookies and timestamp from the ValidateImageView.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.login.LoginService.Type;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.ViewUtil;

@SuppressLint("ViewConstructor")
public class LoginView extends BaseActivityView implements LoginTabView.OnLoginTabChangedListener {
	/**
	 * onLoginRequested fires from the login button once the empty-field checks pass;
	 * onLoginTypeSelected fires from the register link, always with WAN_LI_TONG.
	 */
	public interface LoginActionListener {
		void onLoginRequested(Type type, String loginName, String password, String validateCode);

		void onLoginTypeSelected(Type type);
	}

	private EditText userNameEdit;
	private EditText passwordEdit;
	private LinearLayout validateCodeLayout;
	private EditText validateCodeEdit;
	private ValidateImageView validateImageView;
	/**
	 * Mirrors the tab strip's selection: both start as WAN_LI_TONG, and onLoginTabChanged keeps
	 * them in step.
	 */
	private Type selectedType;

	/**
	 * Set by showValidateCode and never cleared in this class, so once it is set the validate-code
	 * row stays visible across later tab changes.
	 */
	private boolean validateCodeForced;
	private LoginActionListener listener;

	/**
	 * initView casts the context to Activity, so it must be an Activity or construction fails with
	 * ClassCastException.
	 */
	public LoginView(Context context, LoginActionListener listener) {
		super(context);
		this.listener = listener;
		initView(context);
	}

	private void initView(Context context) {
		selectedType = Type.WAN_LI_TONG;

		final LinearLayout contentLayout = createContentLayout();

		LoginTabView tab = new LoginTabView(context);
		tab.setOnLoginTabChangedListener(this);
		contentLayout.addView(tab);

		LinearLayout userNameLayout = UiFactory.createLinearLayout(context, ResourceIds.getResourceId(context, DrawableId.item_bg));
		contentLayout.addView(userNameLayout);

		TextView userNameLabel = UiFactory.createFixedTextView(context);
		userNameLabel.setText(StringResources.getString(StringId.user_name));
		userNameLayout.addView(userNameLabel);

		userNameEdit = UiFactory.createDefaultEditText(context);
		userNameEdit.setHint(getUserNameHint(selectedType));
		userNameLayout.addView(userNameEdit);

		LinearLayout passwordLayout = UiFactory.createLinearLayout(context, ResourceIds.getResourceId(context, DrawableId.item_bg));
		contentLayout.addView(passwordLayout);

		TextView passwordLabel = UiFactory.createFixedTextView(context);
		passwordLabel.setText(StringResources.getString(StringId.password));
		passwordLayout.addView(passwordLabel);

		passwordEdit = UiFactory.createDefaultEditText(context);
		passwordEdit.setHint(getPasswordHint(selectedType));
		// Masks the typed characters; the password variation only applies together with the
		// TYPE_CLASS_TEXT class.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordLayout.addView(passwordEdit);

		validateCodeLayout = UiFactory.createLinearLayout(context, ResourceIds.getResourceId(context, DrawableId.item_bg));
		validateCodeLayout.setWeightSum(1);
		contentLayout.addView(validateCodeLayout);

		TextView validateCodeLabel = UiFactory.createFixedTextView(context);
		validateCodeLabel.setText(StringResources.getString(StringId.validate_code));
		validateCodeLayout.addView(validateCodeLabel);

		validateCodeEdit = UiFactory.createEditText(context, 0, LinearLayout.LayoutParams.MATCH_PARENT);
		validateCodeEdit.setHint(StringResources.getString(StringId.validate_code_hint));

		LinearLayout.LayoutParams validateCodeEditLayoutParams = new LinearLayout.LayoutParams(ViewUtil.MATCH_PARENT_PARAMS);
		validateCodeEditLayoutParams.gravity = Gravity.LEFT;
		// The edit takes weight 1 of a sum of 1, so it fills the width left after the label and
		// the fixed 86x37 dp image with its 5 dp side margins.
		validateCodeEditLayoutParams.weight = 1;
		validateCodeLayout.addView(validateCodeEdit, validateCodeEditLayoutParams);

		validateImageView = new ValidateImageView(context);
		LinearLayout.LayoutParams validateImageViewParams = new LinearLayout.LayoutParams(ViewUtil.dpToPx(86), ViewUtil.dpToPx(37));
		validateImageViewParams.gravity = Gravity.CENTER;
		validateImageViewParams.leftMargin = validateImageViewParams.rightMargin = ViewUtil.dpToPx(5);
		validateCodeLayout.addView(validateImageView, validateImageViewParams);
		// Hidden at first because the initial type is WAN_LI_TONG; onLoginTabChanged or
		// showValidateCode make it visible.
		validateCodeLayout.setVisibility(View.GONE);

		LinearLayout buttonLayout = new LinearLayout(context);
		contentLayout.addView(buttonLayout);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		buttonLayoutParams.weight = 1;
		buttonLayout.setLayoutParams(buttonLayoutParams);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);

		final Activity hostActivity = (Activity) context;

		Button button = UiFactory.createOrangeButton(context);
		button.setText(StringResources.getString(StringId.login));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order user name, password, validate code, and the first empty
				// field shows its message and stops the click. The code is required only while its
				// row is visible, but its trimmed text is always passed, so a hidden row sends
				// whatever the edit holds.
				if (ViewUtil.isTextEmpty(userNameEdit)) {
					DialogUtil.showMessage(hostActivity, StringResources.getString(StringId.input_user_name));
				} else if (ViewUtil.isTextEmpty(passwordEdit)) {
					DialogUtil.showMessage(hostActivity, StringResources.getString(StringId.input_password));
				} else if (validateCodeLayout.getVisibility() == View.VISIBLE && ViewUtil.isTextEmpty(validateCodeEdit)) {
					DialogUtil.showMessage(hostActivity, StringResources.getString(StringId.input_validate_code));
				} else {
					if (listener != null)
						listener.onLoginRequested(selectedType, ViewUtil.getTrimmedText(userNameEdit), ViewUtil.getTrimmedText(passwordEdit), ViewUtil.getTrimmedText(validateCodeEdit));
				}
			}
		});
		buttonLayout.addView(button);

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(StringResources.getString(StringId.register_now_or_no));
		// Colors the text and makes it clickable from character index 9 to the end, so the
		// register_now_or_no string must have at least 9 characters or setSpan throws;
		// EXCLUSIVE_INCLUSIVE extends the span over text appended at its end.
		spannableStringBuilder.setSpan(new ForegroundColorSpan(UiFactory.colorOrange), 9, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableStringBuilder.setSpan(new RegisterClickableSpan(), 9, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		TextView registerTextView = UiFactory.createHintTextView(context);
		registerTextView.setGravity(Gravity.CENTER);
		registerTextView.setText(spannableStringBuilder);
		// LinkMovementMethod routes taps on the text to RegisterClickableSpan.onClick; without it
		// the span does not respond.
		registerTextView.setMovementMethod(LinkMovementMethod.getInstance());
		buttonLayout.addView(registerTextView);

		// The validate-code row is still hidden here, so this call loads nothing; images load only
		// once the row is visible.
		refreshValidateImage();
	}

	/**
	 * Any type other than YI_ZHANG_TONG, null included, gets the wanlitong hint; getUserNameHint
	 * below follows the same rule.
	 */
	private static final String getPasswordHint(Type type) {
		return StringResources.getString(type == Type.YI_ZHANG_TONG ? StringId.yizhangtong_password : StringId.wanlitong_password);
	}

	private static final String getUserNameHint(Type type) {
		return StringResources.getString(type == Type.YI_ZHANG_TONG ? StringId.yizhangtong_user_name : StringId.wanlitong_user_name);
	}

	@Override
	public void onLoginTabChanged(Type type) {
		selectedType = type;
		// Shown for YI_ZHANG_TONG or for any type once forced; for example, switching back to
		// WAN_LI_TONG hides the row unless showValidateCode was called.
		validateCodeLayout.setVisibility(selectedType == Type.YI_ZHANG_TONG || validateCodeForced ? View.VISIBLE : View.GONE);
		// Loads an image for the new type even when the row ends up hidden.
		validateImageView.loadValidateImage(type);

		// Clearing the fields means text typed under one type is never submitted under the other.
		userNameEdit.setText(null);
		userNameEdit.setHint(getUserNameHint(selectedType));
		passwordEdit.setText(null);
		passwordEdit.setHint(getPasswordHint(selectedType));

		validateCodeEdit.setText(null);
	}

	public boolean isValidateCodeVisible() {
		return validateCodeLayout.getVisibility() == View.VISIBLE;
	}

	public void refreshValidateImage() {
		if (validateCodeLayout.getVisibility() == View.VISIBLE)
			validateImageView.loadValidateImage(selectedType);
	}

	public void showValidateCode() {
		// Does not load an image by itself; a following refreshValidateImage call does, now that
		// the row is visible.
		validateCodeForced = true;
		validateCodeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * This getter and the two below read straight from the ValidateImageView.
	 */
	public String getImageId() {
		return validateImageView.getImageId();
	}

	public String getValidateImageCookies() {
		return validateImageView.getValidateImageCookies();
	}

	public long getValidateImageTimestamp() {
		return validateImageView.getTimestamp();
	}

	private class RegisterClickableSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			listener.onLoginTypeSelected(Type.WAN_LI_TONG);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps the link orange and turns off the underline that the default ClickableSpan
			// drawing adds.
			ds.setColor(UiFactory.colorOrange);
			ds.setUnderlineText(false);
		}
	}
}
