/*
 * Shows short or long toasts from any thread. Every public overload leads into the private
 * showToast(String, int), which builds the toast against CameraApp.getApplication() inside a
 * Runnable given to CameraApp.postRunOnUiThread. CameraApp.getApplication must therefore return a
 * live application before any call.
 */
package com.miritix.camera.android.util;

import android.widget.Toast;

import com.miritix.camera.android.application.CameraApp;

public class ToastUtil {

    public static void show(int resId) {
        // The resource is turned into text on the calling thread before posting, so an unknown id
        // throws here rather than inside the posted task.
        showToast(CameraApp.getApplication().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private static void showToast(final String msg, final int duration) {
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CameraApp.getApplication(), msg, duration).show();
            }
        });
    }
}
