package com.miritix.camera.android.shoot;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.shoot.fragment.ControlFragment;
import com.miritix.camera.android.testutil.TestDevice;
import com.miritix.camera.android.shoot.testutil.GLSurfaceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = GLSurfaceStandIn.class)
public class CameraProbeTest {
    @Test
    public void probe() throws Exception {
        TestDevice.prepare();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        DbStoreBean sticker = new DbStoreBean("cat", "com.miritix.camera.android.arsticker.cat1");
        sticker.setResType(ResourceType.AR_STICKER);
        sticker.setStoreType(new int[]{1});
        new java.io.File(com.miritix.camera.android.database.InnerResourceUtils.RESOURCE_DIR_PATH).mkdirs();
        ResourceDatabase.getDatabase(RuntimeEnvironment.getApplication()).getStoreDao().insert(sticker);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        TestDevice.idle(1000);
        c.newIntent(new Intent().putExtra(HomeActivity.EXTRA_PAGE_ID, 1));
        TestDevice.idle(2000);
        HomeActivity a = c.get();
        System.out.println("page " + a.mVpMain.getCurrentItem());
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            System.out.println("frag " + f + " sel " + (f instanceof ControlFragment ? ((ControlFragment) f).isSelected() : false));
        }
        System.out.println(a.findViewById(R.id.record_btn));
        a.findViewById(R.id.take_video_mode).performClick();
        TestDevice.idle(500);
        GLSurfaceStandIn gl = (GLSurfaceStandIn) org.robolectric.shadow.api.Shadow.extract(a.findViewById(R.id.custom_surface));
        a.findViewById(R.id.record_btn).performClick();
        for (int i = 0; i < 10; i++) { gl.drawFrame(); Thread.sleep(50); TestDevice.idle(50); }
        a.findViewById(R.id.record_btn).performClick();
        for (int i = 0; i < 20; i++) { gl.drawFrame(); Thread.sleep(100); TestDevice.idle(100); }
        com.miritix.camera.android.shoot.widget.RecordBtn rb = a.findViewById(R.id.record_btn);
        System.out.println("status " + rb.getmRecordStatus() + " sec " + rb.getSecond());
        java.io.File[] fs = new java.io.File(com.miritix.camera.android.shoot.common.Constans.CAMERA_TEMP_PATH).listFiles();
        for (java.io.File f : fs) System.out.println(f + " " + f.length());
        System.out.println("next " + org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
    }
}
