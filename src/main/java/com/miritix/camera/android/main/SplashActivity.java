/*
 * Splash screen that shows a start-page native ad if one is already loaded, otherwise requests one
 * and waits for it. When an ad is rendered into ad_layout, the loader instance is destroyed and a
 * 3-second countdown runs on the skip label, which then becomes clickable; the screen finishes one
 * second later. If no ad has shown after 2.5 seconds, the load callback is detached and the screen
 * closes. The back key is swallowed, so the ad or the timeout decides when the screen closes.
 */
package com.miritix.camera.android.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.IAdLoadDelegate;
import com.miritix.camera.android.ad.StartPageAdLoader;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.util.ScreenUtil;
import com.zyt.mediation.NativerAdResponse;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private ViewGroup mParentView;

    private StartPageAdLoader mPageAdLoader;

    private TextView mAdSkip;

    private CountDownTimer mCountDownTimer;

    private ImageView mCameraLogo;

    /**
     * Set when an ad is rendered; the 2.5-second timeout reads it to decide whether to close.
     */
    private boolean mHasAdShow = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        mParentView = findViewById(R.id.ad_layout);
        mAdSkip = findViewById(R.id.ad_skip);
        mCameraLogo = findViewById(R.id.camera_logo);
        adjustCemeraLogoPosition();

        // Clicks only take effect after the countdown, because showCountDown makes the label
        // unclickable until onFinish.
        mAdSkip.setOnClickListener(this);

        mPageAdLoader = StartPageAdLoader.getInstance();
        // Shows an ad that is already available at once; otherwise the delegate below handles an
        // ad that arrives later.
        if (mPageAdLoader.isAdAvalible()) {
            mHasAdShow = true;
            mPageAdLoader.getNativerAdResponse().show(mParentView);
            mPageAdLoader.destroyInstance();
            showCountDown();
            TcAgents.setEvent(this, "StartPageAdShow");
        } else {
            mPageAdLoader.loadAd();
            mPageAdLoader.setAdLoadDelegate(new IAdLoadDelegate(){
                @Override
                public void onAdLoaded(NativerAdResponse nativerAdResponse) {
                    mHasAdShow = true;
                    nativerAdResponse.show(mParentView);
                    mPageAdLoader.destroyInstance();
                    showCountDown();
                    TcAgents.setEvent(SplashActivity.this, "StartPageAdShow");
                }
            });
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the delegate means an ad arriving after the timeout is never shown.
                if(!mHasAdShow) {
                    mPageAdLoader.setAdLoadDelegate(null);
                    finish();
                }
            }
        }, 2500);

        // Logged on every creation, whether or not an ad appears.
        TcAgents.setEvent(this, "StartPageEnter");
    }

    /**
     * Adds the gap between the real screen height and the usable height to the bottom padding. For
     * example, 2340 and 2200 add 140 px.
     */
    private void adjustCemeraLogoPosition() {
        mCameraLogo.setPadding(0, 0, 0, mCameraLogo.getPaddingBottom() + ScreenUtil.SCREEN_REAL_HEIGHT - ScreenUtil.SCREEN_HEIGHT);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
     */
    public static void startSplashActivity(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showCountDown() {
        mAdSkip.setVisibility(View.VISIBLE);
        mAdSkip.setClickable(false);
        mAdSkip.setText(String.valueOf(3));
        mCountDownTimer = new CountDownTimer(3000, 1000) {
            // Post-decrement shows the current value and then lowers it, starting from 3, which
            // matches the initial label.
            int count = 3;

            @Override
            public void onTick(long millisUntilFinished) {
                mAdSkip.setText(String.valueOf(count--));
            }

            @Override
            public void onFinish() {
                mAdSkip.setText(R.string.ad_skip);
                mAdSkip.setClickable(true);
                // Gives the clickable skip label one more second before closing automatically.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        };

        mCountDownTimer.start();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reports back key-up as handled, so the superclass never acts on it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        hideBottomUIMenu();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ad_skip) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer is null when no ad was shown. Cancelling it stops a later onFinish from
        // scheduling another finish.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
