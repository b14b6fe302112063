/*
 * Builds both prompts through one private show method that sets the message and button labels from
 * string resources. Each button dismisses the dialog before running its callback, and either
 * callback may be null. Closing the dialog with the back key runs neither callback.
 */
package com.miritix.camera.android.main.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.miritix.camera.android.R;

/**
 * 编辑页退出确认和保存成功的提示框
 */
public class DialogHelper {

    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface CancelCallback {
        void onCancel();
    }

    /**
     * 确认：继续编辑下一个素材；取消：退出
     */
    public static void showExitDialog(Activity activity, ConfirmCallback confirm, CancelCallback cancel) {
        show(activity, R.string.dialog_exit_tip, R.string.dialog_try_next, R.string.dialog_exit, confirm, cancel);
    }

    public static void showSaveSuccess(Activity activity, ConfirmCallback confirm, CancelCallback cancel) {
        // The positive button maps to confirm and the negative button to cancel, as in the exit
        // dialog.
        show(activity, R.string.dialog_save_success, R.string.ok, R.string.close, confirm, cancel);
    }

    public static void showSaveSuccessDialog(Activity activity, ConfirmCallback confirm, CancelCallback cancel) {
        // Shows the same dialog as showSaveSuccess under another name.
        showSaveSuccess(activity, confirm, cancel);
    }

    private static void show(Activity activity, int message, int positive, int negative,
                             final ConfirmCallback confirm, final CancelCallback cancel) {
        // No dialog is shown for a null or finishing activity, and then neither callback runs.
        // Showing a window for a finishing activity can fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (confirm != null) {
                            confirm.onConfirm();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (cancel != null) {
                            cancel.onCancel();
                        }
                    }
                })
                .show();
    }
}
