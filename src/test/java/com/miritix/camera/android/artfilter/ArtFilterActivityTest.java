/*
 * Runs ArtFilterActivity on a face photo from TestPhoto with native graphics and checks the filter
 * list, the contrast slider, the compare button and the subscription gate on save. launch polls
 * until the activity has built its filter into the private mArtFilter field. item lays the list
 * out at a fixed size so that a view holder exists for the position before it is tapped.
 * recordSubscriber stores a subscription through SubscribeUtils.recordSubscribe; after it, save no
 * longer opens SubscribeActivity. The last test skips the activity and runs every listed filter
 * built by ArtFilterFactory, once for each value of GPUImageFilter.isSupportGLExtensions.
 */
package com.miritix.camera.android.artfilter;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.adapter.ArtFilterListAdapter;
import com.miritix.camera.android.artfilter.filters.artfilter2_ring.ArtFilter2;
import com.miritix.camera.android.artfilter.utils.ArtFilterFactory;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.subscribe.core.SubscribeUtils;
import com.miritix.camera.android.subscribe.iab.Purchase;
import com.miritix.camera.android.subscribe.iab.SkuDetails;
import com.miritix.camera.android.subscribe.iab.SubsBean;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Art filter on a photo made here: the list, the sliders, compare and the save gate.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtFilterActivityTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = TestDevice.prepare();
    }

    /** What a verified yearly purchase leaves behind: the test's own record of a subscription. */
    private static void recordSubscriber() throws Exception {
        // Keyed by product id; the SkuDetails and Purchase JSON carry the same id, so together
        // they describe one subscription.
        Map<String, SubsBean> map = new HashMap<>();
        map.put("yearlyvip9588.apluscam", new SubsBean(
                new SkuDetails("subs", "{\"productId\":\"yearlyvip9588.apluscam\",\"price\":\"$95.88\"}"),
                new Purchase("subs", "{\"productId\":\"yearlyvip9588.apluscam\",\"purchaseToken\":\"t\"}", "sig")));
        SubscribeUtils.recordSubscribe(map);
    }

    private ArtFilterActivity launch() throws Exception {
        Intent intent = new Intent(mApp, ArtFilterActivity.class).putExtra("res_bean", TestPhoto.face(mApp));
        final ArtFilterActivity activity = Robolectric.buildActivity(ArtFilterActivity.class, intent).setup().get();
        // The filter is not ready when setup() returns, so the tests poll the private field until
        // it is set and do not read it at once.
        TestPhoto.waitFor(() -> ReflectionHelpers.getField(activity, "mArtFilter") != null);
        return activity;
    }

    private static View item(ArtFilterActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.artfilter_recyclerview);
        // Scroll, then measure and lay out at 1080 by 330 pixels. Without an explicit layout the
        // RecyclerView has bound no view holder for the position, and
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 330);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pickFilterSlideCompareAndSaveGate() throws Exception {
        ArtFilterActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());

        // Position 1 is the last free filter, as lockedPositionsStartAtTwo shows, so tapping it
        // applies ArtFilter2 and does not open the subscription screen.
        item(activity, 1).findViewById(R.id.artfilter_item_root_layout).performClick();
        ArtFilterGPUImageFilterGroup filter = ReflectionHelpers.getField(activity, "mArtFilter");
        assertTrue(filter instanceof ArtFilter2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contrast_layout).getVisibility());

        ((AppCompatSeekBar) activity.findViewById(R.id.contrast_seekbar)).setProgress(100);
        // Slider progress of 100 ends up as a contrast value of 1.6 on the filter.
        assertEquals(1.6f, filter.getDefaultContrastValue(), 1e-4f);

        View compare = activity.findViewById(R.id.compare);
        // A press and release on compare leaves mArtFilter holding a new ArtFilter2 instance that
        // still has contrast 1.6, so the slider value must be carried into the rebuilt filter.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        ArtFilterGPUImageFilterGroup rebuilt = ReflectionHelpers.getField(activity, "mArtFilter");
        assertTrue(rebuilt != filter && rebuilt instanceof ArtFilter2);
        assertEquals(1.6f, rebuilt.getDefaultContrastValue(), 1e-4f);

        // Without a subscription, save opens SubscribeActivity with extra_entrance 15 and does not
        // save.
        activity.findViewById(R.id.save).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(15, started.getIntExtra("extra_entrance", 0));

        recordSubscriber();
        activity.findViewById(R.id.save).performClick();
        // Once subscribed, save starts no activity and shows the loading layer instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
    }

    /** This host renders nothing, so the save fails; the loading layer must let go of the screen. */
    @Test
    public void failedSaveHidesTheLoadingLayer() throws Exception {
        ArtFilterActivity activity = launch();
        recordSubscriber();
        activity.findViewById(R.id.save).performClick();
        // The wait ends only once the failed save has hidden the loading layer again, and still no
        // activity has been started.
        TestPhoto.waitFor(() -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockedPositionsStartAtTwo() throws Exception {
        ArtFilterActivity activity = launch();
        for (int position = 0; position < ArtFilterListAdapter.mTitles.length; position++) {
            // Positions 0 and 1 show no pro mask, and every later position shows it.
            assertEquals("position " + position, position > 1 ? View.VISIBLE : View.GONE,
                    item(activity, position).findViewById(R.id.pro_mask).getVisibility());
        }
        // Tapping locked position 5 opens SubscribeActivity and records 5 in mSubPosition, while
        // the applied position mPosition stays 0, so the filter on screen is unchanged.
        item(activity, 5).findViewById(R.id.artfilter_item_root_layout).performClick();
        assertEquals(SubscribeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, (int) ReflectionHelpers.getField(activity, "mSubPosition"));
        assertEquals(0, (int) ReflectionHelpers.getField(activity, "mPosition"));
    }

    /** Every title builds its chain, which runs on devices with and without half-float frame buffers. */
    @Test
    public void everyListedFilterRunsItsWholeChain() {
        // 32 bytes hold eight floats, enough for GPUImageFilter.CUBE. Direct, native-order storage
        // is the kind of buffer GL vertex calls read.
        FloatBuffer cube = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        cube.put(GPUImageFilter.CUBE).position(0);
        try {
            for (boolean extensions : new boolean[]{false, true}) {
                // Both values of the static flag are run, because a filter may build a different
                // chain for each one. The finally block resets the flag to false so that later
                // tests start from the same state.
                GPUImageFilter.isSupportGLExtensions = extensions;
                for (int i = 0; i < ArtFilterListAdapter.mTitles.length; i++) {
                    GPUImageFilter filter = ArtFilterFactory.getArtFilter(mApp, i);
                    assertNotNull(ArtFilterListAdapter.mTitles[i], filter);
                    filter.init();
                    filter.onOutputSizeChanged(64, 48);
                    // Texture id 1 and the one cube buffer, used for both position and texture
                    // coordinates, are enough to run the draw path; the test passes if no step
                    // throws.
                    filter.onDraw(1, cube, cube);
                    filter.destroy();
                }
            }
        } finally {
            GPUImageFilter.isSupportGLExtensions = false;
        }
    }
}
