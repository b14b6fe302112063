/*
 * Keeps the daily recommendation settings and counters in one SharedPreferences file, and derives
 * from them the hours of the day when a recommendation may be shown. Each accessor fetches the
 * file with MODE_MULTI_PROCESS, so values written by another process are reloaded. Getters return
 * fixed defaults until a value is saved: two shows a day, 8 hours apart, starting at 11:00, each
 * open for 3 hours. getShowTimeRange combines those four settings into a list of allowed hours.
 * checkIsContain searches that list, and isSurpassSpilitHour adds a minimum gap since the last
 * notification.
 */
package com.miritix.camera.android.recommend;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.log.Loger;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 用于每日推荐的配置数据的存储
 */

public class RecommendConfig {
    // SharedPreferences文件名及所有的Key变量
    private static final String PREF_FILE_NAME = "daily_recommend_pref_file";
    private static final String PRE_KEY_LAST_NOTIFICATION_SHOWTIME = "last_load_notification_show_time";
    private static final String PRE_KEY_DAILY_SHOW_TIMES = "daily_show_times";
    private static final String PRE_KEY_SPLITHOUR = "split_hour";
    private static final String PRE_KEY_RANGE = "range_time";
    private static final String PRE_KEY_AD_ID = "ad_id";
    private static final String PRE_KEY_HAS_SHOW_PKGNAMES = "has_show_pkgnames";
    private static final String PRE_KEY_SUB_PRODUCT_ID = "sub_product_id";
    private static final String PRE_NOTI_STICKER_KEY = "noti_sticker_key";
    private static final String PRE_NOTI_ARSTICKER_KEY = "noti_arsticker_key";
    private static final String PRE_NOTI_FILTER_KEY = "noti_filter_key";
    private static final String PRE_KEY_SHOW_TIME = "show_time";
    private static final String PRE_KEY_NEXT_ALARM_TIME = "next_alarm_time";
    private static final String PRE_NOTI_TITLR_KEY = "noti_title_key";
    /**
     * 24 hours, 86,400,000 ms.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * 8 hours, 28,800,000 ms.
     */
    private static final long SCHEDULE_SYNC_TIME = 8 * 60 * 60 * 1000;

