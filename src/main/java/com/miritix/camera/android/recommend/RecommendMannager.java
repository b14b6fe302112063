/*
 * Schedules the single AlarmManager alarm that starts RecommendAlarmService, using the show hours,
 * show time, split interval and random spread read from RecommendConfig. At app start init either
 * reuses a saved future alarm or, through registerAlarm, picks today's show time, the nearest
 * allowed hour or tomorrow. After a notification is posted, the service calls resetNextAlarm to
 * plan the next alarm from the last show time. Each scheduling path ends in sendAlarm, which
 * cancels the previous alarm, sets the new one and saves its time. SVip users get the alarm
 * cancelled instead.
 */
package com.miritix.camera.android.recommend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.recommend.service.RecommendAlarmService;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.Calendar;
import java.util.Random;

/**
 * 管理推荐通知栏的闹钟：根据配置的弹出时间段、间隔时间和vip状态注册或取消闹钟
 */
public class RecommendMannager {
    public static final String TAG = "RecommendMannager";
    /**
     * Lazily created by getInstance; the synchronized static method makes the null check and the
     * creation atomic, so only one instance is built.
     */
    private static RecommendMannager sInstance;

    private RecommendMannager() {

    }

    public synchronized static RecommendMannager getInstance() {
        if (sInstance == null) {
            sInstance = new RecommendMannager();
        }
        return sInstance;
    }

    /**
     * Entry point at app start. With notifications disabled nothing is scheduled, and any existing
     * alarm is left untouched.
     */
    public void init() {
        Loger.d(TAG, "应用启动 ： init");
        boolean isNotifyOpen = isNotifyOpen();
        if (isNotifyOpen) {
            useCachConfig();
        } else {
            Loger.d(TAG, "通知栏权限关闭");
        }
    }

    /**
     * Re-registers the saved next-alarm time while it is still in the future, or recomputes a slot
     * from the current time once it has passed. sendAlarm cancels before it sets, so repeated
     * starts never stack alarms. A daily show count of zero or less schedules nothing.
     */
    public void useCachConfig() {
        if (VipHelper.isSVip()) {
            Loger.d(TAG, "当前是vip用户 ，不需弹出");
            unRegisterAlarm();
            return;
        }
        int times = RecommendConfig.getDailyShowTimes();
        if (times > 0) {
            long nextAlarmTime = RecommendConfig.getNextAlarmTime();
            if (System.currentTimeMillis() < nextAlarmTime) {
                sendAlarm(nextAlarmTime);
                if (Loger.isD()) {
                    Loger.d(TAG, "下个闹钟没有过期,还是使用旧闹钟");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(nextAlarmTime);
                    int day = calendar.get(Calendar.DAY_OF_YEAR);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int min = calendar.get(Calendar.MINUTE);
                    Loger.d(TAG, "下一个弹通知栏的时间为  日期:" + day + "  时间: " + hour + ":" + min);
                }
            } else {
                Loger.d(TAG, "下个闹钟不存在或者已过期");
                Loger.d(TAG, "用当前时间校验是否符合弹出");
                registerAlarm();
            }
        }
    }

    /**
     * Treats the show-hour array as ascending. Example with {9, 13, 18}: at 7 the alarm is set for
     * today's show time, and at 20 for tomorrow. At 13, a listed hour, it fires now; at 12
     * getNearTimeAlarm gives 13, so the alarm is 13:00 plus a random delay. Both middle cases need
     * the split interval to have passed. An hour equal to the last entry still takes the middle
     * branch.
     */
    private void registerAlarm() {
        long nowTime = System.currentTimeMillis();
        int[] showTimeRange = RecommendConfig.getShowTimeRange();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (showTimeRange == null) {
            return;
        }
        if (hour < showTimeRange[0]) {
            registerAlarm(RecommendConfig.getShowTime());
        } else if (hour > showTimeRange[showTimeRange.length - 1]) {
            resetNextDayAlarm(nowTime);
        } else {
            boolean isSurpass = RecommendConfig.isSurpassSpilitHour(nowTime);
            if (isSurpass) {
                boolean flag = RecommendConfig.checkIsContain(hour);
                if (flag) { //直接去当前弹框
                    sendAlarm(nowTime);
                } else { //设置临近的一个alarm发过去
                    int temp = getNearTimeAlarm(nowTime);
                    setAlarm(temp, 0); //设置下一次的闹钟
                }
            } else {
                Loger.d(TAG, "当前时间小于第二次弹框的时间间隔，不发送闹钟和弹框");
            }
        }
    }

    /**
     * 比如12点启动 ， 但是12点不弹框，返回13，
     */
    private int getNearTimeAlarm(long nowTime) {
        int hour = RecommendConfig.getHour(nowTime);
        int[] showTimeRange = RecommendConfig.getShowTimeRange();
        // Returns the first listed hour strictly greater than the current hour; if none is greater
        // it falls back to the last entry, e.g. {9, 13, 18} at hour 18 gives 18.
        for (int i = 0; i < showTimeRange.length; i++) {
            if (showTimeRange[i] > hour) {
                return showTimeRange[i];
            }
        }
        return showTimeRange[showTimeRange.length - 1];
    }

