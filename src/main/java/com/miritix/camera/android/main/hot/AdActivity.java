/*
 * Shows a splash ad when the app is brought back to the foreground and closes itself once the ad
 * ends. onCreate binds the ad container and runs dispatchAdFlow, which either goes straight to
 * onTimeout or starts a 10 second fallback countdown and asks the SplashAd SDK to fill the
 * container. Whichever of countdown expiry, ad dismissal, ad error or return after an ad click
 * comes first calls onTimeout and finishes. The timedOut flag makes the later ones do nothing. In
 * locker mode onTimeout also routes to a target screen chosen by source.
 */
package com.miritix.camera.android.main.hot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.miritix.camera.android.analytics.Analytics;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.log.AppLog;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.update.UpdateChecker;
import com.funshoot.camera.R;

import mobi.android.SplashAd;
import mobi.android.base.ComponentHolder;
import mobi.android.base.SplashListener;

public class AdActivity extends BaseActivity {

    /**
     * Only this source lets locker mode go on to request an ad; other sources in locker mode are
     * sent straight to their target.
     */
    public static final String VALUE_ACTIVITY = "sprint_locker_activity";
    public static final String VALUE_CALENDAR = "sprint_calendar";
    public static final String VALUE_HISTORY = "sprint_history";
    public static final String VALUE_WEATHER = "sprint_weather";

