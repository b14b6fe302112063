/*
 * Base activity for the app. On create it reports activation to Analytics and registers itself
 * with the AppManager singleton, and on destroy it passes itself to AppManager.finishActivity. It
 * also offers an immersive full-screen helper and guards against finishing twice.
 */
package com.miritix.camera.android.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.miritix.camera.android.analytics.Analytics;

/**
 * BaseActivity 统一处理的activity
 */

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.sendRealActive();
        AppManager.getInstance().addActivity(this);
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    public void hideBottomUIMenu() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19, so on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= 19) {// after android 4.4
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }
    @Override
    public boolean isFinishing() {
        // A destroyed activity also counts as finishing, so finish() below returns early rather
        // than calling super.finish() a second time.
        return super.isFinishing() || super.isDestroyed();
    }

    @Override
    public void finish() {
        if (isFinishing()) {
            return;
        }
        super.finish();
    }

}
