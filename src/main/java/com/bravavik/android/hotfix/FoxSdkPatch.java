/*
 * Downloads and applies Robust hot-fix patches based on the server SDK config. init copies the
 * patch settings into static fields and builds the executor through initFix. It then either runs
 * the stored fox.jar through startFix or fetches a fresh copy with okdownload in downloadPatch.
 * The download's taskEnd callback records the new code and version in FoxBaseSPUtils and then
 * calls startFix. The static fields patchCode, patchVersion, patchLogEnable and mTrackId are read
 * by the download and patch callbacks, so init must set them before either path runs.
 */
package com.bravavik.android.hotfix;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.bravavik.android.PatchManipulateImpl;
import com.bravavik.android.base.data.FoxBaseSDKConfigBean;
import com.bravavik.android.base.util.FileNameHelper;
import com.bravavik.android.base.util.FoxBaseLogUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.NumberUtils;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.hotfix.util.FoxCommonUtils;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.RobustCallBack;
import com.meituan.robust.patch.annotaion.Modify;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All state is static, so a later init call replaces the executor, pool and download task for the
 * whole process.
 */
public class FoxSdkPatch {

    /**
     * Replaced each time downloadPatch runs; the listener closes it in taskEnd.
     */
    private static DownloadTask mDownloadTask;
    /**
     * Built by initFix with a single thread, so patch runs queued through startFix execute one at
     * a time.
     */
    private static ExecutorService mFixedThreadPool;
    /**
     * Stays null until initFix runs; startFix returns early without it.
     */
    private static PatchExecutor mPatchExecutor;
    /**
     * The server's patch code. init compares it with the stored LOCAL_PATCH_CODE, and taskEnd
     * writes it there only after a download completes.
     */
    public static long patchCode = 0;
    public static String patchVersion = "";

    /**
     * Preference keys. LOAD_PATCH_TYPE is set to 0 when the stored jar is chosen and to 1 when a
     * download starts; REAL_LOAD_PATCH_TYPE is set by taskEnd from the download outcome.
     */
    public final static String LOAD_PATCH_TYPE = "load_patch_type";
    public final static String LOCAL_PATCH_URL = "local_patch_url";
    public final static String LOCAL_PATCH_CODE = "local_patch_code";
    public final static String LOCAL_PATCH_VERSION = "local_patch_version";
    public final static String REAL_LOAD_PATCH_TYPE = "real_load_patch_type";
    private static int patchLogEnable;
    private static String mTrackId = "";

