/*
 * Shows open_notifi_dialog_layout as a full-width panel pinned to the bottom of the screen and
 * closes it after 2.5 seconds. onDestroy removes the pending close so it cannot run after the
 * activity is gone.
 */
package com.miritix.camera.android.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.miritix.camera.android.R;
import com.miritix.camera.android.base.BaseActivity;

public class CheckPerActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_notifi_dialog_layout);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // Full screen width, height sized to the layout's content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 2500);
    }

    /**
     * The Handler binds to the looper of the thread that builds the activity, which is the UI
     * thread.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the delayed finish when the user
        // leaves earlier.
        mHandler.removeCallbacksAndMessages(null);
    }
}
