/*
 * Runs a full-screen popup through one app-download flow with a fixed priority. If the bean's
 * package is already installed, it offers to open it; otherwise, if a renamed package file already
 * sits in the download directory, it offers to install that; otherwise it starts a DownloadTask.
 * The okdownload listener turns start, progress and end callbacks into numbered states that
 * setUiState draws: 1 downloading, 2 completed, 3 ready to install, 4 installed and ready to open,
 * 5 failed. The fields url, status and downloadTask are shared by the click handlers, the
 * visibility callback and the listener, and url must stay in step with the file names derived from
 * it.
 */
package com.bravavik.android.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.bravavik.android.R;
import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.download.broadcast.DownloadBroadCast;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.base.util.xpopup.impl.FullScreenPopupView;

import java.io.File;
import java.util.Locale;

/**
 * <p>Description: 新版下载类型 </p>
 */
@SuppressLint("ViewConstructor")
public class FoxBaseDownloadDialog extends FullScreenPopupView {
    /**
     * Used to check isFinishing before any UI work and to post view updates through runOnUiThread.
     */
    private Activity activity;
    /**
     * Starts as the constructor value and is replaced by the bean's URL in startDownload.
     * FileNameHelper.fromUrl(url) names every file this class looks for, and the value is logged
     * as promote_url; while it is empty, tryInstallLocalApk returns false and initViews starts
     * nothing.
     */
    private String url;
    /**
     * Only sent as apk_down_scenes in logEvent.
     */
    private int scene;
    /**
     * When null, logEvent, startDownload and tryOpenApp all do nothing, and initViews stops right
     * after wiring the two click listeners.
     */
    private FoxBaseNewDownloadBean downloadBean;
    private TextView titleView;
    private RelativeLayout closeLayout;
    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private TextView downloadButton;
    private FoxBaseDownloadBar downloadBar;
    /**
     * Last state passed to setUiState, recorded even when the UI is not redrawn; the download
     * button reads the value 5 to reset the progress bar before retrying.
     */
    private int status = 0;
    /**
     * Most recent task built by startDownload, replaced on every call and cancelled when a task
     * ends with an error.
     */
    public DownloadTask downloadTask;


    /**
     * Only stores arguments; views are looked up later in onCreate, after the layout is inflated.
     */
    public FoxBaseDownloadDialog(@NonNull Activity context, String url, int scene, FoxBaseNewDownloadBean downloadBean) {
        super(context);
        this.activity = context;
        this.url = url;
        this.scene = scene;
        this.downloadBean = downloadBean;

    }

    /**
     * 弹窗变为可见时，根据应用和安装包的状态刷新界面。
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Both checks pass false, so showing the dialog never launches or installs anything here;
        // they only log and may post a notification. When neither applies, the bar is reset
        // instead.
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            if (tryOpenApp(false)) {
                setUiState(4, "");
            } else if (tryInstallLocalApk(false)) {
                setUiState(3, "");
            } else if (downloadBar != null) {
                downloadBar.reset();
            }
        }

    }

    /**
     * initViews looks up its views by id after this layout is inflated.
     */
    @Override
    public int getImplLayoutId() {
        return R.layout.fox_base_new_download;
    }

    /**
     * 请在此方法内初始化操作和具体逻辑，因为此方法是在inflate弹窗布局之后立即执行。
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Logged with operateType 0 before the views are wired; nothing is sent when the bean is
        // null.
        logEvent("AppId.66.101.0", 0);

        initViews();

    }

    /**
     * Adds nothing to the base class behaviour.
     */
    @Override
    public void onShow() {
        super.onShow();
    }