    /**
     * A null dataBean leaves every field at its previous value and does nothing else.
     */
    public static void init(Context context, FoxBaseSDKConfigBean.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        // These fields are filled before the enable check below, so the stage 10 report and later
        // callbacks carry the track id even when patching is switched off.
        patchLogEnable = dataBean.getPatchLogEnable();
        mTrackId = dataBean.getTrackId();
        patchCode = NumberUtils.parseLong(dataBean.getLastPatchCode());
        patchVersion = dataBean.getLastPatchVersion();
        FoxCommonUtils.fixAddPatchLogUpload(10, "1", patchLogEnable, "", dataBean.getTrackId());
        // No executor is built when the URL is empty or patchEnable is 0, so any later startFix
        // call stays a no-op.
        if (StringUtils.isEmpty(dataBean.getLastPatchUrl()) || dataBean.getPatchEnable() == 0) {
            return;
        }

        try {
            // Must come before startFix or downloadPatch, because both rely on the pool and
            // executor that it creates.
            initFix(context);
            //将补丁url存储以便重新开启app补丁需要重新下载
            FoxBaseSPUtils.getInstance().setString(LOCAL_PATCH_URL, dataBean.getLastPatchUrl());
            //查看本地补丁的code
            long localPatchCode = FoxBaseSPUtils.getInstance().getLong(LOCAL_PATCH_CODE, 0);
            // Both stored values are only written by a completed download, so on a first run they
            // are 0 and the empty string.
            String localPatchVersion = FoxBaseSPUtils.getInstance().getString(LOCAL_PATCH_VERSION, "");
            //查看线上回滚标记
            int rollbackTag = dataBean.getRollbackEnable();//0不回滚 1回滚
            //线上补丁code<=本地补丁code且不回滚且本地补丁存在 则直接读本地补丁 否则重新下载补丁
            File mPatchFile = new File(FoxCommonUtils.getPatchLocalPath(context), "fox.jar");
            // Example: server code 5 with stored code 3 gives 5 <= 3, which is false, so the patch
            // is downloaded. Server code 3 with stored code 3, rollback 0 and fox.jar present
            // loads the local file. A rollback flag of 1 or a missing file always forces a new
            // download.
            if (patchCode <= localPatchCode && rollbackTag != 1 && mPatchFile.exists()) {
                //直接加载本地补丁
                FoxBaseSPUtils.getInstance().setInt(LOAD_PATCH_TYPE, 0);//加载本地补丁类型
                startFix();
            } else {//重新下载
                FoxBaseSPUtils.getInstance().setInt(LOAD_PATCH_TYPE, 1);//加载最新补丁类型
                downloadPatch(context);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    private static void initFix(Context context) {
        // Every call creates a new single-thread pool.
        mFixedThreadPool = Executors.newFixedThreadPool(1);
        // The application context is passed so the executor does not keep hold of the caller's
        // context.
        mPatchExecutor = new PatchExecutor(context.getApplicationContext(), new PatchManipulateImpl(), new RobustCallBack() {
            @Override
            public void onPatchListFetched(boolean result, boolean isNet, List<Patch> patches) {
                // Stays null when the patch list is null, and the log then prints "null".
                StringBuilder patchNames = null;
                if (patches != null) {
                    patchNames = new StringBuilder(patches.size());
                    for (Patch patch : patches) {
                        patchNames.append(patch.getName()).append(",");
                    }
                }
                FoxBaseLogUtils.eTag("PatchExecutor", "获取补丁列表后，回调此方法: result=" + result + ";isNet=" + isNet + ";patches=" + (patchNames == null ? "null" : patchNames.toString()));
            }

            @Override
            public void onPatchFetched(boolean result, boolean isNet, Patch patch) {
                FoxBaseLogUtils.eTag("PatchExecutor", "在获取补丁后，回调此方法: result=" + result + ";isNet=" + isNet + ";patch=" + (patch == null ? "null" : patch.getName()));
            }

            @Override
            public void onPatchApplied(boolean result, Patch patch) {
                FoxBaseLogUtils.eTag("PatchExecutor", "在补丁应用后，回调此方法: result=" + result + ";patch=" + (patch == null ? "null" : patch.getName()));
                // The only callback that uploads anything: it sends "1" when the patch applied and
                // "2" when it did not.
                FoxCommonUtils.fixPatchLogUpload(2, result ? "1" : "2", mTrackId);
            }

            @Override
            public void logNotify(String log, String where) {
                FoxBaseLogUtils.eTag("App", "RobustCallBack提示log: log=" + log + ";where=" + where);
            }

            @Override
            public void exceptionNotify(Throwable throwable, String where) {
                FoxBaseLogUtils.eTag("PatchExecutor", "RobustCallBack提示异常: throwable=" + throwable.getMessage() + ";where=" + where);
            }
        });
    }


    private static void startFix() {
        // Guards against init returning before initFix, or initFix not having run yet.
        if (mFixedThreadPool == null || mPatchExecutor == null) {
            return;
        }
        FoxBaseLogUtils.eTag("fixfix", "开始修复");
        // PatchExecutor runs as a Runnable on the pool thread, so loading the patch never blocks
        // the caller.
        mFixedThreadPool.execute(mPatchExecutor);
    }


    //本地补丁不存在或被删除时重新下载补丁
    private static void downloadPatch(final Context context) {
        // The URL comes from preferences, which init writes just before calling this method.
        String uriStr = FoxBaseSPUtils.getInstance().getString(FoxSdkPatch.LOCAL_PATCH_URL, "");
        FoxBaseLogUtils.eTag("fixfix", "补丁下载链接 ===" + uriStr);
        if (StringUtils.isEmpty(uriStr)) {
            return;
        }
        // The download is split over three connections.
        int connectionCount = 3;
        String parentPath = FoxCommonUtils.getPatchLocalPath(context);// 本地补丁地址
        String filename = "fox.jar";
        // The file is always saved as fox.jar in the patch directory, overwriting the file that
        // init checks for. setPassIfAlreadyCompleted(false) downloads again even when an earlier
        // task finished with the same file. Auto callback to the UI thread means every listener
        // method below runs on the main thread.
        mDownloadTask = new DownloadTask.Builder(uriStr,
                parentPath, filename)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(true)
                .setConnectionCount(connectionCount)
                .setMinIntervalMillisCallbackProcess(300)
                .build();
        // Tag 1 carries the file name derived from the URL.
        mDownloadTask.addTag(1, FileNameHelper.fromUrl(uriStr));
        StatusUtil.Status status = StatusUtil.getStatus(mDownloadTask);
        // Skips enqueueing while an equivalent task is already running, so a second init does not
        // start a duplicate download.
        if (status != StatusUtil.Status.RUNNING) {
            mDownloadTask.enqueue(new DownloadListener() {
                @Override
                public void taskStart(@NonNull DownloadTask task) {
                    FoxBaseLogUtils.eTag("fixfix", "开始下载");
                    // The download reports stage 11 at start, 12 when a block starts fetching, 13
                    // when it ends and 14 at task end with the cause name.
                    FoxCommonUtils.fixAddPatchLogUpload(11, "1", patchLogEnable, "", mTrackId);

                }

                @Override
                public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {
                    FoxBaseLogUtils.eTag("fixfix", "connectTrialStart ===");

                }

                @Override
                public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                    FoxBaseLogUtils.eTag("fixfix", "connectTrialEnd ===");

                }

                @Override
                public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
                    FoxBaseLogUtils.eTag("fixfix", "downloadFromBeginning ===");

                }

                @Override
                public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
                    FoxBaseLogUtils.eTag("fixfix", "downloadFromBreakpoint ===");

                }

                @Override
                public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
                    FoxBaseLogUtils.eTag("fixfix", "connectStart ===");

                }

                @Override
                public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                    FoxBaseLogUtils.eTag("fixfix", "connectEnd ===");

                }

                @Override
                public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                    FoxBaseLogUtils.eTag("fixfix", "fetchStart ===");
                    FoxCommonUtils.fixAddPatchLogUpload(12, "1", patchLogEnable, "", mTrackId);

                }

                @Override
                public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
                    FoxBaseLogUtils.eTag("fixfix", "fetchProgress ===");

                }

