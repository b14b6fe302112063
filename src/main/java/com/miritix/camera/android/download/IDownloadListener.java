/*
 * Callback contract DownloadManager invokes per download id; listenerHandle groups listeners for
 * bulk removal by Activity.
 */
package com.miritix.camera.android.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

public interface IDownloadListener {
    void progress(BaseDownloadTask task, int progress);

    void completed(BaseDownloadTask task);

    void error(BaseDownloadTask task, Throwable e);

    int listenerHandle(); //返回监听器关联的句柄
}
