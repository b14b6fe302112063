/*
 * Runs a task off the caller's thread by handing it to the shared pool in ThreadPoolUtils.
 */
package com.miritix.camera.android.util;

public class ThreadUtil {

    public static void runInBackground(Runnable runnable) {
        ThreadPoolUtils.execute(runnable);
    }
}
