/*
 * Application subclass that publishes itself through a static accessor and sets up process-wide
 * services once per process. attachBaseContext stores the instance. onCreate then runs, in order:
 * start-time bookkeeping, downloader setup, the notification channel, the alarm broadcast
 * receiver, background alarms and subscription sync. The static main-thread Handler lets any class
 * post work to the UI thread.
 */
package com.miritix.camera.android.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.miritix.camera.android.application.background.AlarmTaskLooper;
import com.miritix.camera.android.application.background.BgAlarmController;
import com.miritix.camera.android.push.NotificationConstant;
import com.miritix.camera.android.subscribe.core.SubcribeSyncHelper;

/**
 * 应用入口：保存全局实例、主线程 Handler，并启动后台任务
 */
public class CameraApp extends Application {
    public static Handler sHandler = new Handler(Looper.getMainLooper());
    private static CameraApp sInstance;

    public static CameraApp getApplication() {
        return sInstance;
    }

    /**
     * Always posts, even on the main thread, so the runnable runs after the current message rather
     * than inline.
     */
    public static void postRunOnUiThread(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void postDelayedRunOnUiThread(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Static initialisers of other classes read the instance, so it is set before onCreate.
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StartTimeHelper.onAppCreate(this);
        FileDownloader.setup(this);
        // Channels exist only from Android O; createNotificationChannel with an existing id keeps
        // the user's settings, so repeating it on every start changes nothing they set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // RecommendAlarmService posts the daily recommendation to this channel
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    NotificationConstant.RECOMMEND_ID_PUSH, "Daily recommendation", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Registered at runtime, so it receives ALARM_ACTION broadcasts only while the process
        // runs; onReceive runs on the main thread.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AlarmTaskLooper.getInstance().onAlarmReceiverDeal();
            }
        }, new IntentFilter(AlarmTaskLooper.ALARM_ACTION));
        new BgAlarmController().start();
        SubcribeSyncHelper.getInstance().startSync();
    }
}
