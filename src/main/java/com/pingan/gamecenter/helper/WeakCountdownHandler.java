/*
 * Runs a once-per-second countdown on the main looper. It reports each remaining second to a
 * weakly held listener, then reports a final enabled state with a resend label.
 */
package com.pingan.gamecenter.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pingan.gamecenter.R;
import com.pingan.gamecenter.SdkInitializer;

import java.lang.ref.WeakReference;

/**
 * 验证码按钮的60秒倒计时：每秒回调 updateState(false, "59s") 等，结束时回调
 * updateState(true, 重新获取)。只弱引用listener，页面被回收后倒计时停止
 */
public class WeakCountdownHandler extends Handler {

    private static final int COUNTDOWN_SECONDS = 60;

    private static final int MSG_TICK = 1;

    private WeakReference<CountdownListener> listenerRef;

    private int secondsLeft;

    public WeakCountdownHandler(CountdownListener listener) {
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<CountdownListener>(listener);
    }

    /** 重新开始倒计时 */
    public void startCountdown() {
        // Dropping any pending tick first keeps a restart from running two chains at once.
        removeMessages(MSG_TICK);
        secondsLeft = COUNTDOWN_SECONDS;
        sendEmptyMessage(MSG_TICK);
    }

    @Override
    public void handleMessage(Message msg) {
        CountdownListener listener = listenerRef.get();
        // Returning without rescheduling ends the chain once the listener is collected.
        if (listener == null) {
            return;
        }
        // Starting from 60, the labels run from 60s down to 1s, one per second. The tick after 1s
        // shows the resend text, 60 seconds after the start.
        if (secondsLeft > 0) {
            listener.updateState(false, secondsLeft + "s");
            secondsLeft--;
            sendEmptyMessageDelayed(MSG_TICK, 1000);
        } else {
            listener.updateState(true, SdkInitializer.getAppContext().getString(R.string.login_resend_verification));
        }
    }
}
