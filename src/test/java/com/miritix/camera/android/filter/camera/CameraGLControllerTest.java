/*
 * Checks CameraGLController's renderer by calling its GLSurfaceView callbacks directly, taking the
 * private renderer by reflection and using Robolectric's ShadowCamera for the device. A callback
 * listener records each SurfaceTexture created and each NV21 frame handed out. The order matters:
 * the surface is created and sized first, then the camera is set up, then draws move frames.
 * Preview buffers are checked as they go back to the camera, a photo is read through the
 * filtered-frame listener, and a camera switch is checked to renew the SurfaceTexture.
 */
package com.miritix.camera.android.filter.camera;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.miritix.camera.android.testutil.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera's GL side driven the way GLSurfaceView drives it: preview set up, NV21 frames handed
 * to the draw, the frame read for a photo, the SurfaceTexture renewed on a camera switch.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraGLControllerTest {

    @Test
    public void previewFramesReachTheDrawAndAPhotoIsReadFromIt() {
        Application app = TestDevice.prepare();
        // ShadowCamera only opens ids that have camera info added, so id 0 is registered before
        // Camera.open(0).
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraGLController controller = new CameraGLController(app);
        controller.setGLSurfaceView(new GLSurfaceView(app));
        CameraGLController.CameraRenderer renderer = ReflectionHelpers.getField(controller, "mRenderer");

        final List<SurfaceTexture> textures = new ArrayList<>();
        final List<byte[]> frames = new ArrayList<>();
        controller.setIRenderCallbackListener(new IRenderCallback() {
            @Override
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                textures.add(surfaceTexture);
            }

            @Override
            public void onFrameAvaliable(long timestamp) {
            }

            @Override
            public void cameraData(byte[] cameraNV21Byte) {
                frames.add(cameraNV21Byte);
            }
        });
        // Same order GLSurfaceView uses: surface created, then sized to the 90x160 output.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 90, 160);
        // The texture the listener was told about is the same object the controller exposes.
        assertSame(controller.getSurfaceTexture(), textures.get(0));

        Camera camera = Camera.open(0);
        controller.setUpCamera(camera, 90, false, false, 72, 128);
        // The preview and buffer assertions below are checked after this first draw following
        // setUpCamera.
        renderer.onDrawFrame(null);
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        assertEquals(2, shadowCamera.getAddedCallbackBuffers().size());
        // An NV21 frame is width*height luma plus half that in chroma: 128*72*3/2 = 13824 bytes.
        assertEquals(128 * 72 * 3 / 2, shadowCamera.getAddedCallbackBuffers().get(0).length);

        // the frame drawn before goes back to the camera when the next one comes
        byte[] first = shadowCamera.getAddedCallbackBuffers().get(0);
        byte[] second = shadowCamera.getAddedCallbackBuffers().get(1);
        // Delivering the second frame hands the first buffer back to the camera as the third added
        // buffer.
        shadowCamera.invokePreviewCallback(first);
        shadowCamera.invokePreviewCallback(second);
        assertSame(first, shadowCamera.getAddedCallbackBuffers().get(2));
        renderer.onDrawFrame(null);
        // The draw gives the listener the newest frame, the second buffer, not a copy.
        assertSame(second, frames.get(frames.size() - 1));

        controller.clearCameraNV21Byte();
        // After clearCameraNV21Byte the next draw hands no frame, so the count must stay the same.
        int handed = frames.size();
        final Bitmap[] photo = new Bitmap[1];
        controller.setFiltFrameListener(new FiltFrameListener() {
            @Override
            public boolean needCallback() {
                // Asks only until a photo arrives, so exactly one frame is read.
                return photo[0] == null;
            }

            @Override
            public void onFiltFrameDraw(Bitmap bitmap) {
                photo[0] = bitmap;
            }
        });
        renderer.onDrawFrame(null);
        assertEquals(handed, frames.size());
        // The photo has the surface's 90x160 size, not the camera's 72x128 preview size.
        assertEquals(90, photo[0].getWidth());
        assertEquals(160, photo[0].getHeight());

        // a camera switch attaches the camera to a new SurfaceTexture
        controller.setSurfaceTextureInvalidate(true);
        controller.setUpCamera(camera, 270, true, false, 72, 128);
        renderer.onDrawFrame(null);
        // The draw after the invalidated setup makes a second texture and reports it, leaving the
        // first one unused.
        assertEquals(2, textures.size());
        assertNotSame(textures.get(0), controller.getSurfaceTexture());
    }
}
