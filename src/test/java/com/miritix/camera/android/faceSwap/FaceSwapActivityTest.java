/*
 * Runs the face swap screen under Robolectric with native graphics. Each test starts it the way a
 * caller would: decode a photo, detect its one face with the Stasm helper, pass the landmarks to
 * the static launcher, and build the screen from the Intent it produced. The GL thread draws
 * nothing on this host, so the tests fire the render-complete listener themselves and wait for the
 * loading layer to close. One test picks a template and follows the save button to the
 * subscription screen. The other drives the swap filter by hand until its native mask call fails
 * to link.
 */
package com.miritix.camera.android.faceSwap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.faceSwap.filter.FaceSwapFilter;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.stasm.StasmFaceHelper;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;
import com.miritix.stasm.StasmSDKHelper;
import com.miritix.stasm.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face swap on a photo made here, reached as the album does it: decode, detect, then the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSwapActivityTest {
    /**
     * Set fresh for every test; launch() needs it to make the face photo.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = TestDevice.prepare();
        // the PRO tip's arrows alternate for as long as the screen shows: frames wait for the clock
        ShadowChoreographer.setPaused(true);
        // the home page loads OpenCV at start
        assertTrue(OpenCVLoader.initDebug());
    }

    /**
     * Returns only once the activity's mFaceSwapFilter exists, so a test can read the filter
     * straight after the call.
     */
    private FaceSwapActivity launch() throws Exception {
        PhotoSourceBean bean = TestPhoto.face(mApp);
        Bitmap bitmap = Decoder.sourceToBitmap(bean);
        float[] faces = StasmSDKHelper.facesDetect(bitmap.getWidth(), bitmap.getHeight(), Utils.bitmapToByteArray(bitmap));
        // Requires exactly one face: a photo with no face or with two fails here, before any
        // screen is built.
        assertEquals(1, faces.length / StasmFaceHelper.FULL_COUNT_PER_LANDMARKS);
        float[] face = new float[162];
        // The 162 values starting at offset 4 of the detection result are what
        // countExtendLandMarks receives.
        System.arraycopy(faces, 4, face, 0, 162);
        // A plain activity acts as the caller, so the Intent the launcher builds can be taken from
        // its shadow and is never actually started.
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        FaceSwapActivity.startFaceSwapActivity(gallery, bean, StasmFaceHelper.countExtendLandMarks(face));
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        // Building the screen from the captured Intent gives it exactly the extras the launcher
        // put in.
        final FaceSwapActivity activity = Robolectric.buildActivity(FaceSwapActivity.class, intent).setup().get();
        // Polls rather than asserting at once, because the filter can appear after setup()
        // returns.
        TestPhoto.waitFor(() -> ReflectionHelpers.getField(activity, "mFaceSwapFilter") != null);
        return activity;
    }

    /** The GL thread reports each finished frame; this host's GL draws none, so the report is made here. */
    private static void rendered(final FaceSwapActivity activity) throws Exception {
        ((FaceSwapActivity.IRenderCompleteListener) ReflectionHelpers.getField(activity, "mIRenderCompleteListener")).rendererComplete();
        // The listener call is what must hide the loading layer; if it never becomes GONE, waitFor
        // stops this test.
        TestPhoto.waitFor(() -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
    }

    @Test
    public void swapOnTemplateThenSaveGate() throws Exception {
        FaceSwapActivity activity = launch();
        rendered(activity);
        // After the first finished frame, the PRO tip is showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_tip_layout).getVisibility());

        RecyclerView list = activity.findViewById(R.id.faceswap_recyclerview);
        // A RecyclerView creates no item views until it has been measured and laid out; without
        // these two calls, the holder for position 3 would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 330);
        // Clicking the item's root layout is what selects the template, as the next assertion
        // shows.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.timemachine_item_root_layout).performClick();
        assertEquals(3, (int) ReflectionHelpers.getField(activity, "mSelectPosition"));
        // Choosing a template shows the loading layer again, and it stays until the next frame is
        // reported.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        rendered(activity);

        // Save opens the subscription screen instead of saving; the entrance extra must be 21, and
        // 0 means it was missing.
        activity.findViewById(R.id.save).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(21, started.getIntExtra("extra_entrance", 0));
    }

    @Test
    public void drawingTheSwapReachesTheAbsentMaskNative() throws Exception {
        FaceSwapActivity activity = launch();
        // The activity created the filter, but no GL thread initialised or sized it, so both are
        // done here in that order.
        FaceSwapFilter filter = ReflectionHelpers.getField(activity, "mFaceSwapFilter");
        filter.init();
        filter.onOutputSizeChanged(300, 400);
        // 32 bytes hold 8 floats, enough for CUBE's vertices. The same buffer serves as positions
        // and texture coordinates, since all that matters is reaching the native call.
        FloatBuffer cube = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        cube.put(GPUImageFilter.CUBE).position(0);
        try {
            filter.onDraw(1, cube, cube);
            fail("countMaskMat has no library here");
        } catch (UnsatisfiedLinkError e) {
            assertNotNull(e.getMessage());
            assertTrue(e.getMessage(), e.getMessage().contains("countMaskMat"));
        }
    }
}
