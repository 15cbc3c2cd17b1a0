/*
 * Hosts the native registration and login screens as fragments in one full-screen activity under a
 * title bar. onCreate sets the layout and builds the views and the first fragment, then attaches a
 * keyboard-scroll helper to the content frame. The "userUpgrade" intent extra picks that first
 * fragment. Fragments call back into the activity to change the title and buttons, show the
 * loading overlay, or replace or pop themselves, and finishWithSsoKey returns the key to the
 * caller with RESULT_OK.
 */
package com.pingan.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pingan.gamecenter.fragment.BaseLoginFragment;
import com.pingan.gamecenter.fragment.FastRegistrationFragment;
import com.pingan.gamecenter.fragment.SMSRegistrationFragment;
import com.pingan.gamecenter.fragment.UpgradeAccountFragment;
import com.pingan.gamecenter.helper.KeyboardUtil;
import com.pingan.gamecenter.helper.ViewScrollByKeyboardHelper;
import com.pingan.gamecenter.view.LoginTitleView;
import com.pingan.jkframe.util.ViewUtil;

/**
 * 原生注册/登录
 *
 */
public class NativeLoginActivity extends FragmentActivity {

    private LoginTitleView titleView;
    private FrameLayout contentLayout;
    private RelativeLayout loadingLayout;
    private ImageView loadingAnim;
    private ImageView loadingText;

    /**
     * Mirrors whether the loading overlay is shown; onBackPressed reads it to hide an overlay left
     * on.
     */
    private volatile boolean loading;

    private ViewScrollByKeyboardHelper keyboardHelper;

    /**
     * Inflates with no parent, so layout params come from addView in initViews; as a side effect
     * it stores the two image views that setLoading uses. The layout root must be a RelativeLayout
     * for the return cast.
     */
    private RelativeLayout createLoadingView(Context context) {

        View loadingLayout = LayoutInflater.from(context).inflate(com.pingan.gamecenter.lib.R.layout.loading_layout, null);

        loadingAnim = (ImageView) loadingLayout.findViewById(com.pingan.gamecenter.lib.R.id.loading_anim);
        loadingText = (ImageView) loadingLayout.findViewById(com.pingan.gamecenter.lib.R.id.loading_text);

        return (RelativeLayout) loadingLayout;
    }

    private void initViews() {

        titleView = (LoginTitleView) findViewById(R.id.title);
        contentLayout = (FrameLayout) findViewById(R.id.content);

        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the top back-stack fragment if there is one, otherwise it leaves the
                // activity.
                NativeLoginActivity.this.onBackPressed();
            }
        });

        titleView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller gets RESULT_CANCELED and no ssoKey.
                NativeLoginActivity.this.finish();
            }
        });
        titleView.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushed onto the back stack, so back returns to the fragment shown before.
                NativeLoginActivity.this.startFragment(new SMSRegistrationFragment());
            }
        });

        BaseLoginFragment defaultFragment;

        if (isUserUpgrade()) defaultFragment = new UpgradeAccountFragment();
        else defaultFragment = new FastRegistrationFragment();

        // The first fragment is not back-stacked, so back from it leaves the activity.
        switchFragment(defaultFragment, false);

        // Added to android.R.id.content after setContentView, so it covers the whole layout while
        // visible; it starts hidden.
        loadingLayout = createLoadingView(this);
        ((ViewGroup) findViewById(android.R.id.content)).addView(loadingLayout, ViewUtil.MATCH_PARENT_PARAMS);
        loadingLayout.setVisibility(View.GONE);
    }

    private boolean isUserUpgrade() {
        return getIntent().getBooleanExtra("userUpgrade", false);
    }

    public void startFragment(BaseLoginFragment fragment) {

        switchFragment(fragment, true);
    }

    public void switchFragment(BaseLoginFragment fragment, boolean addToBackStack) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content, fragment);
        // Only back-stacked transactions can be undone by back or popBackStack.
        if (addToBackStack) fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();
    }

    public void setTitle(String title) {

        titleView.setTitleText(title);
    }

    public void setRightTextVisible(boolean isVisible) {
        titleView.setRightTextVisible(isVisible);
    }

    public void removeFragment(BaseLoginFragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();

        // Both the remove commit and the pop run asynchronously; the pop reverses the last
        // back-stacked transaction, whichever fragment that added.
        getSupportFragmentManager().popBackStack();
    }

    public void finishWithSsoKey(String ssoKey) {
        Intent intent = new Intent();
        intent.putExtra("ssoKey", ssoKey);

        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    public void setRightBtnVisible(boolean isVisible) {
        titleView.setRightBtnVisible(isVisible);
    }

    /**
     * The loading_anim drawable must be an AnimationDrawable for the casts below; while loading,
     * the content frame is made non-clickable under the overlay.
     */
    public void setLoading(boolean loading) {

        this.loading = loading;

        if (loading) {
            ((AnimationDrawable) loadingAnim.getDrawable()).start();
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setClickable(false);
        } else {
            ((AnimationDrawable) loadingAnim.getDrawable()).stop();
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setClickable(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only on ACTION_DOWN, before normal dispatch: the event goes to
        // hideKeyboardIfTouchOutside and the helper gets the touch y plus 50, so a tap at y=600
        // sets 650.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboardIfTouchOutside(this, ev);
            keyboardHelper.setScrollOffset((int) ev.getY() + 50);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        KeyboardUtil.hideKeyboard(this, getWindow().getDecorView().getWindowToken());

        // Normal back handling runs first, then any overlay still showing is cleared, so leaving a
        // fragment mid-load does not leave the screen covered.
        super.onBackPressed();

        if (loading) setLoading(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView, so the window is full screen from the first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_native_login);

        initViews();

        // Created after initViews because contentLayout is only assigned there; dispatchTouchEvent
        // uses it on every ACTION_DOWN.
        keyboardHelper = new ViewScrollByKeyboardHelper(contentLayout);
    }
}
