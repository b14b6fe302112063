/*
 * Launches the launcher activity named in the app's manifest on a prepared test device and checks
 * that the home screen comes up. After setup, time is moved through TestDevice.idle. The decor
 * view is then drawn into a bitmap saved as a PNG, and the activity class and two home views are
 * asserted.
 */
package com.miritix.camera.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.miritix.camera.android.testutil.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app the way a phone does: the Application from the manifest, then the launcher
 * activity, with OpenGL ES 2 reported, external storage mounted and the runtime permissions
 * granted. Saves the screen to target/screen-start.png and prints the activity in front.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherStartsHomePage() throws Exception {
        Application app = TestDevice.prepare();
        // spinners and swinging arrows animate forever: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        // The launch intent comes from the manifest, so the test follows whatever activity the
        // manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        // asSubclass fails with ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        TestDevice.idle(2000);
        // This is the launcher instance itself, not any activity it may have started afterwards.
        Activity front = controller.get();
        View root = front.getWindow().getDecorView();
        // Each side is at least 1 because creating a bitmap with a zero dimension throws, which
        // would happen if the view had not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-start.png");
        // The target folder is created when missing, since the output stream cannot be opened
        // without it.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Activity in front: " + front.getClass().getName() + " (screen: " + png.getAbsolutePath() + ")");
        assertEquals("com.miritix.camera.android.main.HomeActivity", front.getClass().getName());
        // isShown also requires every ancestor to be visible and the view to be attached, so a
        // hidden parent fails the check.
        assertTrue(front.findViewById(R.id.banner_viewpager).isShown());
        assertTrue(front.findViewById(R.id.home_edit).isShown());
    }
}
