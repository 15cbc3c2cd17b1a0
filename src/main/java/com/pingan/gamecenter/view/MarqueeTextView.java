/*
 * A single-line TextView that scrolls its text as a never-ending marquee.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
	public MarqueeTextView(Context context) {
		super(context);
		setupMarquee();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupMarquee();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupMarquee();
	}

	private void setupMarquee() {
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setSingleLine(true);
		// A limit of -1 repeats the marquee indefinitely.
		setMarqueeRepeatLimit(-1);
		requestFocus();
		requestFocusFromTouch();
		setHorizontallyScrolling(true);
	}

	/**
	 * TextView runs a marquee only while focused or selected, so always reporting focus keeps it
	 * scrolling even when another view holds the real focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
