package com.bravavik.android.base.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.util.AppInstaller;
import com.bravavik.android.base.util.FileNameHelper;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.base.util.StringUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;

/**
 * Downloads the apk with okdownload into the SDK's "tm" folder. While it runs the preferences
 * hold "progress,taskId" under the url, which DownloadRepository and IntegrateH5DownloadManager
 * read.
 */
public abstract class BaseDownloadTask2 implements DownloadTask2 {
    private final String url;
    private final String packageName;
    private String icon;
    private final String tagName;
    private boolean showNotification;
    private float progress;
    private boolean finished;
    private DownloadTask task;

    public BaseDownloadTask2(String url, String packageName, String icon, String tagName) {
        this.url = url;
        this.packageName = packageName;
        this.icon = icon;
        this.tagName = tagName;
    }

    public abstract void onDownloadComplete(String key);

    private File getApkFile() {
        return StringUtils.getDownloadFile("tm", FileNameHelper.fromUrl(url) + "tm.apk");
    }

    @Override
    public void startDownload() {
        start();
    }

    @Override
    public void startBackgroundDownload() {
        showNotification = false;
        start();
    }

    private void start() {
        if (task != null) {
            return;
        }
        task = new DownloadTask.Builder(url, StringUtils.getDownloadDir("tm"), FileNameHelper.fromUrl(url) + "tm.apk")
                .setMinIntervalMillisCallbackProcess(300)
                .setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(true)
                .build();
        FoxBaseSPUtils.getInstance().setString(url, "0," + task.getId());
        StringUtils.reportDownloadState(FoxBaseConstants.KEY_CHECK_DOWNLOAD_START, tagName, null);
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                if (totalLength <= 0) {
                    return;
                }
                progress = currentOffset * 100f / totalLength;
                FoxBaseSPUtils.getInstance().setString(url, (int) progress + "," + task.getId());
                if (showNotification) {
                    DownloadRepository.getInstance().updateNotification(url, packageName, icon, (int) progress, true, tagName, false);
                }
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                BaseDownloadTask2.this.task = null;
                if (cause == EndCause.COMPLETED) {
                    finished = true;
                    progress = 100;
                    FoxBaseSPUtils.getInstance().setString(url, "100," + task.getId());
                    StringUtils.reportDownloadState(FoxBaseConstants.KEY_CHECK_DOWNLOAD_SUCCESSED, tagName, null);
                    DownloadRepository.getInstance().updateNotification(url, packageName, icon, 100, showNotification, tagName, true);
                    onDownloadComplete(url);
                } else if (cause != EndCause.CANCELED) {
                    FoxBaseSPUtils.getInstance().remove(url);
                }
            }
        });
    }

    @Override
    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void install(int fileSize) {
        StringUtils.reportDownloadState(FoxBaseConstants.KEY_CHECK_INSTALL_START, tagName, null);
        AppInstaller.install(FoxBaseUtils.getContext(), getApkFile());
    }

    @Override
    public void open(int status) {
        if (AppInstaller.isInstalled(FoxBaseUtils.getContext(), packageName)) {
            StringUtils.reportDownloadState(FoxBaseConstants.KEY_CHECK_OPEN_SUCCESS, tagName, null);
            AppInstaller.launch(FoxBaseUtils.getContext(), packageName);
        }
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public boolean isDownloadFinished() {
        return finished;
    }

    @Override
    public boolean isShowNotification() {
        return showNotification;
    }

    @Override
    public void setShowNotification(boolean show, String icon) {
        this.showNotification = show;
        this.icon = icon;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getTagName() {
        return tagName;
    }
}
