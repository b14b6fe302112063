/*
 * Keeps one app-download task at a time and routes start, cancel, progress, status, install and
 * open requests to it through DownloadRepository and a broadcast registry. Callers name the task
 * by URL: preCheckTask returns the stored task only for the matching URL. createDownloadMethods
 * replaces the stored task, cancelling the old one and dropping its saved breakpoint and temp
 * file. On completion the task and its URL move into the completed slot and the active URL is
 * emptied. Starts and page-teardown work are posted to the main thread one second later.
 */
package com.bravavik.android.base.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.liulishuo.okdownload.OkDownload;
import com.bravavik.android.base.download.broadcast.DownloadBroadCast;
import com.bravavik.android.base.util.FileNameHelper;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class IntegrateH5DownloadManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The only active task; null until the first start and again after its download completes.
     */
    private DownloadTask2 downloadTask;
    /**
     * The last task whose download completed, kept so webviewDestroy can still refresh its
     * notification after the active slot is cleared.
     */
    private DownloadTask2 completedDownloadTask;
    /**
     * url keys downloadTask and becomes "" on completion; completeUrl keeps the URL of
     * completedDownloadTask; an empty icon makes webviewDestroy resume in the background instead
     * of the foreground.
     */
    private String url, completeUrl,icon;
    /**
     * Main-looper handler, so every delayed start and notification update runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile com.bravavik.android.base.download.IntegrateH5DownloadManager INSTANCE;

    private IntegrateH5DownloadManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * managers.
     */
    public static com.bravavik.android.base.download.IntegrateH5DownloadManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 69, new Class[0], com.bravavik.android.base.download.IntegrateH5DownloadManager.class);
        if (proxy.isSupported) {
            return (com.bravavik.android.base.download.IntegrateH5DownloadManager) proxy.result;
        }
        if (INSTANCE == null) {
            synchronized (com.bravavik.android.base.download.IntegrateH5DownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new com.bravavik.android.base.download.IntegrateH5DownloadManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Matches on URL only; packageName just has to be non-empty. With url "a" stored, ("a", any
     * package) returns downloadTask, while ("b", "p") or any call after completion (url now "")
     * returns null.
     */
    private DownloadTask2 preCheckTask(String url, String packageName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, packageName}, this, changeQuickRedirect, false, 70, new Class[]{String.class, String.class}, DownloadTask2.class);
        if (proxy.isSupported) {
            return (DownloadTask2) proxy.result;
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (TextUtils.isEmpty(this.url)) {
            return null;
        } else {
            if (this.url.equals(url)) {
                return downloadTask;
            } else {
                return null;
            }
        }
    }

    /**
     * With no broadcast handler available, registration is skipped and the caller carries on.
     */
    private void dependencyDownloadBroadcast(String url, String packageName, String icon, String tagName) {
        if (PatchProxy.proxy(new Object[]{url, packageName, icon, tagName}, this, changeQuickRedirect, false, 71, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        DownloadBroadCast broadCastHandler = StringUtils.getDownloadBroadCast();
        if (broadCastHandler != null)
            broadCastHandler.register(url, packageName, icon, tagName);

    }

    private DownloadTask2 createDownloadMethods(String url, String packageName, String icon, String tagName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, packageName, icon, tagName}, this, changeQuickRedirect, false, 72, new Class[]{String.class, String.class, String.class, String.class}, DownloadTask2.class);
        if (proxy.isSupported) {
            return (DownloadTask2) proxy.result;
        }
        DownloadTask2 baseDownloadTask2 = new BaseDownloadTask2(url, packageName, icon, tagName) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownloadComplete(String key) {
                if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 82, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The task and URL are copied into the completed slots before being cleared;
                // reversing the order would lose them for webviewDestroy.
                completedDownloadTask = downloadTask;
                IntegrateH5DownloadManager.this.completeUrl = IntegrateH5DownloadManager.this.url;
                downloadTask = null;
                IntegrateH5DownloadManager.this.icon = "";
                IntegrateH5DownloadManager.this.url = "";
                DownloadRepository.getInstance().onTaskComplete(icon);
            }
        };
        // The old task is cancelled and its saved state dropped: the preference entry under the
        // old URL is split on commas, its second field parsed as the OkDownload breakpoint id to
        // remove, the temp file named from the old URL plus "tm.apk" deleted, and the entry
        // removed. Entries with fewer than two fields are left alone; a non-numeric second field
        // throws, and the fields below are then not updated.
        if (downloadTask != null) {
            downloadTask.cancel();
            String tmpStr = FoxBaseSPUtils.getInstance().getString(this.url, "");
            if (!TextUtils.isEmpty(tmpStr)) {
                String[] split = tmpStr.split(",");
                if (split != null && split.length > 1) {
                    OkDownload.with().breakpointStore().remove(Integer.parseInt(split[1]));
                    File file = StringUtils.getDownloadFile("tm", FileNameHelper.fromUrl(this.url) + "tm.apk");
                    if (file != null) file.delete();
                    FoxBaseSPUtils.getInstance().remove(this.url);
                }
            }
        }
        // this.url is overwritten only here because the cleanup above still reads the old value.
        this.url = url;
        this.icon = icon;
        downloadTask = baseDownloadTask2;
        return baseDownloadTask2;
    }

    /**
     * Foreground start: reuses the matching task or makes a new one and enables its notification
     * with the icon. startDownload is posted one second later only when the repository reports
     * UN_DOWNLOAD or STOP_DOWNLOAD; any other state leaves the task as it is.
     */
    public void defaultDownload(String url, String packageNameExt, String icon, String tagName) {
        if (PatchProxy.proxy(new Object[]{url, packageNameExt, icon, tagName}, this, changeQuickRedirect, false, 73, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url))
            return;
        // Registration happens on every call, before the lookup, even when no download ends up
        // starting.
        dependencyDownloadBroadcast(url, packageNameExt, icon, tagName);
        // An exception anywhere below, such as a bad breakpoint id while replacing a task, ends
        // the call with nothing scheduled.
        try {
            DownloadTask2 preCheckTask = preCheckTask(url, packageNameExt);
            if (preCheckTask == null) {
                preCheckTask = createDownloadMethods(url, packageNameExt, icon, tagName);
            }
            // Set before the state query because getDownloadState takes isShowNotification as its
            // third argument.
            preCheckTask.setShowNotification(true, icon);
            com.bravavik.android.base.download.DownloadRepository.DownloadState ds = DownloadRepository.getInstance().getDownloadState(url, packageNameExt, preCheckTask.isShowNotification());
            if (ds == com.bravavik.android.base.download.DownloadRepository.DownloadState.UN_DOWNLOAD
                    || ds == com.bravavik.android.base.download.DownloadRepository.DownloadState.STOP_DOWNLOAD) {
                DownloadTask2 finalDownloadTask = preCheckTask;
                handler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 83, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        finalDownloadTask.startDownload();
                    }
                }, 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as defaultDownload, but with an empty icon and without setting the notification
     * flag. The posted start is startBackgroundDownload.
     */
    public void backgroundDownload(String url, String packageNameExt, String tagName) {
        if (PatchProxy.proxy(new Object[]{url, packageNameExt, tagName}, this, changeQuickRedirect, false, 74, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url))
            return;
        dependencyDownloadBroadcast(url, packageNameExt, "", tagName);
        try {
            DownloadTask2 preCheckTask = preCheckTask(url, packageNameExt);
            if (preCheckTask == null) {
                preCheckTask = createDownloadMethods(url, packageNameExt, "", tagName);
            }
            com.bravavik.android.base.download.DownloadRepository.DownloadState ds = DownloadRepository.getInstance().getDownloadState(url, packageNameExt, preCheckTask.isShowNotification());
            if (ds == com.bravavik.android.base.download.DownloadRepository.DownloadState.UN_DOWNLOAD
                    || ds == com.bravavik.android.base.download.DownloadRepository.DownloadState.STOP_DOWNLOAD) {
                DownloadTask2 finalDownloadTask = preCheckTask;
                handler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 84, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        finalDownloadTask.startBackgroundDownload();
                    }
                }, 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless the URL matches the active task; tagName is not used.
     */
    public void cancel(String url, String packageNameExt, String tagName) {
        if (PatchProxy.proxy(new Object[]{url, packageNameExt, tagName}, this, changeQuickRedirect, false, 75, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        DownloadTask2 preCheckTask = preCheckTask(url, packageNameExt);
        if (preCheckTask == null) return;
        preCheckTask.cancel();
    }

    /**
     * Returns 0 when no active task matches, which includes every call after completion since the
     * URL is then cleared.
     */
    public float getProgress(String url, String packageNameExt, String tagName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, packageNameExt, tagName}, this, changeQuickRedirect, false, 76, new Class[]{String.class, String.class, String.class}, Float.TYPE);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }
        DownloadTask2 preCheckTask = preCheckTask(url, packageNameExt);
        if (preCheckTask == null) return 0;
        return preCheckTask.getProgress();
    }

    public void installApp(String url, String packageNameExt, String tagName, int fileSize, String tagName1) {
        if (PatchProxy.proxy(new Object[]{url, packageNameExt, tagName, new Integer(fileSize), tagName1}, this, changeQuickRedirect, false, 77, new Class[]{String.class, String.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        dependencyDownloadBroadcast(url, packageNameExt, tagName, tagName1);
        try {
            int status = getDownloadStatus(url, packageNameExt, tagName1);
            // 3: downloaded, not yet installed
            if (3 != status) return;
            DownloadTask2 preCheckTask = preCheckTask(url, packageNameExt);
            // Without a matching active task, a throwaway task with an empty completion callback
            // is built just to run install; it is never stored, so the manager's fields stay as
            // they were.
            if (preCheckTask == null) {
                preCheckTask = new BaseDownloadTask2(url, packageNameExt, tagName, tagName1) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDownloadComplete(String key) {
                    }
                };
            }
            preCheckTask.install(fileSize);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Maps repository states to the page's integer codes: UN_DOWNLOAD 1, DOWNLOADING 2, UN_INSTALL
     * 3, INSTALLED 4, STOP_DOWNLOAD 5, anything else -1.
     */
    public int getDownloadStatus(String url, String packageNameExt, String tagName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, packageNameExt, tagName}, this, changeQuickRedirect, false, 78, new Class[]{String.class, String.class, String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        DownloadRepository.DownloadState dstatus;
        DownloadTask2 preCheckTask = preCheckTask(url, packageNameExt);
        // The notification variant of the state is used only when the preference store has an
        // entry for the URL and either no task matches or the matching one shows notifications. A
        // matching task with notifications off always queries with false.
        if ((preCheckTask == null || preCheckTask.isShowNotification()) && FoxBaseSPUtils.getInstance().containsKey(url)) {
            dstatus = DownloadRepository.getInstance().getDownloadState(url, packageNameExt, true);
        } else
            dstatus = DownloadRepository.getInstance().getDownloadState(url, packageNameExt, false);
        switch (dstatus) {
            case UN_DOWNLOAD:
                return 1;
            case DOWNLOADING:
                return 2;
            case UN_INSTALL:
                return 3;
            case STOP_DOWNLOAD:
                return 5;
            case INSTALLED:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Acts only on the matching active task. Storing icon here also decides whether webviewDestroy
     * later resumes a paused task in the background (empty icon) or the foreground.
     */
    public void setShowNotification(String downloadUrl, String packageName, String icon, boolean isShow, String tag) {
        if (PatchProxy.proxy(new Object[]{downloadUrl, packageName, icon, new Byte(isShow ? (byte) 1 : (byte) 0), tag}, this, changeQuickRedirect, false, 79, new Class[]{String.class, String.class, String.class, Boolean.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        DownloadTask2 preCheckTask = preCheckTask(downloadUrl, packageName);
        if (preCheckTask == null) return;
        this.icon = icon;
        preCheckTask.setShowNotification(isShow, icon);
    }

    /**
     * Builds a fresh, unstored task on every call, independent of the active one, and hands the
     * caller's status to its open.
     */
    public void openApp(String downloadUrl, String packageName, String icon, int status, String tagName) {
        if (PatchProxy.proxy(new Object[]{downloadUrl, packageName, icon, new Integer(status), tagName}, this, changeQuickRedirect, false, 80, new Class[]{String.class, String.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        dependencyDownloadBroadcast(downloadUrl, packageName, icon, tagName);
        DownloadTask2 downloadTask = new BaseDownloadTask2(downloadUrl, packageName, icon, tagName) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDownloadComplete(String key) {
            }
        };
        downloadTask.open(status);
    }


    /**
     * Both posted blocks read the fields when they run, one second later, not when they are
     * posted.
     */
    public void webviewDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 81, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 85, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // With notifications on, the notification is refreshed with the progress
                    // truncated to int (57.8 becomes 57). Otherwise the download continues without
                    // the page: startBackgroundDownload when icon is empty, or startDownload when
                    // a URL is still set.
                    if (downloadTask == null) return;
                    if (downloadTask.isShowNotification()) {
                        DownloadRepository.getInstance().updateNotification(
                                url,
                                downloadTask.getPackageName(),
                                downloadTask.getIcon(),
                                (int) downloadTask.getProgress(),
                                downloadTask.isShowNotification(),
                                downloadTask.getTagName(),
                                true);
                    } else {
                        if (TextUtils.isEmpty(icon)) {
                            downloadTask.startBackgroundDownload();
                        } else {
                            if (TextUtils.isEmpty(url)) return;
                            downloadTask.startDownload();
                        }
                    }
                }
            }, 1000);
            // The completed-task block is scheduled only when no URL is active at call time, so an
            // ongoing download suppresses it.
            if (!TextUtils.isEmpty(url)) return;
            handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 86, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (completedDownloadTask == null) return;
                    // An installed app gets an update carrying 200 in the progress slot. Otherwise
                    // an update is sent only when progress is exactly 100 and isDownloadFinished
                    // is true; in any other case nothing is sent.
                    if (DownloadRepository.getInstance().getDownloadState(completeUrl, completedDownloadTask.getPackageName(), false) == com.bravavik.android.base.download.DownloadRepository.DownloadState.INSTALLED) {
                        DownloadRepository.getInstance().updateNotification(
                                completeUrl,
                                completedDownloadTask.getPackageName(),
                                completedDownloadTask.getIcon(),
                                200,
                                completedDownloadTask.isShowNotification(),
                                completedDownloadTask.getTagName(),
                                true);
                    } else if (completedDownloadTask != null) {
                        if (completedDownloadTask.getProgress() == 100 && completedDownloadTask.isDownloadFinished()) {
                            DownloadRepository.getInstance().updateNotification(
                                    completeUrl,
                                    completedDownloadTask.getPackageName(),
                                    completedDownloadTask.getIcon(),
                                    (int) completedDownloadTask.getProgress(),
                                    completedDownloadTask.isShowNotification(),
                                    completedDownloadTask.getTagName(),
                                    true);
                        }
                    }
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

}
