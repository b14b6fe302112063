/*
 * Caches the screen size in portrait terms when the class is first used, and reports whether an
 * activity shows a navigation bar. The static block reads the application context from CameraApp,
 * so that must be ready before any field here is read. In landscape, width and height are swapped
 * so the fields always hold portrait-oriented values.
 */
package com.miritix.camera.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.miritix.camera.android.application.CameraApp;

public class ScreenUtil {

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_REAL_WIDTH;
    public static int SCREEN_REAL_HEIGHT;

    static {
        boolean isLandscape = CameraApp.getApplication().getResources().getConfiguration()
                .orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        WindowManager windowManager = (WindowManager) CameraApp.getApplication().getSystemService(
                Context.WINDOW_SERVICE);
        // Without a WindowManager the real size cannot be read, so it falls back to the resource
        // metrics and copies them into the REAL fields.
        if (windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            // getMetrics may leave out system decorations, while getRealMetrics below reports the
            // full display; the same metrics object is reused and overwritten.
            display.getMetrics(metrics);
            if (isLandscape) {
                SCREEN_WIDTH = metrics.heightPixels;
                SCREEN_HEIGHT = metrics.widthPixels;

                display.getRealMetrics(metrics);
                SCREEN_REAL_WIDTH = metrics.heightPixels;
                SCREEN_REAL_HEIGHT = metrics.widthPixels;
            } else {
                SCREEN_WIDTH = metrics.widthPixels;
                SCREEN_HEIGHT = metrics.heightPixels;

                display.getRealMetrics(metrics);
                SCREEN_REAL_WIDTH = metrics.widthPixels;
                SCREEN_REAL_HEIGHT = metrics.heightPixels;
            }


        } else {
            DisplayMetrics metrics = CameraApp.getApplication().getResources()
                    .getDisplayMetrics();
            if (isLandscape) {
                SCREEN_WIDTH = metrics.heightPixels;
                SCREEN_HEIGHT = metrics.widthPixels;
            } else {
                SCREEN_WIDTH = metrics.widthPixels;
                SCREEN_HEIGHT = metrics.heightPixels;
            }
            SCREEN_REAL_WIDTH = SCREEN_WIDTH;
            SCREEN_REAL_HEIGHT = SCREEN_HEIGHT;
        }
    }

    public static boolean hasNavigationBar(Activity activity) {
        boolean result = false;
        // From API 19 the bar counts as absent only when the decor view's hide-navigation flag is
        // set; below 19 the result is always true.
        if (Build.VERSION.SDK_INT >= 19) {
            View view = activity.getWindow().getDecorView();
            int flag = view.getSystemUiVisibility();
            if ((flag & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }
}
