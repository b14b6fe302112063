/*
 * Makes the Robolectric application look like a capable phone before the app starts: the
 * ActivityManager reports a GLES version, external storage is mounted and the runtime permissions
 * are granted. idle runs the main looper, which the other helpers call between taps and polls.
 */
package com.miritix.camera.android.testutil;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app under Robolectric: OpenGL ES 2 reported, external storage mounted,
 * the runtime permissions granted.
 */
public final class TestDevice {

    private TestDevice() {
    }

    /** GLES 2 + storage mounted + CAMERA, RECORD_AUDIO, READ/WRITE_EXTERNAL_STORAGE granted. */
    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        // The high 16 bits hold the major version and the low 16 the minor, so 0x20000 is OpenGL
        // ES 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return app;
    }

    /** Runs the main looper's due and posted tasks, advancing its clock by the given time. */
    public static void idle(long millis) {
        // With 0, only tasks that are already due run; larger values also run tasks posted with
        // delays up to that time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
