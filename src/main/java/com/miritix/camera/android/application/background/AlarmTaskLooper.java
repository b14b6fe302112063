/*
 * Runs groups of background Runnables on fixed periods, driven by an hourly AlarmManager alarm.
 * Tasks are registered under a type key, and each key owns a TaskMap of named Runnables that share
 * one period and one last-run time. Adding a task runs it once at once on the single-thread
 * executor and arms the alarm; onAlarmReceiverDeal then runs every group whose period has passed
 * and arms the alarm again. All access to the task array is synchronized on that array, and the
 * Runnables execute one at a time on the executor thread.
 */
package com.miritix.camera.android.application.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.SparseArray;

import com.miritix.camera.android.application.CameraApp;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <br>类描述: 定时闹钟轮询分发闹钟时间驱动轮逻辑
 */
public class AlarmTaskLooper {

    public static final String ALARM_ACTION = "com.miritix.camera.ALARM_ACTION";

    /**
     * Type keys; addDefaultScheduleTask maps them to periods of 1, 2, 4 and 8 hours.
     */
    public static final int TYPE_01 = 0x00000001;
    public static final int TYPE_02 = 0x00000002;
    public static final int TYPE_04 = 0x00000003;
    public static final int TYPE_08 = 0x00000004;

    /**
     * Fixed request code. With FLAG_UPDATE_CURRENT, each setAlarm call reuses the same
     * PendingIntent, so the new alarm replaces the pending one instead of adding another.
     */
    private final int REQUEST_CODE = 684231;

    private static ExecutorService sExecutor;

    /**
     * Elapsed-realtime value at which the alarm was last armed; -1 until the first successful
     * setAlarm.
     */
    private long mAlarmTimestamp = -1;

    private static AlarmTaskLooper sInstance;

    private SparseArray<TaskMap> mTaskSparseArray = new SparseArray<AlarmTaskLooper.TaskMap>();

    public static synchronized AlarmTaskLooper getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmTaskLooper();
        }
        return sInstance;
    }

    /**
     * A type outside the four constants registers nothing.
     */
    public void addDefaultScheduleTask(int type, String name, Runnable runnable) {
        switch (type) {
        case TYPE_01:
            addScheduleTask(TYPE_01, name, 60 * 60 * 1000, runnable);
            break;
        case TYPE_02:
            addScheduleTask(TYPE_02, name, 2 * 60 * 60 * 1000, runnable);
            break;
        case TYPE_04:
            addScheduleTask(TYPE_04, name, 4 * 60 * 60 * 1000, runnable);
            break;
        case TYPE_08:
            addScheduleTask(TYPE_08, name, 8 * 60 * 60 * 1000, runnable);
        default:
            break;
        }
    }

    /**
     * <br>功能简述:添加任务 </br>
     */
    private void addScheduleTask(int key, String name, long value, Runnable runnable) {
        TaskMap task = null;
        synchronized (mTaskSparseArray) {
            task = mTaskSparseArray.get(key);
            // The period is set only when the group is created, so a later add with the same key
            // keeps the first period. A duplicate name replaces the earlier Runnable.
            if (task == null) {
                task = new TaskMap();
                task.setPeriod(value);
            }
            task.put(name, runnable);
            mTaskSparseArray.put(key, task);
        }
        // The new task runs once right away, outside the lock, instead of waiting for the first
        // alarm.
        sExecutor.submit(runnable);
        setAlarm();
    }

    public void removeScheduleTask(int key, String name) {
        synchronized (mTaskSparseArray) {
            TaskMap task = mTaskSparseArray.get(key);
            if (task != null) {
                if (task.containsKey(name)) {
                    task.remove(name);
                    // An emptied group is removed, so onAlarmReceiverDeal no longer visits that
                    // key.
                    if (task.isEmpty()) {
                        mTaskSparseArray.delete(key);
                    }
                }
            }
        }
    }

    /**
     * Runs the specified list of tasks.
     *
     * @param tasks
     *            the tasks to run
     */
    private void runTasks(Collection<Runnable> tasks) {
        for (Runnable task : tasks) {
            sExecutor.submit(task);
        }
    }

    /**
     * <br>类描述: 缓存
     */
    class TaskMap extends HashMap<String, Runnable> {

        private long mPeriod;

        private long mTimestamp = -1;

        public void setPeriod(long period) {
            mPeriod = period;
        }

        public long getPeriod() {
            return mPeriod;
        }

        public void setTimestamp(long timestamp) {
            mTimestamp = timestamp;
        }

        public long getTimestamp() {
            return mTimestamp;
        }
    }

    private AlarmTaskLooper() {
        // The executor is created here, so it exists only once getInstance has run;
        // addScheduleTask and runTasks rely on that.
        sExecutor = Executors.newSingleThreadExecutor();
    }

    public void setAlarm() {
        try {
            long currentTime = SystemClock.elapsedRealtime();
            /**
             * 间隔是否在1小时之内，1h以内不再处理
             */
            if (mAlarmTimestamp > 0 && currentTime > mAlarmTimestamp
                    && (currentTime - mAlarmTimestamp < 60 * 60 * 1000)) {
                // Skips re-arming if the alarm was armed less than an hour ago. For example, armed
                // at 10,000,000 ms and called again at 12,000,000 ms, it returns and the pending
                // alarm stands.
                return;
            }

            /** 获取全局Context */
            Context context = CameraApp.getApplication();
            if (null != context) {
                /** 初始化AlarmManager */
                AlarmManager am = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);

                /** 参数判断 */
                if (null == am) {
                    return;
                }

                /** 闹钟期时间配置 */
                am.set(AlarmManager.ELAPSED_REALTIME, currentTime + 60 * 60 * 1000 + 5 * 60 * 1000,
                        PendingIntent.getBroadcast(context, REQUEST_CODE,
                                new Intent(ALARM_ACTION),
                                PendingIntent.FLAG_UPDATE_CURRENT));
                // The alarm was set 65 minutes ahead on the elapsed-realtime clock, which does not
                // wake the device. Recording the time here is what lets the one-hour check above
                // take effect.
                mAlarmTimestamp = currentTime;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onAlarmReceiverDeal() {
        long now = SystemClock.elapsedRealtime();
        synchronized (mTaskSparseArray) {
            for (int i = 0; i < mTaskSparseArray.size(); i++) {
                TaskMap task = mTaskSparseArray.valueAt(i);
                if (null != task) {
                    long timestamp = task.getTimestamp();
                    long period = task.getPeriod();
                    // A group is skipped while less than its period has passed since its last run.
                    // With a 4-hour period and a run at 1 h, it is skipped at 3 h and runs again
                    // at 5 h or later.
                    if (now > timestamp && now - timestamp < period) {
                        continue;
                    }
                    runTasks(task.values());
                    task.setTimestamp(now);
                }
            }
        }
        // Arms the alarm again after each pass so polling goes on. Because the alarm fires 65
        // minutes after arming, this call normally passes the one-hour check.
        setAlarm();
    }
}
