package com.bravavik.android.base.download;

/**
 * One apk download started from a landing page.
 */
public interface DownloadTask2 {
    void startDownload();

    void startBackgroundDownload();

    void cancel();

    void install(int fileSize);

    void open(int status);

    float getProgress();

    boolean isDownloadFinished();

    boolean isShowNotification();

    void setShowNotification(boolean show, String icon);

    String getPackageName();

    String getIcon();

    String getTagName();
}
