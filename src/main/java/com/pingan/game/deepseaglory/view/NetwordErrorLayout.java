/*
 * Error page that plays a frame animation and, while shown, repeatedly asks for a web page reload.
 * Showing it starts the animation and posts an immediate RefreshWebviewEvent on EventBus;
 * RefreshHandler then keeps posting one every 2 seconds. Hiding the layout or detaching it from
 * its window removes the pending message. The refresh button sends an immediate refresh through
 * the same handler, which also restarts the 2-second wait.
 */
package com.pingan.game.deepseaglory.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.game.deepseaglory.R;
import com.pingan.game.deepseaglory.event.RefreshWebviewEvent;

import org.greenrobot.eventbus.EventBus;

public class NetwordErrorLayout extends LinearLayout implements View.OnClickListener {

    private ImageView loadingView;
    private AnimationDrawable loadingAnimation;

    private Button refreshButton;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * view.
     */
    private RefreshHandler refreshHandler = new RefreshHandler();

    public NetwordErrorLayout(Context context) {
        this(context, null);
    }

    public NetwordErrorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetwordErrorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.network_error_layout, this);

        loadingView = (ImageView) findViewById(R.id.iv_loading);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);

        loadingView.setImageResource(R.drawable.network_error_anim);
        // The cast requires network_error_anim to be an animation-list drawable; any other
        // drawable throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                refreshHandler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a change of visibility starts or stops the cycle, so a layout that is already
        // VISIBLE, as it is by default, starts refreshing only after it has been hidden and shown
        // again.
        if (visibility == getVisibility()) {
            return;
        }

        switch (visibility) {
            case VISIBLE:
                loadingAnimation.start();
                refreshHandler.sendEmptyMessage(1);
                break;
            case GONE:
            case INVISIBLE:
                loadingAnimation.stop();
                refreshHandler.removeMessages(1);
                break;
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A layout that left its window (its activity is gone) asks for no more refreshes.
        refreshHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    // Posts a refresh event every 2 seconds while the error page is visible
    private static class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Removing any queued tick first leaves at most one pending message. For
                    // example, a click 1.5 s into a wait posts at once and moves the next post to
                    // 2 s later instead of adding a second timer.
                    removeMessages(1);
                    sendEmptyMessageDelayed(1, 2000);

                    EventBus.getDefault().post(new RefreshWebviewEvent());
                    break;
            }
        }
    }

}
