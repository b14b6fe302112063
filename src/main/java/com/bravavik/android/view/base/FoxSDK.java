/*
 * Holds the host Application for the SDK and sets up the shared AppContext. The three-argument
 * init stores the app key and secret in the app's metadata bundle, resets the per-day ad exposure
 * counters, and then hands that bundle to AppContext. getContext returns the stored Application,
 * or one found by reflection if init was never called.
 */
package com.bravavik.android.view.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.bravavik.android.base.AppContext;
import com.bravavik.android.base.util.DateUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.view.webview.FoxBaseSdkWebView;

public class FoxSDK {
    public static FoxBaseSdkWebView mPreweb;
    /**
     * Set only by init and read by getContext.
     */
    private static Application mApplication;

    /**
     * 初始化方法
     */
    public static void init(Application context) {
        mApplication = context;
        try {
            // Initialises AppContext without keys, passing empty strings and zero. Failures are
            // reported and not rethrown.
            AppContext.init(context, "", 0, "");
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    public static void init(Application context, @NonNull String appKey, @NonNull String appSecret) {
        mApplication = context;
        try {
            // getApplicationInfo throws NameNotFoundException if the package is not found. Like
            // any other exception here it is only printed, so this call then leaves AppContext
            // uninitialised.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // 存储appKey,appSecret
            if (appInfo != null) {
                // The keys go into the metaData of this appInfo, which is then passed to
                // AppContext.init. When metaData is null an empty bundle is created first.
                if (appInfo.metaData == null) {
                    appInfo.metaData = new Bundle();
                }
                appInfo.metaData.putString("TUIA_APPKEY", appKey);
                appInfo.metaData.putString("TUIA_APPSECRET", appSecret);
            }
            initLocalRecord();
            AppContext.init(context, "", 0, "", appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化广告触发记录
     */
    private static void initLocalRecord() {
        // Keeps one date and one count per ad type in FoxBaseSPUtils. The stored date defaults to
        // today, so on a first run with nothing stored no reset happens. When the stored date is,
        // say, yesterday, it differs from today, so the date becomes today and the count is set to
        // 1.
        String currentDate = DateUtils.getCurrentDate(DateUtils.Type.ONLY_DAY);
        String dobberExposureDate = FoxBaseSPUtils.getInstance().getString("dobber_exposure_date", currentDate);
        String textLinkExposureDate = FoxBaseSPUtils.getInstance().getString("text_link_exposure_date", currentDate);
        //吸底广告触发记录初始化
        if (!currentDate.equals(dobberExposureDate)) {
            FoxBaseSPUtils.getInstance().setString("dobber_exposure_date", currentDate);
            FoxBaseSPUtils.getInstance().setInt("dobber_exposure_count", 1);
        }
        //文本链广告触发记录初始化
        if (!currentDate.equals(textLinkExposureDate)) {
            FoxBaseSPUtils.getInstance().setString("text_link_exposure_date", currentDate);
            FoxBaseSPUtils.getInstance().setInt("text_link_exposure_count", 1);
        }
    }

    /**
     * 获取Context对象
     */
    public static Context getContext() {
        if (mApplication != null) {
            return mApplication;
        }

        // Falls back to reflection when init has not run, and may return null.
        return getApplicationByReflect();
    }

    /**
     * 实时用户授权
     */
    public static void userEmpower(boolean useEmpower) {
        AppContext.userEmpower(useEmpower);
    }

    public static void testCrash() {
        throw new IllegalStateException("this is a test");
    }

    public static boolean isDebug() {
        return false;
    }

    /**
     * 通过反射获取Applicaiton,用于context为空场景
     */
    private static Application getApplicationByReflect() {
        // Calls ActivityThread.currentActivityThread() and then getApplication() on the result.
        // Any failure, such as the class or method not being found, is reported and null is
        // returned.
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            return (Application) activityThread.getMethod("getApplication").invoke(thread);
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
        return null;
    }

}
