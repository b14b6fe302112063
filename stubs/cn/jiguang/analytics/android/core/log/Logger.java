// Stand-in for the JAnalytics logger (cn.jiguang.analytics.android.core.log.Logger; the SDK is not
// served).
package cn.jiguang.analytics.android.core.log;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
