/*
 * Builds the registration form inside the content layout from the base view: phone, SMS code,
 * password, password confirmation, rule agreement and a register button. The SMS button first asks
 * the server whether the phone is already registered, and requests a code only if it is not. While
 * that runs, a 60-second countdown keeps the button disabled, and a failed send cancels the
 * countdown early. The register button checks every field locally and then checks password
 * strength, then passes phone, password and code to the listener set through
 * setOnRegistrationClickListener; the view never submits the registration itself.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.activity.BaseGameActivity;
import com.pingan.gamecenter.activity.RegistrationRuleActivity;
import com.pingan.gamecenter.request.OnApiResponseListener;
import com.pingan.gamecenter.request.wanlitong.WanLiTongCheckUserRequest;
import com.pingan.gamecenter.request.wanlitong.WanLiTongCheckUserResponse;
import com.pingan.gamecenter.request.wanlitong.WanLiTongRegistrationSmsRequest;
import com.pingan.gamecenter.request.wanlitong.WanLiTongRegistrationSmsResponse;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DialogUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.ViewUtil;

import java.io.IOException;

/**
 * The constructor takes the game activity rather than the usual context-and-attributes pair, so
 * this view can only be created from code, not inflated from XML; the lint annotation covers that.
 */
@SuppressLint("ViewConstructor")
public class RegistrationView extends BaseActivityView {

    /**
     * Receives the trimmed phone, password and SMS code, only after all local checks and the
     * password-strength check pass.
     */
    public interface OnRegistrationClickListener {
        void onRegister(String phoneNumber, String password, String smsCode);
    }

    /**
     * Null until set; while null, a fully valid submission does nothing.
     */
    private OnRegistrationClickListener registrationListener;
    private CheckBox agreeCheckBox;

    /**
     * Shared by the SMS click handler, setSmsButtonEnable and the countdown timer, which all
     * change its text, color or enabled state.
     */
    private Button smsButton;
    private EditText phoneEdit;

    /**
     * Field initializers such as smsTimer run before this body, so the timer already exists when
     * buildLayout wires the SMS button.
     */
    public RegistrationView(final BaseGameActivity activity) {
        super(activity);
        buildLayout(activity);
    }

