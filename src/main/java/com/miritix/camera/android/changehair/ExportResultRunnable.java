/*
 * Runs on the UI thread after a successful export: it broadcasts an ExportSuccessEvent, stores the
 * saved Uri and result flag on the activity, then either shares the Uri or shows the save-success
 * dialog, depending on the callback's flag.
 */
package com.miritix.camera.android.changehair;

import android.net.Uri;

import com.miritix.camera.android.evenbus.event.ExportSuccessEvent;

import org.greenrobot.eventbus.EventBus;

public class ExportResultRunnable implements Runnable {

    public final ExportCallback callback;
    public final Uri uri;

    public ExportResultRunnable(ExportCallback callback, Uri uri) {
        this.callback = callback;
        this.uri = uri;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new ExportSuccessEvent());
        // The event is posted even if the activity is finishing; only the activity updates are
        // skipped.
        if (this.callback.activity.isFinishing()) {
            return;
        }
        this.callback.activity.mResultImg = this.uri;
        this.callback.activity.mResult = true;
        if (this.callback.shareAfterSave) {
            this.callback.activity.share(this.uri);
        } else {
            this.callback.activity.showSaveSuccessDialog();
        }
    }
}
