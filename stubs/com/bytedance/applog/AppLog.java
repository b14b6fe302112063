// Stand-in for ByteDance's com.bytedance.applog.AppLog (RangersAppLog, not fetched, no collector here):
// each event is written to the Android log under the tag "AppLog" instead of being uploaded.
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", "event " + event + " " + params);
    }
}
