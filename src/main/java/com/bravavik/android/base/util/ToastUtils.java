/*
 * Shows a short toast from any thread by routing the call through the main thread with the
 * application context.
 */
package com.bravavik.android.base.util;

import android.widget.Toast;

public class ToastUtils {
    public static void show(final String text) {
        FoxBaseUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FoxBaseUtils.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
