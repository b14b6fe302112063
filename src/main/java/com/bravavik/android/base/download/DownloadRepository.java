package com.bravavik.android.base.download;

import com.bravavik.android.R;
import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.util.AppInstaller;
import com.bravavik.android.base.util.FileNameHelper;
import com.bravavik.android.base.util.FoxBaseLogUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.base.util.StringUtils;
import com.liulishuo.okdownload.StatusUtil;

import java.io.File;

/**
 * Download state of the landing-page apks, read from okdownload, the installed packages and the
 * progress kept in the preferences.
 */
public class DownloadRepository {
    public enum DownloadState {
        UN_DOWNLOAD, DOWNLOADING, STOP_DOWNLOAD, UN_INSTALL, INSTALLED
    }

    private static final DownloadRepository INSTANCE = new DownloadRepository();

    public static DownloadRepository getInstance() {
        return INSTANCE;
    }

    /**
     * stored: whether a download stopped earlier (progress kept in the preferences) counts.
     */
    public DownloadState getDownloadState(String url, String packageName, boolean stored) {
        if (!StringUtils.isEmpty(packageName) && AppInstaller.isInstalled(FoxBaseUtils.getContext(), packageName)) {
            return DownloadState.INSTALLED;
        }
        if (StringUtils.isEmpty(url)) {
            return DownloadState.UN_DOWNLOAD;
        }
        String fileName = FileNameHelper.fromUrl(url) + "tm.apk";
        StatusUtil.Status status = StatusUtil.getStatus(url, StringUtils.getDownloadDir("tm"), fileName);
        if (status == StatusUtil.Status.RUNNING || status == StatusUtil.Status.PENDING) {
            return DownloadState.DOWNLOADING;
        }
        if (FoxBaseSPUtils.getInstance().getString(url, "").startsWith("100,") && getApk(url).exists()) {
            return DownloadState.UN_INSTALL;
        }
        if (stored && FoxBaseSPUtils.getInstance().containsKey(url)) {
            return DownloadState.STOP_DOWNLOAD;
        }
        return DownloadState.UN_DOWNLOAD;
    }

    private File getApk(String url) {
        return StringUtils.getDownloadFile("tm", FileNameHelper.fromUrl(url) + "tm.apk");
    }

    /**
     * progress: below 100 downloading, 100 downloaded (tap installs), 200 installed (tap opens).
     */
    public void updateNotification(String url, String packageName, String icon, int progress, boolean show, String tagName, boolean update) {
        if (!show || StringUtils.isEmpty(url)) {
            return;
        }
        FoxBaseNewDownloadBean bean = new FoxBaseNewDownloadBean();
        bean.setUrl(url);
        bean.setPackageName(packageName);
        bean.setAppIconUri(icon);
        bean.setSlotId(tagName);
        bean.setStyleControl(1);
        if (progress < 100) {
            StringUtils.showNotification(FoxBaseUtils.getContext(), url, bean, progress, null, R.drawable.fox_notification_download, "正在下载");
        } else if (progress == 100) {
            StringUtils.showNotification(FoxBaseUtils.getContext(), url, bean, 100, getApk(url), R.drawable.fox_notification_install, "下载完成,点击安装");
        } else {
            StringUtils.showNotification(FoxBaseUtils.getContext(), url, bean, 100, null, R.drawable.fox_notification_open, "应用已安装完毕,快打开吧!");
        }
    }

    public void onTaskComplete(String key) {
        FoxBaseLogUtils.d("download complete: " + key);
    }
}
