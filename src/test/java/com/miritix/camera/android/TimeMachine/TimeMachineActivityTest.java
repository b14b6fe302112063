/*
 * Runs TimeMachineActivity on decoded photos and inspects its private progress flags and fields
 * through ReflectionHelpers. launch starts the screen the way a caller would, through the static
 * starter and the intent it records. The tests wait for detection and check the save gate, check
 * that a late decode result is dropped after the screen is gone, and check a built-in sample
 * photo. Fields are read by name, so renaming them breaks these tests only when they run.
 */
package com.miritix.camera.android.TimeMachine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.TimeMachine.bean.TimeMachineBean;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.testutil.TestPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Time machine on a photo made here: face and hair detection, then the save gate.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeMachineActivityTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = TestDevice.prepare();
    }

    private TimeMachineActivity launch(PhotoSourceBean bean) {
        // The static starter must start the activity from the given caller; its recorded intent is
        // replayed because Robolectric does not create started activities.
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        TimeMachineActivity.startTimeMachineActivity(gallery, bean);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        return Robolectric.buildActivity(TimeMachineActivity.class, intent).setup().get();
    }

    @Test
    public void detectsTheFaceAndHairThenSaveNeedsSubscription() throws Exception {
        final TimeMachineActivity activity = launch(TestPhoto.face(mApp));
        // Both detection flags must be true in the same poll.
        TestPhoto.waitFor(() -> ReflectionHelpers.<Boolean>getField(activity, "isDetectFaceComplete")
                && ReflectionHelpers.<Boolean>getField(activity, "isAutoHairComplete"));
        TimeMachineBean face = ReflectionHelpers.getField(activity, "mFaceDataBean");
        // The photo from TestPhoto.face must yield exactly one face.
        assertEquals(1, face.getFaceCount());
        assertTrue(ReflectionHelpers.getField(activity, "mMaskBitmap") != null);
        // the grey hair layer is drawn off-screen, which this host cannot do, so the screen keeps loading
        assertFalse(ReflectionHelpers.<Boolean>getField(activity, "isRenderHairFilterBitmapComplete"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());

        // With detection done but rendering unfinished, save must still lead to the subscription
        // screen.
        activity.findViewById(R.id.save).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing entrance extra fail; the expected entrance value is 14.
        assertEquals(14, started.getIntExtra("extra_entrance", 0));
    }

    @Test
    public void closedWhileThePhotoDecodesDropsTheLateResult() throws Exception {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        TimeMachineActivity.startTimeMachineActivity(gallery, TestPhoto.face(mApp));
        ActivityController<TimeMachineActivity> screen = Robolectric.buildActivity(TimeMachineActivity.class,
                shadowOf(gallery).getNextStartedActivity()).create();
        screen.get().finish();
        screen.destroy();
        // About three seconds of sleeping and idling give the background decode time to finish and
        // post its result after destroy.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            TestDevice.idle(20);
        }
        // mSrcBitmap must still be null, meaning the result that arrived after destroy was not
        // stored.
        assertNull(ReflectionHelpers.getField(screen.get(), "mSrcBitmap"));
    }

    @Test
    public void aBuiltInSamplePhotoHasAFaceAndSavesWithoutSubscription() throws Exception {
        PhotoSourceBean sample = new PhotoSourceBean();
        sample.setPath("");
        sample.setType(PhotoSourceBean.PhotoType.TYPE_TIME_MACHINE);
        // The photo comes from a drawable resource id rather than a file on the device.
        sample.setResouceId(R.drawable.gallery_model1);
        final TimeMachineActivity activity = launch(sample);
        TestPhoto.waitFor(() -> ReflectionHelpers.<Boolean>getField(activity, "isDetectFaceComplete"));
        assertTrue(ReflectionHelpers.getField(activity, "mFaceDataBean") != null);

        activity.findViewById(R.id.save).performClick();
        // No started activity means the save went through without the subscription screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
