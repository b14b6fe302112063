/*
 * Checks what the ad slots do when no ad is ever delivered, with Robolectric running each screen
 * on its main looper. One test opens the download dialog for a sticker item and drains the looper
 * so that queued ad work has run. It then reads the dialog's views and the results the listener
 * recorded. The other test builds the splash screen and moves the looper clock past its wait.
 * Neither test supplies an ad, so every assertion describes an empty slot.
 */
package com.miritix.camera.android.ad;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.ad.view.DownloadResourceDialogUtil;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad network loads nothing: each ad slot shows its no-ad state and the screen goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdSlotTest {

    @Test
    public void downloadDialog_noAd_keepsLoadingViewAndStartsDownload() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects every adLoadedCallback result so the test can check that it fired exactly once
        // and with what value.
        final List<Boolean> callbacks = new ArrayList<>();
        DownloadResourceDialogUtil util = new DownloadResourceDialogUtil();
        util.showAdDialog(activity, new DbStoreBean("Sticker", "com.miritix.camera.android.sticker.s1"),
                new IOuterListner() {
                    public void adLoadedCallback(boolean result) {
                        callbacks.add(result);
                    }
                });
        // Runs everything posted to the main looper, so the callbacks the dialog schedules have
        // run before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup adLayout = util.getDailog().findViewById(R.id.ad_layout);
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals(0, adLayout.getChildCount());
        assertEquals(View.VISIBLE, util.getDailog().findViewById(R.id.loading_layout).getVisibility());
        // Even with no ad the listener is called once, with true, so the caller's download path
        // still goes ahead.
        assertEquals(1, callbacks.size());
        assertTrue(callbacks.get(0));
    }

    @Test
    public void splash_noAd_closesAfterItsWait() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper clock forward 2500 ms and runs each delayed task that falls due by
        // then; the splash must have started finishing within that time.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.ad_layout)).getChildCount());
    }
}
