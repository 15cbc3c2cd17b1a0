/*
 * Shows AlertDialogs on an Activity, each titled with the app-name string resolved through
 * ResourceIds. Every method returns without showing anything when the activity is finishing.
 * showMessage delegates to showOkDialog with no listener, so its single button only dismisses the
 * dialog. The confirm and cancel labels are fixed Chinese strings, except in showCustomDialog,
 * whose callback receives both button outcomes.
 */
package com.pingan.jkframe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.resource.StringId;

public class DialogUtil {
	/**
	 * Receives the outcome of showCustomDialog: onPositive for the first button, onNegative for
	 * the second.
	 */
	public static interface DialogCallback {
		void onNegative();

		void onPositive();
	}

	/**
	 * 弹出提示信息窗口，并提供确定取消按钮
	 * 
	 * @param msg
	 *            消息
	 * @param positiveButtonListener
	 *            点击事件监听器
	 */
	public static void showConfirmDialog(Activity activity, CharSequence msg,
			DialogInterface.OnClickListener positiveButtonListener) {
		if (activity.isFinishing()) {
			return;
		}

		// The negative button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(ResourceIds.getResourceId(activity, StringId.jkframe_app_name))
				.setMessage(msg).setPositiveButton("确定", positiveButtonListener)
				.setNegativeButton("取消", null).show();
	}

	/**
	 * 弹出自定义提示信息窗口
	 * 
	 * @param msg
	 *            消息
	 * @param positiveText
	 *            确定按钮文字
	 * @param negativeText
	 *            取消按钮文字
	 * @param callback
	 *            取消或确定回调
	 */
	public static void showCustomDialog(Activity activity, CharSequence msg,
			CharSequence positiveText, CharSequence negativeText, final DialogCallback callback) {
		if (activity.isFinishing()) {
			return;
		}

		// The callback must be non-null, because both button handlers call it without checking.
		new AlertDialog.Builder(activity)
				.setTitle(ResourceIds.getResourceId(activity, StringId.jkframe_app_name))
				.setMessage(msg).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onPositive();
					}
				}).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onNegative();
					}
				}).show();
	}

	/**
	 * 显示提示对话框，用户确认后关闭对话框
	 * 
	 * @param msg
	 *            提示信息
	 */
	public static void showMessage(Activity activity, CharSequence msg) {
		// A null listener leaves the button with dismiss-only behaviour.
		showOkDialog(activity, msg, null);
	}

	/**
	 * 弹出提示窗口
	 * 
	 * @param msg
	 *            提示信息
	 * @param okListener
	 *            确定按钮点击事件监听器
	 */
	public static void showOkDialog(Activity activity, CharSequence msg,
			DialogInterface.OnClickListener okListener) {
		if (activity.isFinishing()) {
			return;
		}

		new AlertDialog.Builder(activity)
				.setTitle(ResourceIds.getResourceId(activity, StringId.jkframe_app_name))
				.setMessage(msg).setPositiveButton("确定", okListener).show();
	}
}
