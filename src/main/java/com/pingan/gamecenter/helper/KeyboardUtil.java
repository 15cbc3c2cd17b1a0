/*
 * Hides the soft keyboard, either directly for a window token or when a touch lands outside the
 * EditText that holds focus.
 */
package com.pingan.gamecenter.helper;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyboardUtil {

    /**
     * 当前焦点在输入框上且按下点落在输入框之外时收起软键盘
     */
    public static void hideKeyboardIfTouchOutside(Activity activity, MotionEvent ev) {
        View focus = activity.getCurrentFocus();
        // No focus, or focus on a view that is not an EditText, leaves the keyboard alone.
        if (!(focus instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        // The bounds are in window coordinates and ev's x and y are relative to the view that
        // received the event, so the two only agree when that view fills the window, as in an
        // Activity's dispatchTouchEvent.
        focus.getLocationInWindow(location);
        float x = ev.getX();
        float y = ev.getY();
        // For example, a field at (40,300) sized 200x60 ends at y 360, so a touch at (100,400)
        // hides the keyboard.
        if (x < location[0] || x > location[0] + focus.getWidth()
                || y < location[1] || y > location[1] + focus.getHeight()) {
            hideKeyboard(activity, focus.getWindowToken());
        }
    }

    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
