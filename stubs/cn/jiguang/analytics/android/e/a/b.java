// Stand-in for the JAnalytics logger (obfuscated cn.jiguang.analytics.android.e.a.b; the SDK is not
// served).
package cn.jiguang.analytics.android.e.a;

import android.util.Log;

public class b {
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
