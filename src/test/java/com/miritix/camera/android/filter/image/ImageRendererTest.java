/*
 * Checks ImageRenderer and GPUImageView without a real GL context. A Probe filter records the
 * vertex and texture coordinates it was drawn with. From these, each scale type is shown to fit a
 * 200x100 picture by cropping texture coordinates or by shrinking the quad. Other tests check that
 * the filtered-frame listener gets a bitmap at the picture's own size only when it asks, and that
 * the view builds and returns no off-screen bitmap on a host without OpenGL ES.
 */
package com.miritix.camera.android.filter.image;

import android.app.Application;
import android.graphics.Bitmap;

import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.filter.camera.FiltFrameListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.testutil.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * How a picture is fitted into the view, the filtered-frame hand-over, and the view under a host
 * without OpenGL ES.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageRendererTest {

    /** Keeps the vertices and texture coordinates it was drawn with. */
    static class Probe extends GPUImageFilter {
        float[] cube = new float[8];
        float[] coords = new float[8];

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
            // Both buffers are rewound before reading, since drawing may have moved their
            // positions.
            cubeBuffer.position(0);
            cubeBuffer.get(cube);
            textureBuffer.position(0);
            textureBuffer.get(coords);
        }
    }

    /**
     * Always draws a 200x100 picture, twice as wide as tall, into the given output size.
     */
    private static Probe draw(BaseGLController.ScaleType scaleType, int outputWidth, int outputHeight) {
        Probe probe = new Probe();
        ImageRenderer renderer = new ImageRenderer(probe);
        renderer.setScaleType(scaleType);
        renderer.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), false);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, outputWidth, outputHeight);
        renderer.onDrawFrame(null);
        return probe;
    }

    @Test
    public void scaleTypesCropOrShrinkTheWidePicture() {
        Probe crop = draw(BaseGLController.ScaleType.CENTER_CROP, 100, 100);
        // CENTER_CROP keeps the quad full-screen and crops the picture: a 100x100 view shows half
        // of the 2:1 picture's width, so x runs from 0.25 to 0.75.
        assertArrayEquals(new float[]{-1, -1, 1, -1, -1, 1, 1, 1}, crop.cube, 0);
        assertArrayEquals(new float[]{0.25f, 1, 0.75f, 1, 0.25f, 0, 0.75f, 0}, crop.coords, 1e-6f);

        Probe fit = draw(BaseGLController.ScaleType.FIT_CENTER, 100, 100);
        // FIT_CENTER keeps the whole texture and shrinks the quad: 200x100 scaled into 100x100 is
        // 100x50, so y spans -0.5 to 0.5.
        assertArrayEquals(new float[]{-1, -0.5f, 1, -0.5f, -1, 0.5f, 1, 0.5f}, fit.cube, 1e-6f);
        assertArrayEquals(new float[]{0, 1, 1, 1, 0, 0, 1, 0}, fit.coords, 0);

        // centre inside never enlarges: 200x100 stays 200x100 in a 400x400 view
        Probe inside = draw(BaseGLController.ScaleType.CENTER_INSIDE, 400, 400);
        // 200/400 gives x of plus or minus 0.5, and 100/400 gives y of plus or minus 0.25.
        assertArrayEquals(new float[]{-0.5f, -0.25f, 0.5f, -0.25f, -0.5f, 0.25f, 0.5f, 0.25f}, inside.cube, 1e-6f);
    }

    @Test
    public void aListenerAskingForTheFrameGetsThePictureAtItsOwnSize() {
        final Bitmap[] drawn = new Bitmap[1];
        // Held in an array so the anonymous listener reads the current value on each draw.
        final boolean[] wanted = {false};
        ImageRenderer renderer = new ImageRenderer(new GPUImageFilter());
        renderer.setFiltFrameListener(new FiltFrameListener() {
            @Override
            public boolean needCallback() {
                return wanted[0];
            }

            @Override
            public void onFiltFrameDraw(Bitmap bitmap) {
                drawn[0] = bitmap;
            }
        });
        renderer.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), false);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 50, 50);
        renderer.onDrawFrame(null);
        // needCallback is false, so the draw gives no bitmap.
        assertNull(drawn[0]);

        wanted[0] = true;
        renderer.onDrawFrame(null);
        // The bitmap has the picture's 200x100 size, not the 50x50 surface.
        assertEquals(200, drawn[0].getWidth());
        assertEquals(100, drawn[0].getHeight());
    }

    @Test
    public void viewBuildsWithoutGlAndOffScreenRenderingGivesNothing() {
        Application app = TestDevice.prepare();
        GPUImageView view = new GPUImageView(app);
        view.setImage(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        view.setSelectiveBlurEnable(true);
        // The view builds, and enabling selective blur creates its filter, without any GL.
        assertNotNull(view.getSelectiveBlurFilter());

        // Off-screen rendering returns null on this host instead of throwing.
        assertNull(view.getGPUImage().getExternalBitmapWithFilterApplied(
                Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), new GPUImageFilter()));
    }
}
