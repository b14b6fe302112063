/*
 * Receives the save result from EditExportUtil.export for ChangeHairCompoundActivity. On success
 * it hands the saved Uri, with the share flag, to an ExportResultRunnable queued on the activity's
 * UI thread.
 */
package com.miritix.camera.android.changehair;

import android.net.Uri;

import com.miritix.camera.android.edit.util.SaveResultCallback;

public class ExportCallback implements SaveResultCallback {
    public final ChangeHairCompoundActivity activity;

    public final boolean shareAfterSave;

    public ExportCallback(ChangeHairCompoundActivity activity, boolean shareAfterSave) {
        this.activity = activity;
        this.shareAfterSave = shareAfterSave;
    }

    @Override
    public void onSaveResult(boolean success, Uri savedUri) {
        // Skips the UI work when the activity is already closing or the export failed.
        if (this.activity.isFinishing() || !success) {
            return;
        }
        this.activity.runOnUiThread(new ExportResultRunnable(this, savedUri));
    }
}
