/*
 * Builds one login form row from a layout with a left icon, an EditText, an optional right icon, a
 * divider and an error tip, and acts as its own text watcher, click listener and focus listener.
 * setLoginEditType must run before the field is focused, clicked or validated, because those
 * switch on type and read its resources. Losing focus runs validate, which shows the error tip for
 * bad input, and any edit hides the tip again. The right icon clears the text for ACCOUNT and
 * toggles masked or plain password display for the password types.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.gamecenter.R;
import com.pingan.jkframe.util.StringUtil;

import java.util.regex.Pattern;

public class LoginEditView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    //输入框外层布局
    private RelativeLayout editContainer;
    private ImageView tipIcon;
    private ImageView rightIcon;
    private ImageView dividerIcon;
    private EditText editText;
    private LinearLayout errorTip;
    private TextView errorText;
    /**
     * Holds the listener given to setOnFocusChangeListener; it is called from the EditText's focus
     * changes, after the icons are tinted, never from focus changes of this layout.
     */
    private View.OnFocusChangeListener focusListener;

    private LoginEditType type;
    //本输入框的密码当前是否以明文显示
    private boolean showPassword;

    public LoginEditView(Context context) {
        this(context, null);
    }

    public LoginEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_login_edit, this);
        editContainer = (RelativeLayout) findViewById(R.id.edit);
        tipIcon = (ImageView) findViewById(R.id.img_tip);
        rightIcon = (ImageView) findViewById(R.id.img_right);
        dividerIcon = (ImageView) findViewById(R.id.img_dividing);
        editText = (EditText) findViewById(R.id.et_content);
        errorTip = (LinearLayout) findViewById(R.id.error_tip);
        errorText = (TextView) findViewById(R.id.tv_tip);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        rightIcon.setOnClickListener(this);
    }

    //按输入类型在本地校验输入内容，不合法时显示错误提示
    public boolean validate() {
        // Checks the trimmed text. PHONE needs 11 digits starting with 1 then 3–9, so
        // "13812345678" passes and "12812345678" fails. IDENTIFIER needs exactly 4 letters, digits
        // or underscores. The password types need 6–16 letters, digits or underscores, not all
        // lowercase and not all digits: "abcdef" and "123456" fail, "abc123" passes. ACCOUNT and
        // VERIFICATION only need non-empty text; any other type passes without touching the tip.
        switch (type) {
            case PHONE:
                boolean phoneValid = !StringUtil.isEmpty(getInputText());
                if (phoneValid) {
                    phoneValid = Pattern.matches("^[1][3456789]\\d{9}$", getInputText());
                }
                // Set on every PHONE check, so the phone message replaces any text set earlier
                // through setErrorText.
                setErrorText(R.string.login_error_phone);
                setErrorTipVisible(!phoneValid);
                return phoneValid;
            case ACCOUNT:
                boolean accountValid = !StringUtil.isEmpty(getInputText());
                setErrorTipVisible(!accountValid);
                return accountValid;
            case IDENTIFIER:
                boolean identifierValid = !StringUtil.isEmpty(getInputText());
                if (identifierValid) {
                    identifierValid = Pattern.matches("^[\\d\\w]{4}$", getInputText());
                }
                setErrorTipVisible(!identifierValid);
                return identifierValid;
            case VERIFICATION:
                boolean verificationValid = !StringUtil.isEmpty(getInputText());
                setErrorTipVisible(!verificationValid);
                return verificationValid;
            case PASSWORD:
            case NEW_PASSWORD:
                boolean valid = !StringUtil.isEmpty(getInputText());
                if (valid) {
                    Pattern pattern = Pattern.compile("^(?![a-z]+$)(?!\\d+$)[A-Za-z0-9_]{6,16}$");
                    if (!pattern.matcher(getInputText()).find()) {
                        // The format message is set only on a format failure; an empty password
                        // shows whatever text the tip already holds.
                        setErrorText(R.string.login_error_password_format);
                        valid = false;
                    }
                }
                setErrorTipVisible(!valid);
                return valid;
            default:
                return true;
        }
    }

    //输入变化时隐藏错误提示，账号类型按内容显示清除按钮
    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every change, including the clear button's setText(""), so a shown error
        // disappears as soon as the text changes.
        setErrorTipVisible(false);
        if (type == LoginEditType.ACCOUNT) {
            rightIcon.setVisibility(getInputText().length() > 0 ? VISIBLE : GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public String getInputText() {
        // Trimmed, so input made only of spaces counts as empty in validate.
        return editText.getText().toString().trim();
    }

    //右侧图标：账号类型清空输入框，密码类型切换明文/密文显示
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_right) {
            switch (type) {
                case ACCOUNT:
                    editText.setText("");
                    break;
                case PASSWORD:
                case NEW_PASSWORD:
                    int color;
                    // showPassword true means the text is currently plain: mask it again and use
                    // the hint colour; otherwise show plain text and use the selected colour.
                    if (showPassword) {
                        color = getContext().getResources().getColor(R.color.login_edit_hint);
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        color = getContext().getResources().getColor(R.color.login_edit_select);
                        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    // Uses the trimmed length, which is never above the real length, so the call
                    // stays in range but the cursor may stop before trailing spaces.
                    editText.setSelection(getInputText().length());
                    Drawable drawable = ContextCompat.getDrawable(getContext(), type.rightImageResource);
                    // mutate gives this view its own drawable state, so tinting here does not
                    // recolour other users of the same resource.
                    drawable = DrawableCompat.wrap(drawable).mutate();
                    DrawableCompat.setTint(drawable, color);
                    rightIcon.setImageDrawable(drawable);
                    showPassword = !showPassword;
                    break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int color;
        if (hasFocus) {
            color = getContext().getResources().getColor(R.color.login_edit_select);
            editContainer.setSelected(true);
        } else {
            color = getContext().getResources().getColor(R.color.login_edit_hint);
            editContainer.setSelected(false);
            validate();
        }
        Drawable drawable = ContextCompat.getDrawable(getContext(), type.leftImageResource);
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawable, color);
        tipIcon.setImageDrawable(drawable);
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.login_dividing_line);
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawable, color);
        dividerIcon.setImageDrawable(drawable);

        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void setErrorText(int errorText) {
        this.errorText.setText(errorText);
    }

    public void setErrorText(String errorText) {
        this.errorText.setText(errorText);
    }

    public void setErrorTipVisible(boolean visible) {
        errorTip.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Writes into the shared enum constant, so every LoginEditView of that type that later calls
     * setLoginEditType gets this hint; with no type set, only this field changes.
     */
    public void setHintText(int strId) {
        if (type != null) {
            type.hintTextResource = strId;
        }
        editText.setHint(strId);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    //根据枚举类型type不同，设置界面上的图标
    public void setLoginEditType(LoginEditType editType) {
        // A zero rightImageResource hides the right icon; a zero inputType keeps the EditText's
        // current type; filters set a length cap, such as 11 characters for PHONE.
        type = editType;
        tipIcon.setImageResource(editType.leftImageResource);
        if (editType.rightImageResource == 0) {
            rightIcon.setVisibility(GONE);
        } else {
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setImageResource(editType.rightImageResource);
        }
        editText.setHint(editType.hintTextResource);
        errorText.setText(editType.errorTipResource);
        if (editType.inputType != 0) {
            editText.setInputType(editType.inputType);
        }
        if (editType.filters != null) {
            editText.setFilters(editType.filters);
        }
    }

    public void setNextFocus(LoginEditView view) {
        editText.setNextFocusDownId(view.editText.getId());
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        focusListener = l;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Each constant bundles left and right icon, hint, error text, input type and a length filter;
     * a right image of 0 means no right icon. Fields are public and writable, and the filter
     * arrays are shared by every view using that constant.
     */
    public enum LoginEditType {
        PHONE(R.drawable.login_phone_num_img, 0, R.string.login_phone_hint, R.string.login_error_phone, false, InputType.TYPE_CLASS_PHONE, new InputFilter[]{new InputFilter.LengthFilter(11)}),
        ACCOUNT(R.drawable.login_phone_num_img, R.drawable.login_account_clear, R.string.login_account_hint, R.string.login_error_account, false, InputType.TYPE_CLASS_TEXT, new InputFilter[]{new InputFilter.LengthFilter(100)}),
        IDENTIFIER(R.drawable.login_identifier_img, 0, R.string.login_identifier_hint, R.string.login_error_identifier, false, InputType.TYPE_CLASS_TEXT, new InputFilter[]{new InputFilter.LengthFilter(4)}),
        PASSWORD(R.drawable.login_password_img, R.drawable.login_password_eye, R.string.login_password_hint, R.string.login_error_password_format, false, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, new InputFilter[]{new InputFilter.LengthFilter(16)}),
        VERIFICATION(R.drawable.login_verification_code_tip, 0, R.string.login_verification_hint, R.string.login_error_verification, false, InputType.TYPE_CLASS_NUMBER, new InputFilter[]{new InputFilter.LengthFilter(8)}),
        NEW_PASSWORD(R.drawable.login_password_img, 0, R.string.login_forget_pwd_new_hint, R.string.login_error_password_format, false, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, new InputFilter[]{new InputFilter.LengthFilter(16)});
        //密码当前是否以明文显示
        public boolean showPassword;
        public int leftImageResource;
        public int rightImageResource;
        public int hintTextResource;
        public int errorTipResource;
        public int inputType;
        public InputFilter[] filters;
        public boolean selected;

        LoginEditType(int leftImageResource, int rightImageResource, int hintTextResource, int errorTipResource, boolean selected, int inputType, InputFilter[] filters) {
            this.leftImageResource = leftImageResource;
            this.rightImageResource = rightImageResource;
            this.hintTextResource = hintTextResource;
            this.errorTipResource = errorTipResource;
            this.selected = selected;
            this.inputType = inputType;
            this.filters = filters;
        }
    }
}