    public static final String showAd = "showAd";//广告是否显示
    /**
     * Set only by onTimeout; every exit path checks it so the jump and finish run at most once.
     */
    public boolean timedOut = false;
    public boolean adClicked = false; // 广告是否已经被点击
    public boolean countdownCancelled = false; // 倒计时是否被取消
    public boolean adDismissed = false; // 广告是否已被关闭（onAdDismiss 回调）
    public FrameLayout adContainer;
    public boolean lockerMode = false;
    public String source = "value"; // 跳转来源

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        findAdContainer();
        dispatchAdFlow();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it cannot fire after the activity is gone.
        cancelCountdown();
        AppLog.log("应用开屏 热启动 -------》onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The back key is consumed so the user cannot leave before the ad or the countdown ends.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return true ;
        }
        return super.onKeyDown(i, keyEvent);
    }

    public final void findAdContainer() {
        adContainer = (FrameLayout) findViewById(R.id.fl_ad_group);
    }

    // ==================== 广告加载流程 ====================

    public void dispatchAdFlow() {
        readIntent();

        // In locker mode any source other than VALUE_ACTIVITY skips the ad: it jumps with showAd
        // true, finishes and never starts the countdown.
        if (lockerMode && !VALUE_ACTIVITY.equals(source)) {
            jumpToTarget(true);
            finish();
            return;
        }

        ComponentHolder.setNoDisplayActivity(this);

        Analytics.logEvent("page_show", Pair.create("start_page_show", "热启动"));
        Analytics.logEvent("ad_request", Pair.create("app_inside_ad_request", "热启动开屏广告请求"));

        // When ads are to be skipped, no countdown or request is made and the screen closes at
        // once through onTimeout.
        if (UpdateChecker.shouldSkipAd()) {
            if (!timedOut) {
                onTimeout();
                finish();
            }
        } else {
            // The countdown starts before the request so that a request which never calls back
            // still ends after 10 seconds.
            startCountdown();
            requestSplashAd();
        }
    }

    public final void readIntent() {
        getIntent();
    }

    public final void requestSplashAd() {
        loadSplashAd();
    }

    /**
     * Fallback for when no SDK callback cancels it in time; it logs a label, then finishes unless
     * another path already has.
     */
    public final Runnable countdownTask = () -> {
        Analytics.logEvent("ad_request",
                Pair.create("app_inside_ad_request", countdownCancelled ? "倒计时结束异常跳转" : "倒计时结束正常跳转"));
        if (!timedOut) {
            onTimeout();
            finish();
        }
    };

    public final Handler handler = new Handler(Looper.getMainLooper());// 主线程Handler

    public final void startCountdown() {
        handler.postDelayed(countdownTask, 10000); // 延迟10秒执行倒计时任务
    }

    public final void cancelCountdown() {
        countdownCancelled = true;
        // A null token removes every pending callback on this handler, which here is only
        // countdownTask.
        handler.removeCallbacksAndMessages(null); // 移除所有待执行的延迟任务
    }

    public final void onTimeout() {
        // Outside locker mode this only sets the flag, and the caller's finish returns the user to
        // the screen underneath. In locker mode it also opens the target with showAd false.
        timedOut = true;
        if (lockerMode) {
            jumpToTarget(false);
        }
    }

    public final String getAdUnitId() {
        // Locker mode and normal hot start request ads under different unit ids.
        return lockerMode ? "150101" : "150201";
    }

    // ==================== 开屏广告 SDK 加载 ====================

    public final void loadSplashAd() {
        AppLog.log("应用开屏 热启动 -------》loadSplashFromSdk");
        // Loads asynchronously into adContainer; results arrive through SplashAdListener.
        SplashAd.laodAdMutAsyn(adContainer, getAdUnitId(), new SplashAdListener());
    }

    // ==================== 广告回调 ====================

    public class SplashAdListener implements SplashListener {

        @Override
        public void onAdLoadedAndShow() {
            AppLog.log("应用开屏 热启动 -------》开始请求onAdLoadedAndShow");
            Analytics.logEvent("ad_show", Pair.create("app_inside_ad_show", "热启动开屏广告展示"));
            // 广告已回调，取消计时器
            cancelCountdown();
        }

        @Override
        public void onAdClicked() {
            // 广告已回调，取消计时器
            cancelCountdown();
            // Read by onResume so the screen closes when the user comes back from wherever the ad
            // led.
            adClicked = true;
        }

        @Override
        public void onAdDismiss() {
            AppLog.log("应用开屏 热启动 -------》onAdDismiss");
            // adDismissed is read before it is set, so a first dismiss logs the normal label and
            // any repeat logs the abnormal one.
            Analytics.logEvent("ad_request",
                    Pair.create("app_inside_ad_request", adDismissed ? "onAdDismiss结束异常跳转" : "onAdDismiss结束正常跳转"));
            // 广告已回调，取消计时器
            adDismissed = true;
            cancelCountdown();
            if (!timedOut) {
                if (adContainer != null) {
                    // Clearing the container drops the SDK's ad view before finishing.
                    adContainer.removeAllViews();
                }
                onTimeout();
                finish();
            }
        }

        @Override
        public void onError(String s, String s1) {
            AppLog.log("应用开屏 热启动 -------》开始请求错误 s = " + s + ",s1 = " + s1);
            // An error ends the flow the same way as a dismiss, only without the analytics event.
            cancelCountdown();
            if (!timedOut) {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                onTimeout();
                finish();
            }
        }
    }

    // ==================== 页面跳转 ====================

    public final void launchHomeIfNeeded() {
        // Starts HomeActivity when none exists yet (hasHome false), and in locker mode every time,
        // so the target screen has home beneath it.
        if (!HomeActivity.hasHome || lockerMode) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    public final void jumpToTarget(boolean showAdFlag) {
        Intent intent = new Intent();
        intent.putExtra(showAd, showAdFlag);

        // Example: source sprint_camera opens HomeActivity with fuction_id 0 and the showAd flag,
        // while sprint_gallery and sprint_edit_photo call startGalleryForResultActivity with 0 or
        // 1 and 10002 and return without using intent.
        if ("sprint_camera".equals(source)) {
            launchHomeIfNeeded();
            intent.setClass(this, HomeActivity.class);
            intent.putExtra("fuction_id", 0);
        } else if ("sprint_gallery".equals(source)) {
            launchHomeIfNeeded();
            GalleryActivity.startGalleryForResultActivity(this, 0, 10002);
            return;
        } else if ("sprint_edit_photo".equals(source)) {
            launchHomeIfNeeded();
            GalleryActivity.startGalleryForResultActivity(this, 1, 10002);
            return;
        } else if (VALUE_HISTORY.equals(source)) {
            launchHomeIfNeeded();
        } else if (VALUE_WEATHER.equals(source)) {
            launchHomeIfNeeded();
        } else {
            // Any other source opens HomeActivity carrying only the showAd flag.
            intent.setClass(this, HomeActivity.class);
        }

        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.log("请求自定义插屏广告 --------------------------> onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.log("请求自定义插屏广告 --------------------------> onResume");
        // 广告点击后用户回到页面，结束当前页面
        if (adClicked && !timedOut) {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            onTimeout();
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.log("应用开屏 热启动 -------》onNewIntent");
    }
}
