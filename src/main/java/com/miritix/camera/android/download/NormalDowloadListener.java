/*
 * Base listener whose handle is the given Activity's hashCode, letting DownloadManager remove all
 * of that Activity's listeners.
 */
package com.miritix.camera.android.download;

import android.app.Activity;

public abstract class NormalDowloadListener implements IDownloadListener{

    private int mListenerHandle;

    public NormalDowloadListener(Activity activity) {
        mListenerHandle = activity.hashCode();
    }

    @Override
    public int listenerHandle() {
        return mListenerHandle;
    }
}
