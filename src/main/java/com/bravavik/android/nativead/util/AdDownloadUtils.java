/*
 * Wraps a url found in a native ad page in a download bean and opens the download dialog over the
 * activity.
 */
package com.bravavik.android.nativead.util;

import android.app.Activity;

import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.util.FoxBaseDownloadDialog;

public class AdDownloadUtils {
    /**
     * A download started in a native ad's web page: offered in the download dialog.
     */
    public static void startDownload(Activity activity, String slotId, String url) {
        // An absent or finishing activity cannot host the dialog, so the request is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FoxBaseNewDownloadBean bean = new FoxBaseNewDownloadBean();
        bean.setUrl(url);
        bean.setSlotId(slotId);
        bean.setStyleControl(1);
        new FoxBaseDownloadDialog(activity, url, FoxBaseConstants.ANDROID_APK_EVENT_APK_DOWN_SCENES_2, bean).show();
    }
}
