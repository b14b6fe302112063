/*
 * Thin wrappers over Loger. The log and d methods write at debug level, with log(msg) using the
 * tag AppLog, and print writes at info level.
 */
package com.miritix.camera.android.log;

/**
 * 调试日志，交给Loger输出
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void log(String msg) {
        Loger.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Loger.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Loger.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        Loger.i(tag, msg);
    }
}