    private static SharedPreferences getSharedPreferences() {
        return CameraApp.getApplication().getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * 存储推送上次加载时间
     */
    public static void saveLastNotiShowTime(long time) {
        // apply writes to disk in the background, but a read in the same process sees the new
        // value at once.
        getSharedPreferences().edit().putLong(PRE_KEY_LAST_NOTIFICATION_SHOWTIME, time).apply();
    }

    /**
     * 获取上一次通知显示的时间
     */
    public static long getLastNotiShowTime() {
        // Zero until first saved, so the first isSurpassSpilitHour check always passes for any
        // current clock time.
        return getSharedPreferences().getLong(PRE_KEY_LAST_NOTIFICATION_SHOWTIME, 0);
    }

    /**
     * 存储广告位ID
     */
    public static void saveAdModuleId(int adModuleId) {
        getSharedPreferences().edit().putInt(PRE_KEY_AD_ID, adModuleId).apply();
    }

    /**
     * 取广告位ID
     */
    public static int getAdModuleId() {
        return getSharedPreferences().getInt(PRE_KEY_AD_ID, 0);
    }

    /**
     * 存储日拉起次数
     */
    public static void saveDailyShowTimes(int dailyShowTimes) {
        getSharedPreferences().edit().putInt(PRE_KEY_DAILY_SHOW_TIMES, dailyShowTimes).apply();
    }

    /**
     * 获取日拉起次数
     */
    public static int getDailyShowTimes() {
        // Default of 2 gives the number of show windows getShowTimeRange builds.
        return getSharedPreferences().getInt(PRE_KEY_DAILY_SHOW_TIMES, 2);
    }

    /**
     * 存储静态贴纸的key
     */
    public static void saveNotiStickerKey(int key) {
        getSharedPreferences().edit().putInt(PRE_NOTI_STICKER_KEY, key).apply();
    }

    /**
     * 获取静态贴纸的key
     */
    public static int getNotiStickerKey() {
        // Each per-type key is the index of the next text to use in RecommendContant, starting at
        // 0.
        return getSharedPreferences().getInt(PRE_NOTI_STICKER_KEY, 0);
    }

    /**
     * 存储动态贴纸的key
     */
    public static void saveNotiArStickerKey(int key) {
        getSharedPreferences().edit().putInt(PRE_NOTI_ARSTICKER_KEY, key).apply();
    }

    /**
     * 获取动态贴纸的key
     */
    public static int getNotiArStickerKey() {
        return getSharedPreferences().getInt(PRE_NOTI_ARSTICKER_KEY, 0);
    }

    /**
     * 存储滤镜的key
     */
    public static void saveNotiFilterKey(int key) {
        getSharedPreferences().edit().putInt(PRE_NOTI_FILTER_KEY, key).apply();
    }

    /**
     * 获取滤镜的key
     */
    public static int getNotiFilterKey() {
        return getSharedPreferences().getInt(PRE_NOTI_FILTER_KEY, 0);
    }

    /**
     * 存储通知的具体key值
     */
    public static void saveNotiTitleKey(int key) {
        getSharedPreferences().edit().putInt(PRE_NOTI_TITLR_KEY, key).apply();
    }

    /**
     * 获取通知的具体key值
     */
    public static int getNotiTitleKey() {
        // Global index across all three text lists, written by
        // RecommendContant.getTitleAndContent.
        return getSharedPreferences().getInt(PRE_NOTI_TITLR_KEY, 0);
    }

    /**
     * 存储时间间隔
     */
    public static void saveSplitHour(int hour) {
        getSharedPreferences().edit().putInt(PRE_KEY_SPLITHOUR, hour).apply();
    }

    /**
     * 取非首次拉起自动合适的拉起时间间隔
     */
    public static int getSplitHour() {
        // Default 8 hours. It serves both as the gap between show windows and as the minimum time
        // between notifications.
        return getSharedPreferences().getInt(PRE_KEY_SPLITHOUR, 8);
    }

    /**
     * 存储首次拉起合适的拉起时间
     */
    public static void saveShowTime(String firstShowTime) {
        // commit writes synchronously, unlike the other setters here; its success result is
        // ignored.
        getSharedPreferences().edit().putString(PRE_KEY_SHOW_TIME, firstShowTime).commit();
    }

    /**
     * 取首次拉起合适的拉起时间
     */
    public static String getShowTime() {
        // Parsed by parseAlarmTime. Only its hour seeds the first window; getShowTimeRange does
        // not use the minutes.
        return getSharedPreferences().getString(PRE_KEY_SHOW_TIME, "11:00");
    }

    /**
     * 存储范围小时
     */
    public static void saveRangeHour(int hour) {
        getSharedPreferences().edit().putInt(PRE_KEY_RANGE, hour).apply();
    }

    /**
     * 取范围小时
     */
    public static int getRangeHour() {
        // Number of consecutive hours each show window stays open.
        return getSharedPreferences().getInt(PRE_KEY_RANGE, 3);
    }

    public static void saveNextAlarmTime(long alarmTime) {
        getSharedPreferences().edit().putLong(PRE_KEY_NEXT_ALARM_TIME, alarmTime).apply();
    }

    public static long getNextAlarmTime() {
        // -1 means no alarm time has been saved.
        return getSharedPreferences().getLong(PRE_KEY_NEXT_ALARM_TIME, -1);
    }

    public static void saveHasShowPkgName(String pkgName) {
        // Holds one string, and each call replaces the previous value instead of adding to it.
        getSharedPreferences().edit().putString(PRE_KEY_HAS_SHOW_PKGNAMES, pkgName).apply();
    }

    public static String getHasShowPkgName() {
        return getSharedPreferences().getString(PRE_KEY_HAS_SHOW_PKGNAMES, "");
    }

    public static void saveSubProductId(String subProductId) {
        getSharedPreferences().edit().putString(PRE_KEY_SUB_PRODUCT_ID, subProductId).apply();
    }

    public static String getSubProductId() {
        return getSharedPreferences().getString(PRE_KEY_SUB_PRODUCT_ID, "");
    }

    /**
     * 现在时间和上一次通知的时间间隔超过每次的间隔数
     */
    public static boolean isSurpassSpilitHour(long nowTime) {
        // With the default 8 hours the limit is 28,800,000 ms. A notification shown at 09:00 lets
        // this return true only for a nowTime after 17:00, since the gap must be strictly greater.
        int splitHour = RecommendConfig.getSplitHour();
        long lastNotiShowTime = RecommendConfig.getLastNotiShowTime();
        return (nowTime - lastNotiShowTime) > (splitHour * 60 * 60 * 1000);
    }

    /**
     * Arrays.binarySearch expects ascending order, which getShowTimeRange gives when splitHour is
     * at least rangeHour. With the defaults, 12 is found in [11, 12, 13, 19, 20, 21] while 15 is
     * not. A null range yields false.
     */
    public static boolean checkIsContain(int hour) {
        int[] searchArray = RecommendConfig.getShowTimeRange();
        int index = -1;
        if (searchArray != null) {
            index = Arrays.binarySearch(searchArray, hour);
        }
        return index >= 0;
    }

    /**
     * Converts epoch millis to an hour 0-23 in the device's default time zone.
     */
    public static int getHour(long nextShowTime) {
        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(nextShowTime);
        return calender.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Returns {hour, minute}, or {0, 0} when the text is null, is not 3 to 5 characters with a
     * colon, is not two numbers, or is out of range. For example "11:00" gives {11, 0} and "9:5"
     * gives {9, 5}. Hour 24 is accepted.
     */
    public static int[] parseAlarmTime(String alarmTime) {
        int[] alarm_time = new int[2];
        if (alarmTime != null) {
            try {
                if (!((alarmTime.length() == 5 || alarmTime.length() == 4 || alarmTime.length() == 3) && alarmTime.contains(":"))) {
                    return alarm_time;
                }
                String[] params = alarmTime.split(":");
                if (params.length == 2) {
                    int h = Integer.valueOf(params[0]);
                    int m = Integer.valueOf(params[1]);
                    // Both parts are checked before either is stored, so a bad minute also leaves
                    // the hour at 0. A non-numeric part throws and is swallowed below, with the
                    // same result.
                    if (h >= 0 && h <= 24 && m >= 0 && m < 60) {
                        alarm_time[0] = h;
                        alarm_time[1] = m;
                    }
                }
            } catch (Throwable th) {
            }
        }
        return alarm_time;
    }

    /**
     * Builds showTimes windows of rangeHour consecutive hours, the i-th starting at the show-time
     * hour plus i times splitHour. With the defaults (2 shows, 8 hours, "11:00", 3 hours) the
     * result is [11, 12, 13, 19, 20, 21]. It returns null when showTimes is not positive or
     * rangeHour is below 1, because the buffer then stays empty. Synchronized on the class, so
     * concurrent callers build the list one at a time.
     */
    public static synchronized int[] getShowTimeRange() {
        int[] ints = null;
        int showTimes = RecommendConfig.getDailyShowTimes();
        int splitHour = RecommendConfig.getSplitHour();
        String showTime = RecommendConfig.getShowTime();
        int rangeHour = RecommendConfig.getRangeHour();
        if (showTimes > 0) {
            StringBuffer sb = new StringBuffer();
            int[] time = RecommendConfig.parseAlarmTime(showTime);
            int startTime = 0;
            for (int index = 0; index < showTimes; index++) {//循环取出可拉起的时间
                //0 get startTime
                startTime = time[0] + index * splitHour;
                //1 get from startTime to startTime + rangeHour
                int nearHour = startTime;
                for (int j = 0; j < rangeHour; j++) {
                    int hour = nearHour + j;
                    Math.min(hour, 24);
                    sb.append(hour + ";");
                }
            }
            String range = sb.toString();
            if (!TextUtils.isEmpty(range)) {
                // Drops the trailing ';' appended after every hour before splitting back into
                // ints.
                range = range.substring(0, range.length() - 1);
                String[] strs = range.split(";");
                ints = new int[strs.length];
                for (int index = 0; index < strs.length; index++) {
                    ints[index] = Integer.parseInt(strs[index]);
                }
                Loger.d("RecommendMannager", "现在配置可展示的时间为:" + Arrays.toString(ints));
            }

        }
        return ints;

    }

}
