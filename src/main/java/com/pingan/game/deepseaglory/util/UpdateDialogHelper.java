/*
 * Shows one upgrade-related popup at a time from a custom layout whose title, body image and
 * button backgrounds depend on a DialogType. The dialog and its three click callbacks live in
 * static fields, so a new show() replaces the callbacks and any dialog already showing. A single
 * DialogButtonListener routes each button click by view id to the stored callback and then
 * dismisses the dialog. The dismiss listener clears the static state only for the dialog that is
 * still current.
 */
package com.pingan.game.deepseaglory.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pingan.game.deepseaglory.R;

public class UpdateDialogHelper {

    public enum DialogType {
        UPDATE, // 更新提示
        FAILED, // 下载失败提示
        NOT_WIFI;   // 非wifi环境升级提示
    }

    /**
     * Holds the dialog from the latest show(); it is null before the first call and after that
     * dialog is dismissed.
     */
    private static Dialog dialog;

    /**
     * Callbacks for the latest show(), read by DialogButtonListener at click time and reset to
     * null on dismiss; any of them may be null, in which case that button only closes the dialog.
     */
    private static View.OnClickListener leftListener;
    private static View.OnClickListener rightListener;
    private static View.OnClickListener closeListener;

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void show(Context context, DialogType type, View.OnClickListener leftListener, View.OnClickListener rightListener, View.OnClickListener closeListener) {
        UpdateDialogHelper.leftListener = leftListener;
        UpdateDialogHelper.rightListener = rightListener;
        UpdateDialogHelper.closeListener = closeListener;

        // The old dialog is dismissed while dialog still points to it; its dismiss callback
        // arrives as a posted message after dialog is reassigned below, so the identity check
        // there leaves the new state intact.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_version_update, null);
        ImageView ivTitle = (ImageView) dialogView.findViewById(R.id.iv_title);
        Button btnClose = (Button) dialogView.findViewById(R.id.btn_close);
        ImageView ivContent = (ImageView) dialogView.findViewById(R.id.iv_content);
        Button btnLeft = (Button) dialogView.findViewById(R.id.btn_left);
        Button btnRight = (Button) dialogView.findViewById(R.id.btn_right);

        switch (type) {
            case UPDATE:
                ivTitle.setImageResource(R.drawable.text_update_title);
                ivContent.setImageResource(R.drawable.text_update);
                btnLeft.setBackgroundResource(R.drawable.btn_update_cancel);
                btnRight.setBackgroundResource(R.drawable.btn_update_now);
                break;
            case FAILED:
                ivTitle.setImageResource(R.drawable.text_update_title);
                ivContent.setImageResource(R.drawable.text_download_failed);
                btnLeft.setBackgroundResource(R.drawable.btn_failed_next);
                btnRight.setBackgroundResource(R.drawable.btn_failed_now);
                break;
            case NOT_WIFI:
                ivTitle.setImageResource(R.drawable.text_wifi_title);
                ivContent.setImageResource(R.drawable.text_not_wifi);
                btnLeft.setBackgroundResource(R.drawable.btn_wifi_next);
                btnRight.setBackgroundResource(R.drawable.btn_wifi_now);
                break;
        }
        btnClose.setBackgroundResource(R.drawable.btn_update_close);

        DialogButtonListener buttonListener = new DialogButtonListener();
        btnClose.setOnClickListener(buttonListener);
        btnLeft.setOnClickListener(buttonListener);
        btnRight.setOnClickListener(buttonListener);

        dialog = builder.create();
        // Outside touches do not close the dialog, but the back key still cancels it, which
        // dismisses it and clears the callbacks without calling any of them.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dialog that a later show() replaced leaves the later one's references alone.
                if (UpdateDialogHelper.dialog != dialog) {
                    return;
                }
                UpdateDialogHelper.dialog = null;

                UpdateDialogHelper.leftListener = null;
                UpdateDialogHelper.rightListener = null;
                UpdateDialogHelper.closeListener = null;
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }

        // This runs after show() because AlertDialog installs its own content when it is first
        // shown; setting the view afterwards replaces that content with the inflated layout.
        dialog.setContentView(dialogView);
    }

    private static class DialogButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                    break;
                case R.id.btn_left:
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    }
                    break;
                case R.id.btn_right:
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    }
                    break;
            }

            // This runs after the callback, so every click, even on an id not listed above, closes
            // the dialog and then triggers the dismiss cleanup.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

}