                @Override
                public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                    FoxBaseLogUtils.eTag("fixfix", "fetchEnd ===");
                    FoxCommonUtils.fixAddPatchLogUpload(13, "1", patchLogEnable, "", mTrackId);
                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                    try {
                        // An empty string is sent when the cause is null.
                        FoxCommonUtils.fixAddPatchLogUpload(14, "1", patchLogEnable, cause != null ? cause.name() : "", mTrackId);
                        FoxBaseLogUtils.eTag("fixfix", "下载结束 =");
                        if (null != task) {
                            task.cancel();//一定要关闭！！!
                        }
                        // After these branches startFix runs whatever the end cause is, so the
                        // executor also runs after an error or cancel. Only a COMPLETED cause
                        // updates the stored code and version first.
                        if (null != cause) {
                            FoxBaseLogUtils.eTag("fixfix", "下载完成cause.name() =" + cause.name());
                            // The match is made by name substring. ERROR sends failure reports for
                            // both stages 1 and 2 and records real type 0, but leaves the stored
                            // code and version unchanged.
                            if (cause.name().contains(EndCause.ERROR.name())) {//本地下载异常 通知接口补丁异常
                                FoxCommonUtils.fixPatchLogUpload(patchVersion, 1, "2", mTrackId);//出错
                                FoxCommonUtils.fixPatchLogUpload(patchVersion, 2, "2", mTrackId);
                                FoxBaseSPUtils.getInstance().setInt(REAL_LOAD_PATCH_TYPE, 0);
                            } else if (cause.name().contains(EndCause.COMPLETED.name())) {//下载完成
                                // Storing the code here means the next init finds code <= stored
                                // code and loads fox.jar instead of downloading it again.
                                FoxBaseSPUtils.getInstance().setLong(LOCAL_PATCH_CODE, patchCode);//替换现有补丁
                                FoxBaseSPUtils.getInstance().setString(LOCAL_PATCH_VERSION, patchVersion);//替换现有补丁
                                FoxBaseSPUtils.getInstance().setInt(REAL_LOAD_PATCH_TYPE, 1);//应用最新补丁
                                FoxCommonUtils.fixPatchLogUpload(1, "1", mTrackId);//下载完成
                            }
                        }
                        //加载补丁
                        startFix();
                    } catch (Exception e) {
                        // Any exception is reported and swallowed, so a failure in this callback
                        // never reaches the download library.
                        CrashReporter.report(e);
                        e.printStackTrace();
                    } finally {
                        FoxBaseLogUtils.eTag("fixfix", "下载完成 finally");
                    }
                }
            });
        }
    }


    @Modify
    public static void callBugMethod(Context context) {
        try {
            // Unpatched, this always throws NumberFormatException, which is caught and printed, so
            // callers never see it.
            Integer.parseInt("sasasasa");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
