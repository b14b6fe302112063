/*
 * Gives access to the application context held by AppContext and runs work on the main thread.
 */
package com.bravavik.android.base.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravavik.android.base.AppContext;

public class FoxBaseUtils {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Application getApp() {
        return (Application) AppContext.getContext();
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is already on the main thread; running inline
        // there skips waiting in the message queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
