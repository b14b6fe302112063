/*
 * Drives a locked, installed store item through a real StoreNormalAdapter row. Tapping the row's
 * download area opens the reward dialog, and tapping watch_video there asks for a reward video.
 * setUp builds a fresh item, adapter and bound row for every test, and the clickApply listener
 * records each apply in applied. Each test sets whether a video is available with RewardAd.fill,
 * before or after the first tap. The outcome is read from the dialog, from the item's watch-video
 * time as judged by CameraUtil.isSurpassEffectiveTime, from the row's video_mask and from applied.
 */
package com.miritix.camera.android.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.store.adapter.StoreNormalAdapter;
import com.miritix.camera.android.store.util.IOuterStoreListner;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.util.CameraUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.android.RewardAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A locked store item (installed, not yet unlocked) for an unpaid user: the reward-video dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLockAdDialogTest {

    private Activity activity;
    private DbStoreBean locked;
    /**
     * Filled only by clickApply, so it stays empty for as long as the item counts as locked.
     */
    private final List<DbStoreBean> applied = new ArrayList<>();
    private RecyclerView.ViewHolder row;

    @Before
    public void setUp() {
        TestDevice.prepare();
        // The resource folder holding the database, as the home page leaves it on first start.
        new File(InnerResourceUtils.RESOURCE_DIR_PATH).mkdirs();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        locked = new DbStoreBean("Locked", "com.filter.plugins.locked");
        // Locked and installed together is the state under test: a tap on such a row must lead to
        // the reward dialog and not to an apply.
        locked.setLock(true);
        locked.setInstall(true);
        StoreNormalAdapter adapter = new StoreNormalAdapter(activity, new ArrayList<>(Collections.singletonList(locked)),
                new IOuterStoreListner() {
                    public void clickEnter(DbStoreBean bean) {
                    }

                    public void clickApply(DbStoreBean bean) {
                        applied.add(bean);
                    }
                });
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // The row is created and bound by hand without laying out the RecyclerView, so its views
        // and click listeners can be tapped directly.
        row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
    }

    /**
     * The shared first half of each test taps the row, checks that a dialog opened and drains the
     * looper. It then taps watch_video, drains again and returns the same dialog for the caller to
     * inspect.
     */
    private Dialog tapItemThenWatchVideo() {
        row.itemView.findViewById(R.id.download_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.watch_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void noRewardAd_staysLocked() {
        Dialog dialog = tapItemThenWatchVideo();
        assertTrue(dialog.isShowing());
        // The watch-video time still counts as passed, so the failed request left the item locked
        // and its mask in place.
        assertTrue(CameraUtil.isSurpassEffectiveTime(locked.getWatchVideoTime()));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.video_mask).getVisibility());
        assertTrue(applied.isEmpty());
    }

    @Test
    public void videoFoundOnALaterTap_unlocks() {
        Dialog dialog = tapItemThenWatchVideo();
        // A video made available after the first failed tap must let a second tap in the same,
        // still-open dialog succeed.
        RewardAd.fill("05010");
        dialog.findViewById(R.id.watch_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On success the dialog closes and the watch-video time moves into the future.
        assertFalse(dialog.isShowing());
        assertFalse(CameraUtil.isSurpassEffectiveTime(locked.getWatchVideoTime()));
    }

    @Test
    public void rewardWatched_opensInsideWindowOnly() {
        // With a video available from the start, one pass through the dialog closes it, sets a
        // time that has not yet passed and hides the row's mask.
        RewardAd.fill("05010");
        Dialog dialog = tapItemThenWatchVideo();
        assertFalse(dialog.isShowing());
        assertFalse(CameraUtil.isSurpassEffectiveTime(locked.getWatchVideoTime()));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.video_mask).getVisibility());

        // Inside the window a tap on the row applies the item through clickApply, with no dialog.
        row.itemView.findViewById(R.id.download_layout).performClick();
        assertEquals(Collections.singletonList(locked), applied);

        // Once the window has passed the item is locked again.
        locked.setWatchVideoTime(String.valueOf(System.currentTimeMillis() - 1));
        // With the time set 1 ms in the past the window is over, so the same tap opens the dialog
        // again and does not apply a second time.
        row.itemView.findViewById(R.id.download_layout).performClick();
        assertEquals(1, applied.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
