/*
 * Shared helpers for camera page tests. prepareDevice must run first: it prepares the device,
 * pauses the Choreographer, registers two cameras and stores one sticker row. open then launches
 * HomeActivity and makes sure its camera page (page 1) is showing. settle, frame and waitFor move
 * time forward: they sleep the real thread so background threads progress, and idle the main
 * looper so work posted to it runs. fragment and recorder reach into the open page.
 */
package com.miritix.camera.android.shoot.testutil;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.filter.camera.CameraListener;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.vip.util.VipHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * The camera page as HomeActivity holds it, on a device with a back (0) and a front (1) camera.
 * Tests run with {@code @Config(shadows = GLSurfaceStandIn.class)}.
 */
public final class CameraPage {

    private CameraPage() {
    }

    /**
     * What a phone gives the app, plus the AR sticker list the store sent on an earlier visit
     * (tb_store): one sticker, not downloaded, that needs a subscription.
     */
    public static void prepareDevice() {
        TestDevice.prepare();
        // frames run only while a test advances the clock (the loading spinners animate forever)
        ShadowChoreographer.setPaused(true);
        // Camera id 0 faces back with orientation 90, and id 1 faces front with 270.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        new File(InnerResourceUtils.RESOURCE_DIR_PATH).mkdirs();
        DbStoreBean sticker = new DbStoreBean();
        sticker.setId(1);
        sticker.setName("cat");
        sticker.setPackageName("com.miritix.camera.android.arsticker.cat9");
        sticker.setResType(ResourceType.AR_STICKER);
        // Store type 1 matches the sticker page whose server id is 1, and needPay true puts the
        // sticker behind the subscription gate.
        sticker.setStoreType(new int[]{1});
        sticker.setNeedPay(true);
        ResourceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getStoreDao().insert(sticker);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Launches HomeActivity with the given intent and opens its camera page (extra_page_id=1). */
    public static ActivityController<HomeActivity> open(Intent launch) {
        // pages of earlier tests are never destroyed, so their subscription listeners would stay
        VipHelper.mListners.clear();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        TestDevice.idle(500);
        // When the launch intent didn't land on page 1, a new intent with EXTRA_PAGE_ID 1 switches
        // to the camera page.
        if (controller.get().mVpMain.getCurrentItem() != 1) {
            controller.newIntent(new Intent().putExtra(HomeActivity.EXTRA_PAGE_ID, 1));
        }
        settle();
        return controller;
    }

    /** Lets the camera thread open the camera and the main looper run what it posted. */
    public static void settle() {
        // Five rounds of a 100 ms real sleep and 200 ms of looper time: about 500 ms real time and
        // 1000 ms looper time in all.
        for (int i = 0; i < 5; i++) {
            sleep(100);
            TestDevice.idle(200);
        }
    }

    public static ControlFragment fragment(Activity activity) {
        for (Object fragment : ((HomeActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ControlFragment) {
                return (ControlFragment) fragment;
            }
        }
        // Null when no ControlFragment is attached to HomeActivity.
        return null;
    }

    /** The camera delivers a frame: the GL surface draws it through the filter chain. */
    public static void frame(Activity activity) {
        ((GLSurfaceStandIn) Shadow.extract(activity.findViewById(R.id.custom_surface))).drawFrame();
        // idle(0) runs what drawing posted without moving the clock.
        TestDevice.idle(0);
    }

    /** The listener the video encoder reports recording time and finished segments to. */
    public static CameraListener recorder(Activity activity) {
        // Reads CustomPreview's private field by reflection, so renaming that field breaks every
        // test that fakes the encoder.
        return ReflectionHelpers.getField(activity.findViewById(R.id.custom_preview), "mCameraListener");
    }

    /** Idles the main looper while other threads work, until the condition holds (30 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 100 ms, about 30 s. The condition is called once more after the
        // loop, so a timeout fails with "timed out" instead of returning quietly.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            sleep(100);
            TestDevice.idle(100);
        }
        assertTrue("timed out", condition.call());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so the callers need no InterruptedException in their signatures.
            throw new RuntimeException(e);
        }
    }
}
