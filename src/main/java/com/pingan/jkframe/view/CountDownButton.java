/*
 * A Button subclass whose three constructors pass straight to Button. It adds a setter that stores
 * an OnCountDownListener, an interface that declares no methods.
 */
package com.pingan.jkframe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮，继承自原生按钮
 */
public class CountDownButton extends Button {
	public static interface OnCountDownListener {
	}

	private OnCountDownListener countDownListener;

	public CountDownButton(Context context) {
		super(context);
	}

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces any listener set earlier.
	 */
	public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
		this.countDownListener = onCountDownListener;
	}
}
