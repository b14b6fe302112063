/*
 * Delivers ExportUtil's completion back to CutoutCompoundNewActivity. Every result posts an
 * ExportSuccessEvent on the default EventBus. Then, if the activity is still alive, it shares the
 * URI or shows the save-success dialog on the UI thread.
 */
package com.miritix.camera.android.cutout.ui;

import android.net.Uri;

import com.miritix.camera.android.edit.util.ExportCallback;
import com.miritix.camera.android.evenbus.event.ExportSuccessEvent;

import org.greenrobot.eventbus.EventBus;

class ExportResultCallback implements ExportCallback {
    private final CutoutCompoundNewActivity activity;
    /**
     * True selects sharing the exported URI; false shows the save dialog.
     */
    private final boolean showDialog;

    public ExportResultCallback(CutoutCompoundNewActivity activity, boolean showDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
    }

    @Override
    public void onExportResult(boolean isSave, Uri mImageUri) {
        EventBus.getDefault().post(new ExportSuccessEvent());
        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            // Checked again because the activity can finish before the posted runnable runs.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (showDialog) {
                    activity.share(mImageUri);
                } else {
                    activity.triggerSaveSuccessDialog();
                }
            }
        });
    }
}
