/*
 * Logs a throwable's stack trace every time and, only when a context exists and the stored
 * error-report switch equals 1, posts a crash record as JSON with the app key, package, device id,
 * SDK version, phone and OS details and the trace. The switch is read from preferences on each
 * call, so turning it off stops later uploads at once. Any failure while building or posting is
 * logged and swallowed, so reporting never throws to the caller.
 */
package com.bravavik.android.base.util.crash;

import android.os.Build;
import android.util.Log;

import com.bravavik.android.base.AppContext;
import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.data.FoxBaseCrashBean;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.util.FoxBaseLogUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.JsonUtils;
import com.bravavik.android.base.util.StringUtils;

/**
 * Logs errors caught inside the SDK and, when the server's config switched error reports on,
 * uploads them as crash records.
 */
public class CrashReporter {
    public static void report(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // The full trace text, including its causes, is both logged and uploaded.
        String logs = Log.getStackTraceString(throwable);
        FoxBaseLogUtils.e(logs);
        try {
            if (AppContext.getContext() == null
                    || FoxBaseSPUtils.getInstance().getInt(FoxBaseConstants.KEY_TUIA_SDK_ERROR_REPORT_SWITCH, 0) != 1) {
                return;
            }
            FoxBaseCrashBean bean = new FoxBaseCrashBean();
            bean.setApp_key(StringUtils.getAppKey());
            bean.setPackage_name(AppContext.getContext().getPackageName());
            bean.setDevice_id(StringUtils.getDeviceId());
            bean.setSdk_version(AppContext.SDK_VERSION);
            bean.setPhone_brand(Build.MANUFACTURER);
            bean.setPhone_model(Build.MODEL);
            bean.setOs_version(Build.VERSION.RELEASE);
            bean.setOs_type("Android");
            bean.setCrash_logs(logs);
            bean.setTime(String.valueOf(System.currentTimeMillis()));
            OkGo.<String>post(FoxBaseUrl.BASE_SDK_REPORTCRASH).upJson(JsonUtils.toJson(bean)).execute(null);
        } catch (Exception e) {
            FoxBaseLogUtils.e("report: " + e);
        }
    }
}
