/*
 * Holds shared layout-parameter constants, dp-to-pixel conversion and TextView text checks that
 * all compare trimmed text. dpToPx reads the display metrics stored by init, so init must run
 * first.
 */
package com.pingan.jkframe.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 表示界面显示相关的工具类
 */
public class ViewUtil {
	/**
	 * 填充父布局的布局参数
	 */
	public static final ViewGroup.LayoutParams MATCH_PARENT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * 包裹内容的布局参数
	 */
	public static final ViewGroup.LayoutParams WRAP_CONTENT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * 填充父布局宽度的布局参数
	 */
	public static final ViewGroup.LayoutParams MATCH_WRAP_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * DisplayMetrics对象
	 */
	private static DisplayMetrics displayMetrics;

	/**
	 * 转换DP至PX
	 * 
	 * @return PX值
	 */
	public static int dpToPx(float dp) {
		// Uses the metrics captured by init, not the metrics of any current context.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. At density
		// 1.5, 3 dp gives 4.5 px, which becomes 5.
		return (int) (px + 0.5);
	}

	/**
	 * 获取TextView的剔除左右空白后的文本
	 * 
	 * @param textView
	 *            文本框
	 * @return 无空白的文本
	 */
	public static <T extends TextView> String getTrimmedText(T textView) {
		// Trims leading and trailing whitespace, so text that is only spaces becomes empty.
		return textView.getText().toString().trim();
	}

	/**
	 * 初始化工具类
	 */
	public static void init(Context context) {
		// Stores the metrics once for every later dpToPx call.
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * 验证两个TextView中剔除左右空白字符后的字符串是否相等
	 */
	public static <T extends TextView> boolean textEquals(T lhs, T rhs) {
		// Compares the trimmed strings exactly and case-sensitively.
		return getTrimmedText(lhs).equals(getTrimmedText(rhs));
	}

	/**
	 * 验证TextView中的字符串是否为空
	 * 
	 * @param textView
	 *            文本框
	 */
	public static <T extends TextView> boolean isTextEmpty(T textView) {
		// True for empty text and for text made only of whitespace.
		return getTrimmedText(textView).length() == 0;
	}
}