    /**
     * Both listeners are set before the bean null check, so the close area and button respond even
     * without a bean.
     */
    private void initViews() {
        titleView = findViewById(R.id.tvAppTitle);
        closeLayout = findViewById(R.id.reDownloadClose);
        iconView = findViewById(R.id.ivAppIcon);
        nameView = findViewById(R.id.tvAppName);
        descView = findViewById(R.id.tvAppDesc);
        downloadButton = findViewById(R.id.tvAppDownloadBar);
        downloadBar = findViewById(R.id.foxDownloadBar);

        // The order open, then install, then download means an installed app takes priority over a
        // leftover package file, and a finished file over a new download.
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // After a failure (state 5) the bar is reset so a retry starts from its reset
                    // state rather than the old progress.
                    if (status == 5) {
                        if (downloadBar != null) {
                            downloadBar.reset();
                        }
                    }


                    if (tryOpenApp(true)) {
                        setUiState(4, "");
                    } else if (tryInstallLocalApk(true)) {
                        setUiState(3, "");
                    } else {
                        startDownload();
                    }

                } catch (Exception e) {
                    CrashReporter.report(e);
                    e.printStackTrace();
                }
            }
        });

        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShow guard keeps a repeated tap from logging the close event twice or
                // dismissing twice.
                if (isShow()) {
                    logEvent("AppId.66.101.3", 1);
                    dismiss();
                }

            }
        });


        if (downloadBean == null) {
            return;
        }

        // The broadcast receiver, when one exists, gets the package name and icon of this bean.
        DownloadBroadCast downloadBroadCast = StringUtils.getDownloadBroadCast();
        if (downloadBroadCast != null) {
            downloadBroadCast.setAppInfo(downloadBean.getPackageName(), downloadBean.getAppIconUri());
        }


        // Same priority as the button but with true, so showing the dialog with a URL may launch
        // the app or the installer immediately; states 4 and 3 return without downloading.
        if (!StringUtils.isEmpty(url)) {
            if (tryOpenApp(true)) {
                setUiState(4, "");
                return;
            } else if (tryInstallLocalApk(true)) {
                setUiState(3, "");
                return;
            } else {
                startDownload();
            }
        }

    }

    /**
     * Returns silently when the bean or its URL is missing, and reports state 2 before building
     * the task.
     */
    private void startDownload() {
        try {
            if (downloadBean == null) {
                return;
            }

            if (StringUtils.isEmpty(downloadBean.getUrl())) {
                return;
            }

            StringUtils.reportDownloadState(2, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);

            // Switching url to the bean's URL changes the derived file name, so the local-file
            // check is repeated against the new name before downloading.
            url = downloadBean.getUrl();

            if (!StringUtils.isEmpty(url)) {

                if (tryInstallLocalApk(true)) {
                    setUiState(3, "");
                    return;
                }

                // The task writes to the "tm" download directory as fromUrl(url) + ".apk"; only
                // after completion is it renamed to fromUrl(url) + "tm.apk", the name
                // tryInstallLocalApk looks for. For a key K, a partial K.apk is never treated as
                // installable, only Ktm.apk. With passIfAlreadyCompleted false the file is fetched
                // again even when a completed copy exists, and UI-thread callbacks let the
                // listener touch views directly.
                downloadTask = new DownloadTask.Builder(url, StringUtils.getDownloadDir("tm"), FileNameHelper.fromUrl(url) + ".apk")
                        .setMinIntervalMillisCallbackProcess(30)
                        .setPassIfAlreadyCompleted(false)
                        .setAutoCallbackToUIThread(true)
                        .setConnectionCount(3)
                        .setMinIntervalMillisCallbackProcess(300)
                        .build();

                downloadTask.addTag(1, FileNameHelper.fromUrl(url));
                TaskManager.getInstance().addAutoRemoveListenersWhenTaskEnd(downloadTask.getId());


                // When a task for this URL is already running, the listener is only attached and a
                // toast shown, so the same download is not enqueued twice; otherwise it is
                // attached and enqueued.
                if (StatusUtil.getStatus(downloadTask) == StatusUtil.Status.RUNNING) {
                    TaskManager.getInstance().attachListener(downloadTask, downloadListener);
                    ToastUtils.show("下载中...");
                } else {
                    TaskManager.getInstance().attachListener(downloadTask, downloadListener);
                    TaskManager.getInstance().enqueueTaskWithUnifiedListener(downloadTask, downloadListener);
                }
            }


        } catch (Exception e) {
            // Any failure while building or enqueueing is reported and leaves the UI in its
            // current state.
            CrashReporter.report(e);
            e.printStackTrace();
        }

    }


    /**
     * Sends event 157 with the point id, scene, url and operateType; the "" prefix turns a null
     * url into the text "null". Calls pass operateType 1 for user actions (close tap, open or
     * install with true) and 0 for automatic checks.
     */
    private void logEvent(String dpm, int operateType) {
        if (downloadBean == null) {
            return;
        }
        EventLogger.create(157).put("dpm", "" + dpm)
                .put("apk_down_scenes", "" + scene)
                .put("promote_url", "" + url)
                .put("operateType", "" + operateType).send(downloadBean.getSdkDsmLogRspBean());
    }

    /**
     * Maps download callbacks to states: start to 1 at 0%, progress to 1 with a percentage, error
     * to 5, completion to 2 then 3.
     */
    private DownloadListener1 downloadListener = new DownloadListener1() {
        @Override
        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            // 任务开始下载回调
            logEvent("AppId.66.101.1", 0);
            // State 1 with "0" shows the bar at zero before any progress arrives.
            if (activity != null && !activity.isFinishing() && isShow()) {
                setUiState(1, "0");
            }

        }

        @Override
        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            // do nothing
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            // 任务进度回调

            try {
                // Progress stops updating both the dialog and the notification once the activity
                // finishes or the dialog is hidden.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if (!isShow()) {
                    return;
                }

                // Skipped while the total length is unknown (0 or less), which also avoids
                // dividing by zero. For 1999 of 2000 bytes the float formula gives 99.95, shown as
                // "100", while the notification's integer division gives 99; the text must stay an
                // integer string because state 1 parses it with Integer.valueOf.
                if (totalLength > 0) {
                    String currentProgress = String.format(Locale.CHINA, "%.0f", (float) currentOffset * 100.0f / totalLength);
                    setUiState(1, currentProgress);

                    if (downloadBean != null && downloadBean.getStyleControl() != 0) {
                        StringUtils.showNotification(FoxBaseUtils.getContext(), "1", downloadBean, (int) ((currentOffset * 100) / totalLength), null, R.drawable.fox_notification_download, "正在下载");
                    }
                }

            } catch (Exception e) {
                CrashReporter.report(e);
                e.printStackTrace();
            }


        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
            // 任务结束回调，这里会告诉你任务如何结束，错误异常信息等
            try {
                // The finished task is cancelled and the progress notification "1" cleared for
                // every cause; causes other than error and completion change nothing else.
                if (task != null) {
                    task.cancel();
                }
                StringUtils.cancelNotification(FoxBaseUtils.getContext(), "1");

                if (cause != null) {
                    // Causes are matched by enum name. On error the dialog shows the retry state
                    // and the partial .apk is deleted.
                    if (cause.name().contains(EndCause.ERROR.name())) {
                        if (downloadTask != null) {
                            downloadTask.cancel();
                        }
                        logEvent("AppId.66.101.7", 0);
                        setUiState(5, "");

                        File localFIle = StringUtils.getDownloadFile("tm", FileNameHelper.fromUrl(url) + ".apk");
                        if (localFIle != null && localFIle.exists()) {
                            FileUtils.delete(localFIle);
                        }
                    } else if (cause.name().contains(EndCause.COMPLETED.name())) {

                        // Reports state 3, logs, and shows state 2, which the install steps below
                        // replace with state 3 once a file is found.
                        StringUtils.reportDownloadState(3, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);

                        logEvent("AppId.66.101.2", 0);

                        setUiState(2, "");

                        File localFIle = StringUtils.getDownloadFile("tm", FileNameHelper.fromUrl(url) + ".apk");

                        if (localFIle != null && localFIle.exists()) {
                            //更改下载文件名
                            boolean b = FileUtils.rename(localFIle, FileNameHelper.fromUrl(url) + "tm.apk");

                            // If the rename succeeded, the renamed file is installed; if it cannot
                            // be found afterwards, the method stops with state 2 shown. If the
                            // rename failed, the original .apk is installed instead, and
                            // tryInstallLocalApk will not find it later because it only looks for
                            // the tm.apk name.
                            if (b) {
                                File tmLocalFIle = StringUtils.getDownloadFile("tm", FileNameHelper.fromUrl(url) + "tm.apk");

                                if (tmLocalFIle == null || !tmLocalFIle.exists()) {
                                    return;
                                }

                                //通知栏展示安装通知
                                setUiState(3, "");
                                // State 4 is reported before the installer is started.
                                StringUtils.reportDownloadState(4, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);

                                AppInstaller.install(FoxBaseUtils.getContext(), tmLocalFIle);

                                if (downloadBean != null && downloadBean.getStyleControl() != 0) {
                                    StringUtils.showNotification(FoxBaseUtils.getContext(), "0", downloadBean, 100, tmLocalFIle, R.drawable.fox_notification_install, "仅差一步:安装即可领取奖励");
                                }


                            } else {
                                setUiState(3, "");
                                StringUtils.reportDownloadState(4, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);
                                AppInstaller.install(FoxBaseUtils.getContext(), localFIle);

                                if (downloadBean != null && downloadBean.getStyleControl() != 0) {
                                    StringUtils.showNotification(FoxBaseUtils.getContext(), "0", downloadBean, 100, localFIle, R.drawable.fox_notification_install, "仅差一步:安装即可领取奖励");
                                }

                            }
                        }

                    }
                }
            } catch (Exception e) {
                // Exceptions from file handling or the installer are reported and leave the last
                // drawn state.
                CrashReporter.report(e);
                e.printStackTrace();
            }
        }

        @Override
        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            // do nothing
        }

    };


    /**
     * Returns true when fromUrl(url) + "tm.apk" exists. With true it starts the installer, reports
     * state 4 and logs operateType 1; with false it only logs operateType 0. The install
     * notification is posted in both modes when styleControl is non-zero; an empty url, a missing
     * context or an exception gives false.
     */
    private boolean tryInstallLocalApk(boolean type) {
        try {
            if (FoxBaseUtils.getContext() == null) {
                return false;
            }

            if (StringUtils.isEmpty(url)) {
                return false;
            }

            File newFile = StringUtils.getDownloadFile("tm", FileNameHelper.fromUrl(url) + "tm.apk");

            //判断本地安装包是否存在
            if (newFile != null && newFile.exists()) {

                if (downloadBean != null && downloadBean.getStyleControl() != 0) {
                    StringUtils.showNotification(FoxBaseUtils.getContext(), "0", downloadBean, 100, newFile, R.drawable.fox_notification_install, "仅差一步,安装即可领取奖励");
                }

                if (type) {
                    AppInstaller.install(FoxBaseUtils.getContext(), newFile);
                    StringUtils.reportDownloadState(4, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);
                    logEvent("AppId.66.101.4", 1);
                } else {
                    logEvent("AppId.66.101.4", 0);
                }


                return true;
            }

        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true when the bean's package is installed. With true it logs, reports state 6 and
     * launches the app; with false it only logs. A null bean, an empty package name, a missing
     * context or an exception gives false.
     */
    private boolean tryOpenApp(boolean type) {
        try {
            if (FoxBaseUtils.getContext() == null) {
                return false;
            }

            if (downloadBean == null) {
                return false;
            }

            if (StringUtils.isEmpty(downloadBean.getPackageName())) {
                return false;
            }

            //判断应用是否已安装
            if (AppInstaller.isInstalled(FoxBaseUtils.getContext(), downloadBean.getPackageName())) {

                if (downloadBean != null && downloadBean.getStyleControl() != 0) {
                    if (!StringUtils.isEmpty(downloadBean.getPackageName())) {
                        StringUtils.showNotification(FoxBaseUtils.getContext(), "0", downloadBean, 100, null, R.drawable.fox_notification_open, "应用已安装完毕,快打开领奖吧!");
                    }
                }

                if (type) {

                    logEvent("AppId.66.101.5", 1);
                    StringUtils.reportDownloadState(6, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);
                    AppInstaller.launch(FoxBaseUtils.getContext(), downloadBean.getPackageName());
                } else {
                    logEvent("AppId.66.101.5", 0);
                }


                return true;
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Records the state before the guards, so a state reached while hidden is still seen by the
     * button's retry check. The redraw runs later on the UI thread, outside this try block. The
     * value is read only by state 1 (parsed as a percentage such as "25") and state 2 (any
     * non-empty text fills the bar to 100); since callers pass "" for state 2, its bar is left as
     * is. Numbers outside 1 to 5 only update status.
     */
    private void setUiState(int state, String value) {
        try {
            status = state;
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (!isShow()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        // Downloading: the button is hidden, and the bar is shown only when a
                        // percentage is given.
                        case 1:
                            if (titleView != null) {
                                if (downloadBean != null) {
                                    titleView.setText("安装并打开即可获得奖励");
                                } else {
                                    titleView.setText("务必使用本下载包安装,快速领取奖励！");
                                }
                            }

                            if (nameView != null) {
                                if (downloadBean != null && !StringUtils.isEmpty(downloadBean.getApplicationName())) {
                                    nameView.setText(downloadBean.getApplicationName());
                                } else {
                                    nameView.setText("奖励即将到账");
                                }
                            }
                            if (descView != null) {
                                if (downloadBean != null) {
                                    descView.setText("请务必使用下载的安装包安装应用");
                                } else {
                                    descView.setText("下载中");
                                }
                            }

                            if (downloadButton != null) {
                                downloadButton.setVisibility(GONE);
                            }

                            if (downloadBar != null) {
                                if (!StringUtils.isEmpty(value)) {
                                    downloadBar.setVisibility(VISIBLE);
                                    int progress = Integer.valueOf(value);
                                    downloadBar.setProgress(progress);
                                }
                            }

                            break;
                        // Completed: same texts as downloading, with the button hidden.
                        case 2:
                            if (titleView != null) {
                                if (downloadBean != null) {
                                    titleView.setText("安装并打开即可获得奖励");
                                } else {
                                    titleView.setText("务必使用本下载包安装,快速领取奖励!");
                                }
                            }
                            if (nameView != null) {
                                if (downloadBean != null && !StringUtils.isEmpty(downloadBean.getApplicationName())) {
                                    nameView.setText(downloadBean.getApplicationName());
                                } else {
                                    nameView.setText("奖励即将到账");
                                }
                            }
                            if (descView != null) {
                                if (downloadBean != null) {
                                    descView.setText("请务必使用下载的安装包安装应用");
                                } else {
                                    descView.setText("请务必使用下载的安装包安装应用");
                                }
                            }
                            if (downloadButton != null) {
                                downloadButton.setVisibility(GONE);
                            }

                            if (downloadBar != null) {
                                if (!StringUtils.isEmpty(value)) {
                                    downloadBar.setVisibility(VISIBLE);
                                    downloadBar.setProgress(100f);
                                }
                            }
                            break;
                        // Ready to install: the bar is hidden and the button labelled for install;
                        // a tap then goes through tryInstallLocalApk.
                        case 3:
                            if (titleView != null) {
                                if (downloadBean != null) {
                                    titleView.setText("安装并打开即可获得奖励");
                                } else {
                                    titleView.setText("务必使用本下载包安装,快速领取奖励!");
                                }
                            }
                            if (nameView != null) {
                                if (downloadBean != null && !StringUtils.isEmpty(downloadBean.getApplicationName())) {
                                    nameView.setText(downloadBean.getApplicationName());
                                } else {
                                    nameView.setText("奖励即将到账");
                                }
                            }
                            if (descView != null) {
                                if (downloadBean != null) {
                                    descView.setText("请务必使用下载的安装包安装应用");
                                } else {
                                    descView.setText("立即安装");
                                }
                            }
                            if (downloadBar != null) {
                                downloadBar.setVisibility(GONE);
                            }

                            if (downloadButton != null) {
                                downloadButton.setVisibility(VISIBLE);
                                downloadButton.setText("立即安装");
                            }
                            break;

                        // Installed: the button is labelled for opening; a tap goes through
                        // tryOpenApp with true, which launches the app.
                        case 4:
                            if (titleView != null) {
                                if (downloadBean != null) {
                                    titleView.setText("就差一步：打开即可领奖");
                                } else {
                                    titleView.setText("务必使用本下载包安装,快速领取奖励！");
                                }
                            }
                            if (nameView != null) {
                                if (nameView != null && downloadBean != null && !StringUtils.isEmpty(downloadBean.getApplicationName())) {
                                    nameView.setText(downloadBean.getApplicationName());
                                } else {
                                    nameView.setText("奖励即将到账");
                                }
                            }
                            if (descView != null) {
                                if (downloadBean != null) {
                                    descView.setText("点击下方按钮,前往领取奖励");
                                } else {
                                    descView.setText("打开应用领奖");
                                }
                            }
                            if (downloadBar != null) {
                                downloadBar.setVisibility(GONE);
                            }

                            if (downloadButton != null) {
                                downloadButton.setVisibility(VISIBLE);
                                downloadButton.setText("打开领取奖励");
                            }
                            break;

                        // Failed: the button offers a retry; a tap resets the bar, since status is
                        // 5, and runs the open, install, download checks again.
                        case 5:
                            if (titleView != null) {
                                if (downloadBean != null) {
                                    titleView.setText("安装并打开即可获得奖励");
                                } else {
                                    titleView.setText("务必使用本下载包安装,快速领取奖励!");
                                }
                            }
                            if (nameView != null) {
                                if (downloadBean != null && !StringUtils.isEmpty(downloadBean.getApplicationName())) {
                                    nameView.setText(downloadBean.getApplicationName());
                                } else {
                                    nameView.setText("奖励即将到账");
                                }
                            }
                            if (descView != null) {
                                if (downloadBean != null) {
                                    descView.setText("请务必使用下载的安装包安装应用");
                                } else {
                                    descView.setText("请务必使用下载的安装包安装应用");
                                }
                            }
                            if (downloadBar != null) {
                                downloadBar.setVisibility((GONE));
                            }

                            if (downloadButton != null) {
                                downloadButton.setVisibility(VISIBLE);
                                downloadButton.setText("下载失败请点击重试");
                            }
                            break;

                    }
                }
            });
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }

    }

    /**
     * Back closes the dialog and consumes the event while it is shown; otherwise the default
     * handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShow()) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