    private void buildLayout(final BaseGameActivity activity) {
        LinearLayout content = createContentLayout();

        LinearLayout phoneLayout = UiFactory.createLinearLayout(activity,
                ResourceIds.getResourceId(activity, DrawableId.item_bg));
        content.addView(phoneLayout);

        TextView textView = UiFactory.createFixedTextView(activity);
        textView.setText(StringResources.getString(StringId.phone_number));
        phoneLayout.addView(textView);

        // The phone input type only brings up the phone keypad; validity is still checked on each
        // click by isPhoneValid.
        phoneEdit = UiFactory.createDefaultEditText(activity);
        phoneEdit.setHint(StringResources.getString(StringId.input_phone_number));
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneLayout.addView(phoneEdit);

        LinearLayout smsLayout = UiFactory.createLinearLayout(activity,
                ResourceIds.getResourceId(activity, DrawableId.item_bg));
        content.addView(smsLayout);

        textView = UiFactory.createFixedTextView(activity);
        textView.setText(StringResources.getString(StringId.sms_validate_code));
        smsLayout.addView(textView);

        final EditText codeEdit = UiFactory.createEditText(activity, 0, LinearLayout.LayoutParams.MATCH_PARENT);
        codeEdit.setHint(StringResources.getString(StringId.input_sms_validate_code));
        LinearLayout.LayoutParams codeEditParams = new LinearLayout.LayoutParams(ViewUtil.MATCH_PARENT_PARAMS);
        // Weight 1 lets the code field take whatever width the wrap-content SMS button leaves in
        // the row.
        codeEditParams.weight = 1;
        smsLayout.addView(codeEdit, codeEditParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.leftMargin = ViewUtil.dpToPx(5);
        buttonParams.rightMargin = ViewUtil.dpToPx(5);
        smsButton = UiFactory.createButton(activity, buttonParams);
        smsLayout.addView(smsButton, buttonParams);
        smsButton.setBackgroundResource(ResourceIds.getResourceId(activity, DrawableId.button_bg));
        smsButton.setText(StringResources.getString(StringId.get_sms_validate_code));
        smsButton.setTextColor(UiFactory.colorOrange);

        // Two chained requests: the SMS request is sent only from inside the user-check callback,
        // after that check reports the phone as unregistered.
        smsButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPhoneValid(phoneEdit)) {
                    DialogUtil.showMessage(activity, StringResources.getString(StringId.error_invalid_phone));
                    return;
                }

                // Trimmed once and captured as final, so both nested callbacks use the same number
                // even if the field is edited while the requests run.
                final String phoneNumber = ViewUtil.getTrimmedText(phoneEdit);
                WanLiTongCheckUserRequest request = WanLiTongCheckUserRequest.phoneNumber(phoneNumber);
                RequestManager.INSTANCE.startRequest(
                        new OnApiResponseListener(activity) {
                            @Override
                            public void onResponse(Request request, Response response) {
                                WanLiTongCheckUserResponse resp = (WanLiTongCheckUserResponse) response;
                                // An already-registered phone only gets a message; the button
                                // stays enabled and no code is requested.
                                if (resp.isRegisted()) {
                                    DialogUtil.showMessage(activity,
                                            StringResources.getString(StringId.registered_phone));
                                } else {
                                    // Disabling before the SMS request goes out also starts the
                                    // 60-second countdown, so repeated taps cannot send a second
                                    // request while the first is pending.
                                    setSmsButtonEnable(false);
                                    // send request to get sms number
                                    WanLiTongRegistrationSmsRequest smsRequest = new WanLiTongRegistrationSmsRequest(
                                            phoneNumber);
                                    RequestManager.INSTANCE.startRequest(
                                            new OnApiResponseListener(activity) {
                                                @Override
                                                public void onResponse(Request request, Response response) {
                                                    WanLiTongRegistrationSmsResponse resp = (WanLiTongRegistrationSmsResponse) response;
                                                    // On success the button stays disabled until the
                                                    // countdown ends; on a refused send it is re-enabled
                                                    // at once and the timer is cancelled.
                                                    if (resp.isSend()) {
                                                        DialogUtil.showMessage(activity,
                                                                StringResources.getString(StringId.sms_sending));
                                                    } else {
                                                        DialogUtil.showMessage(activity,
                                                                StringResources.getString(StringId.sms_send_error));
                                                        setSmsButtonEnable(true);
                                                    }
                                                }

                                                @Override
                                                public void onNetError(Request request, IOException exception) {
                                                    // The base listener's own network-error handling
                                                    // runs first, then the button is released so the
                                                    // user can retry.
                                                    super.onNetError(request, exception);
                                                    setSmsButtonEnable(true);
                                                }
                                            }, smsRequest);
                                }
                            }
                        }, request);
            }
        });

        // password
        LinearLayout passwordLayout = UiFactory.createLinearLayout(activity,
                ResourceIds.getResourceId(activity, DrawableId.item_bg));
        content.addView(passwordLayout);

        textView = UiFactory.createFixedTextView(activity);
        textView.setText(StringResources.getString(StringId.password));
        passwordLayout.addView(textView);

        final EditText passwordEdit = UiFactory.createDefaultEditText(activity);
        passwordEdit.setHint(StringResources.getString(StringId.input_password));
        // Text class with the password variation masks the typed characters; the confirmation
        // field uses the same flags.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordLayout.addView(passwordEdit);

        // confirm password
        LinearLayout confirmPasswordLayout = UiFactory.createLinearLayout(activity,
                ResourceIds.getResourceId(activity, DrawableId.item_bg));
        content.addView(confirmPasswordLayout);

        textView = UiFactory.createFixedTextView(activity);
        textView.setText(StringResources.getString(StringId.password_confirm));
        confirmPasswordLayout.addView(textView);

        final EditText passwordAgainEdit = UiFactory.createDefaultEditText(activity);
        passwordAgainEdit.setHint(StringResources.getString(StringId.input_password_again));
        passwordAgainEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordLayout.addView(passwordAgainEdit);

        // agreement
        LinearLayout agreementLayout = new LinearLayout(activity);
        agreementLayout.setOrientation(LinearLayout.HORIZONTAL);
        agreementLayout.setGravity(Gravity.BOTTOM);
        content.addView(agreementLayout);

        agreeCheckBox = UiFactory.createCheckBox(activity);
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkBoxParams.leftMargin = ViewUtil.dpToPx(2);
        // Checked by default; the register handler refuses submission while it is unchecked.
        agreeCheckBox.setChecked(true);
        agreementLayout.addView(agreeCheckBox, checkBoxParams);

        final String ruleString = StringResources.getString(StringId.wanlitong_rule_tips);
        SpannableStringBuilder builder = new SpannableStringBuilder(ruleString);
        // the rule link covers the text after the first 7 characters
        int start = 7;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(UiFactory.colorOrange);
        // EXCLUSIVE_INCLUSIVE means text inserted at the span's end would take the color and the
        // link, while text inserted at its start would not.
        builder.setSpan(colorSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new RuleLinkSpan(), start, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        TextView agreementText = UiFactory.createHintTextView(activity);
        agreementText.setText(builder);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the rule link would not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementLayout.addView(agreementText);

        // register button
        Button registerButton = UiFactory.createOrangeButton(activity);
        registerButton.setText(StringResources.getString(StringId.register));
        registerButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is shown; for example, an empty
                // code together with mismatched passwords reports only the code prompt.
                String errorMessage = null;
                if (!isPhoneValid(phoneEdit)) {
                    errorMessage = StringResources.getString(StringId.error_invalid_phone);
                } else if (ViewUtil.isTextEmpty(codeEdit)) {
                    errorMessage = StringResources.getString(StringId.input_sms_validate_code);
                } else if (ViewUtil.isTextEmpty(passwordEdit)) {
                    errorMessage = StringResources.getString(StringId.input_password);
                } else if (ViewUtil.isTextEmpty(passwordAgainEdit)) {
                    errorMessage = StringResources.getString(StringId.confirm_password);
                } else if (!ViewUtil.textEquals(passwordEdit, passwordAgainEdit)) {
                    errorMessage = StringResources.getString(StringId.confirm_password_error);
                } else if (!agreeCheckBox.isChecked()) {
                    errorMessage = StringResources.getString(StringId.read_wanlitong_rule);
                }
                if (errorMessage != null) {
                    DialogUtil.showMessage(activity, errorMessage);
                } else {
                    String phoneNumber = ViewUtil.getTrimmedText(phoneEdit);
                    String password = ViewUtil.getTrimmedText(passwordEdit);
                    // Strength is judged against the phone number as well as the password; any
                    // result other than OK shows that code's own message and stops there.
                    StringUtil.PasswordReturnCode passwordCode = StringUtil.checkPasswordStrength(phoneNumber, password);
                    if (passwordCode == StringUtil.PasswordReturnCode.OK) {
                        if (registrationListener != null) {
                            registrationListener.onRegister(phoneNumber, password,
                                    ViewUtil.getTrimmedText(codeEdit));
                        }
                    } else {
                        DialogUtil.showMessage(activity, passwordCode.getMessage());
                    }
                }
            }
        });
        content.addView(registerButton);
    }

    /**
     * Trims before checking, so a field holding only spaces counts as empty and fails.
     */
    private boolean isPhoneValid(final EditText phoneNumberEdit) {
        String text = ViewUtil.getTrimmedText(phoneNumberEdit);
        return !StringUtil.isEmpty(text) && StringUtil.isPhoneNumber(text);
    }

    /**
     * Runs 60 seconds in 1-second ticks; it is started and cancelled only through
     * setSmsButtonEnable.
     */
    private CountDownTimer smsTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division; for example, 59800 ms remaining
            // displays as 59.
            smsButton.setText(StringResources.getString(StringId.count_down, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When time runs out, the button gets its label back and becomes clickable again.
            setSmsButtonEnable(true);
        }
    };

    /**
     * Ties the button state to the countdown: disabling starts the timer and enabling cancels it,
     * so an enabled button never keeps counting down.
     */
    private void setSmsButtonEnable(boolean enable) {
        if (enable) {
            smsButton.setEnabled(true);
            smsButton.setText(StringResources.getString(StringId.get_sms_validate_code));
            smsButton.setTextColor(UiFactory.colorGreen);
            smsTimer.cancel();
        } else {
            smsButton.setEnabled(false);
            smsButton.setTextColor(Color.GRAY);
            smsTimer.start();
        }
    }

    /**
     * Ticks the agreement box from outside the view; submission stays blocked while the box is
     * unchecked.
     */
    public void checkAgreement() {
        agreeCheckBox.setChecked(true);
    }

    /**
     * Replaces any earlier listener; passing null turns a valid submission into a no-op.
     */
    public void setOnRegistrationClickListener(OnRegistrationClickListener listener) {
        this.registrationListener = listener;
    }

    /**
     * Link span over the rule part of the agreement text, from character 7 to the end.
     */
    private class RuleLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // getContext() returns this view's context, which must be an Activity for the cast and
            // for starting the rule screen.
            RegistrationRuleActivity.start((Activity) getContext());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link look with orange text and no underline, matching the color
            // span set over the same range.
            ds.setColor(UiFactory.colorOrange);
            ds.setUnderlineText(false);
        }
    }
}
