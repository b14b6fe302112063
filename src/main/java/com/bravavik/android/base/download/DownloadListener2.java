/*
 * Callbacks for download completion, progress and error, plus a cancellation check.
 */
package com.bravavik.android.base.download;

public interface DownloadListener2 {
    void onComplete();

    void onProgress(float progress);

    void onError();

    boolean isCancelled();
}
