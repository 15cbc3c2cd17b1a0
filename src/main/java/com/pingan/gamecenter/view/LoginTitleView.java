/*
 * Wraps the inflated view_login_title layout as a title bar with a left button, a right button, a
 * right-side text and a title text. initViews looks up the four child views once, and every public
 * setter forwards to one of them to set a click listener, a text or a visibility.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.R;

public class LoginTitleView extends LinearLayout {
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	private TextView rightTextView;

	public LoginTitleView(Context context) {
		// Both shorter constructors chain to the three-argument one, so initViews runs once
		// whichever constructor is used.
		this(context, null);
	}

	public LoginTitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoginTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);

	}

	private void initViews(Context context) {
		// Inflates with this view as the parent, so the children attach here directly; the layout
		// must define btn_left, btn_right, tv_title and tv_right, or the fields stay null and the
		// setters throw NullPointerException.
		inflate(context, R.layout.view_login_title, this);
		leftButton = (Button) findViewById(R.id.btn_left);
		rightButton = (Button) findViewById(R.id.btn_right);
		titleView = (TextView) findViewById(R.id.tv_title);
		rightTextView = (TextView) findViewById(R.id.tv_right);
	}

	public void setLeftBtnListener(View.OnClickListener l) {
		leftButton.setOnClickListener(l);
	}

	public void setRightBtnListener(View.OnClickListener l) {
		rightButton.setOnClickListener(l);
	}

	public void setRightBtnText(String btnText) {
		rightButton.setText(btnText);
	}

	public void setRightBtnVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the view gives up its space and the other children of the
		// bar reflow into it.
		rightButton.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setRightText(String text) {
		rightTextView.setText(text);
	}

	public void setRightTextListener(View.OnClickListener l) {
		rightTextView.setOnClickListener(l);
	}

	public void setRightTextVisible(boolean visible) {
		rightTextView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setTitleClickListener(View.OnClickListener l) {
		titleView.setOnClickListener(l);
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	public void setTitleVisible(boolean visible) {
		titleView.setVisibility(visible ? VISIBLE : GONE);
	}
}