    //取消闹钟
    public synchronized void unRegisterAlarm() {
        // Rebuilt with the same component, request code 0 and no extras as in sendAlarm, so it
        // matches the registered PendingIntent and cancel removes it; both places must change
        // together.
        Context context = CameraApp.getApplication();
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RecommendAlarmService.class);
        PendingIntent mAlarmPendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(mAlarmPendingIntent);
    }

    public synchronized void registerAlarm(String alarmTime) {
        // parseAlarmTime yields the hour at index 0 and the minute at index 1.
        int[] times = RecommendConfig.parseAlarmTime(alarmTime);
        setAlarm(times[0], times[1]);
    }

    private synchronized void setAlarm(int hour, int minute) {
        //设置闹钟封装
        long nowTime = System.currentTimeMillis();
        // Keeps today's date and replaces only the time of day, then adds a random delay under
        // rangeHour hours. A time already past is passed on as is, and AlarmManager fires past
        // times at once.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(nowTime);
        //设置指定时间的时、分、秒毫秒保存到当前calendar实例中
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long triggerAtMillis = c.getTimeInMillis();
        int randomTime = getRandomTime();
        triggerAtMillis = triggerAtMillis + randomTime;
        sendAlarm(triggerAtMillis);
    }

    /**
     * @param triggerAtMillis 发送一个定时任务
     */
    private synchronized void sendAlarm(long triggerAtMillis) {
        // Cancelling first keeps a single pending alarm, each call replacing the previous
        // schedule.
        unRegisterAlarm();
        Context context = CameraApp.getApplication();
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RecommendAlarmService.class);
        PendingIntent mAlarmPendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device to start the service.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, mAlarmPendingIntent);
        if (Loger.isD()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(triggerAtMillis);
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            Loger.d(TAG, "下一个弹通知栏的时间为  日期:" + day + "  时间: " + hour + ":" + min);
        }
        Loger.d(TAG, "成功设置了闹钟");
        //保存下一次闹钟的时间;
        RecommendConfig.saveNextAlarmTime(triggerAtMillis);
    }

    //判断当前应用的通知栏权限是否被开启
    public boolean isNotifyOpen() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(CameraApp.getApplication());
        boolean isOpen = notification.areNotificationsEnabled();
        return isOpen;
    }

    /**
     * Called after a notification is shown. The current time becomes the last show time that
     * findNextAlamTime and the split-interval checks measure from.
     */
    public void resetNextAlarm() {
        Loger.d(TAG, "重置闹钟");
        long nowTime = System.currentTimeMillis();
        //重置发送时间
        RecommendConfig.saveLastNotiShowTime(nowTime);
        findNextAlamTime();//需要重新找遍
    }

    /**
     * 找到合适的时间
     */
    private void findNextAlamTime() {
        Loger.d(TAG, "寻找下一个合适的闹钟");
        long lastSendTime = RecommendConfig.getLastNotiShowTime();
        int[] showTimeRange = RecommendConfig.getShowTimeRange();
        int splitHour = RecommendConfig.getSplitHour();
        int nowHour = RecommendConfig.getHour(lastSendTime);
        boolean inShowRange = RecommendConfig.checkIsContain(nowHour);
        if (inShowRange) {
            // With split 3 and hours {9, 13, 18}: a show at 13:20 gives 16, which is not past 18,
            // so the alarm is 16:20. A show at 18:05 gives 21 > 18, so tomorrow's show time is
            // used.
            if ((nowHour + splitHour) > showTimeRange[showTimeRange.length - 1]) { //没有下个alarm
                resetNextDayAlarm(System.currentTimeMillis());
            } else {
                // Adds the split interval in milliseconds to the last show time, keeping its
                // minutes and seconds.
                long triggerAtMillis = (splitHour * 60 * 60 * 1000) + lastSendTime;
                sendAlarm(triggerAtMillis);
            }
        } else {
            Loger.d(TAG, "闹钟展示时间出错:" + nowHour);
            resetNextDayAlarm(System.currentTimeMillis());
        }
    }

    public void resetNextDayAlarm(long nowTime) {
        // Zero stands for the current time.
        if (nowTime == 0) {
            nowTime = System.currentTimeMillis();
        }
        int[] times = RecommendConfig.parseAlarmTime(RecommendConfig.getShowTime());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(nowTime);
        //设置指定时间的时、分、秒毫秒保存到当前calendar实例中
        c.set(Calendar.HOUR_OF_DAY, times[0]);
        c.set(Calendar.MINUTE, times[1]);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long triggerAtMillis = c.getTimeInMillis();
        // The configured show time on the day of nowTime, moved 24 hours ahead. With now 20:00 and
        // a show time of 10:00, this gives tomorrow 10:00 plus the random spread.
        triggerAtMillis = triggerAtMillis + 24 * 60 * 60 * 1000;
        int randomTime = getRandomTime();
        triggerAtMillis = triggerAtMillis + randomTime;
        sendAlarm(triggerAtMillis);
    }

    /**
     * 时间间隔的缓冲，防止服务器压力过大,设置随机的时间分布，用于安排下个服务触发时间
     */
    private int getRandomTime() {
        Random rand = new Random();
        int rangeHour = RecommendConfig.getRangeHour();
        // Uniform in [0, rangeHour hours) milliseconds, e.g. rangeHour 2 gives at most 7,199,999
        // ms, just under 120 minutes. nextInt throws IllegalArgumentException unless rangeHour is
        // positive.
        int randomTime = rand.nextInt(rangeHour * 60 * 60 * 1000);
        Loger.d(TAG, "减缓商店服务器压力，随机时间为 整点时间延迟 ：" + (randomTime / 60000) + " 分钟");
        return randomTime;
    }
}
