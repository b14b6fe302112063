/*
 * Uses Probe filters to record which texture, frame buffer and texture coordinates each filter in
 * a GPUImageFilterGroup draws with. GL calls do nothing on this host, so only the ids and
 * coordinate arrays passed along can be compared. The group is sized, drawn, resized, extended and
 * destroyed in turn, and each step checks how its frame buffers are reused. Other tests cover the
 * order of the runOnDraw queue, which filters ImageRenderer destroys when its filter changes, and
 * how the selective blur's focus is normalised when copied.
 */
package com.miritix.camera.android.filter.core;

import com.miritix.camera.android.filter.image.ImageRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The filter group's frame buffers and draw order, the runOnDraw queue, the renderer's filter
 * swap and the blur parameters (GL calls do nothing here).
 */
@RunWith(RobolectricTestRunner.class)
public class FilterGroupTest {
    /**
     * Full-texture coordinates; FLIP has the same corners with y turned upside down.
     */
    private static final float[] NORMAL = {0, 1, 1, 1, 0, 0, 1, 0};
    private static final float[] FLIP = {0, 0, 1, 0, 0, 1, 1, 1};

    /** Remembers what it was last drawn with. */
    static class Probe extends GPUImageFilter {
        /**
         * Both stay -2 until the first draw.
         */
        int texture = -2;
        int target = -2;
        float[] coords = new float[8];
        int destroyed;

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
            texture = textureId;
            // Read after super.onDraw, so this is the target the group set for this filter.
            target = frameBufferBaseId;
            // Rewound first, since the buffer's position may have moved during drawing.
            textureBuffer.position(0);
            textureBuffer.get(coords);
        }

        @Override
        public void onDestroy() {
            // Counts calls without calling super, so a test can check each filter was destroyed
            // exactly once.
            destroyed++;
        }
    }

    private static GPUImageFilterGroup group(GPUImageFilter... filters) {
        // Copied into an ArrayList because Arrays.asList has a fixed size, and addFilter must be
        // able to grow the list.
        return new GPUImageFilterGroup(new ArrayList<>(Arrays.asList(filters)));
    }

    @Test
    public void eachFilterDrawsTheLastOnesFrameBufferAndTheLastDrawsToTheGroupTarget() {
        Probe a = new Probe(), b = new Probe(), c = new Probe();
        GPUImageFilterGroup group = group(a, b, c);
        group.init();
        group.setFrameBufferBaseId(77);
        group.onOutputSizeChanged(320, 240);
        assertEquals(240, c.getOutputHeight());

        group.onDraw(5, GPUImageFilter.createBuffer(GPUImageFilter.CUBE), GPUImageFilter.createBuffer(FLIP));
        // The first filter reads the group's input texture 5 with the caller's FLIP coordinates.
        assertEquals(5, a.texture);
        assertArrayEquals(FLIP, a.coords, 0);
        // Each filter except the last draws into its own non-zero frame buffer, and the next
        // filter reads that buffer's texture.
        assertNotEquals(0, a.target);
        assertNotEquals(a.target, b.target);
        assertNotEquals(5, b.texture);
        assertNotEquals(b.texture, c.texture);
        // The last filter draws into the base id the group was given.
        assertEquals(77, c.target);
        // frame buffers are drawn upside down: with two of them behind it the last turns nothing
        assertArrayEquals(NORMAL, b.coords, 0);
        assertArrayEquals(NORMAL, c.coords, 0);

        // a resize keeps the frame buffers, a filter more gets one more
        int first = b.texture;
        group.onOutputSizeChanged(640, 480);
        group.onDraw(5, GPUImageFilter.createBuffer(GPUImageFilter.CUBE), GPUImageFilter.createBuffer(FLIP));
        // Same filter count, so the second filter still reads the same frame buffer texture after
        // the resize.
        assertEquals(first, b.texture);

        Probe d = new Probe();
        group.addFilter(d);
        // d is initialised by hand before the resize that gives the group a fourth slot.
        d.init();
        group.onOutputSizeChanged(640, 480);
        group.onDraw(5, GPUImageFilter.createBuffer(GPUImageFilter.CUBE), GPUImageFilter.createBuffer(FLIP));
        // With three frame buffers behind it, an odd number, the last filter gets FLIP, while c
        // now draws to a frame buffer instead of 77.
        assertArrayEquals(FLIP, d.coords, 0);
        assertEquals(77, d.target);
        assertNotEquals(77, c.target);

        // the camera's group leaves the turn to the camera's own coordinates
        group.isCamera(true);
        group.onDraw(5, GPUImageFilter.createBuffer(GPUImageFilter.CUBE), GPUImageFilter.createBuffer(FLIP));
        // In camera mode, the last filter gets NORMAL where it got FLIP just above.
        assertArrayEquals(NORMAL, d.coords, 0);

        group.destroy();
        assertEquals(1, a.destroyed);
        // destroy() clears d's initialised state even though Probe.onDestroy skips super.
        assertFalse(d.isInitialized());
    }

    @Test
    public void queuedWorkRunsInOrderAtTheNextDrawOnly() {
        final List<String> log = new ArrayList<>();
        Probe probe = new Probe();
        probe.runOnDraw(() -> log.add("first"));
        probe.runOnDraw(() -> log.add("second"));
        probe.init();
        // Queued work does not run at init.
        assertTrue(log.isEmpty());

        probe.onDraw(1, GPUImageFilter.createBuffer(GPUImageFilter.CUBE), GPUImageFilter.createBuffer(NORMAL));
        probe.onDraw(1, GPUImageFilter.createBuffer(GPUImageFilter.CUBE), GPUImageFilter.createBuffer(NORMAL));
        // The first draw runs both in the order they were queued; the second draw repeats neither.
        assertEquals(Arrays.asList("first", "second"), log);
    }

    @Test
    public void rendererDestroysOnlyTheFiltersTheNewOneDoesNotUse() {
        Probe base = new Probe(), old = new Probe(), added = new Probe();
        ImageRenderer renderer = new ImageRenderer(group(base, old));
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 100, 50);

        renderer.setFilter(group(base, added), null);
        // setFilter only queues the swap; nothing is destroyed until the next draw.
        assertEquals(0, old.destroyed);
        renderer.onDrawFrame(null);
        assertEquals(1, old.destroyed);
        assertEquals(0, base.destroyed);
        // base is in both chains, so it survives; the new filter is initialised and sized to the
        // 100x50 surface.
        assertTrue(added.isInitialized());
        assertEquals(50, added.getOutputHeight());

        // the kept filter survives even when the new chain leaves it out
        renderer.setFilter(new Probe(), base);
        renderer.onDrawFrame(null);
        assertEquals(0, base.destroyed);
        assertEquals(1, added.destroyed);
    }

    @Test
    public void selectiveBlurKeepsItsFocusInViewProportionsWhenCopied() {
        GPUImageGaussianSelectiveBlurFilter blur = new GPUImageGaussianSelectiveBlurFilter();
        blur.init();
        blur.onOutputSizeChanged(200, 100);
        blur.setExcludeCirclePoint(50, 25);
        blur.setPressed(true);
        // Scaling the circle by 2 is accepted and scaling by 100 is refused.
        assertTrue(blur.scaleExcludeCircle(2f));
        assertFalse(blur.scaleExcludeCircle(100f));

        GPUImageGaussianSelectiveBlurFilter copy = GPUImageGaussianSelectiveBlurFilter.copyFrom(blur);
        SelectiveBlurFilterParam param = copy.getFilterParam();
        // The copy stores the point in proportions of the 200x100 view: 50/200 = 0.25 and 25/100 =
        // 0.25.
        assertEquals(0.25f, param.getExcludeCirclePointX(), 1e-6f);
        assertEquals(0.25f, param.getExcludeCirclePointY(), 1e-6f);
        assertEquals(0.8f, param.getExcludeCircleRadius(), 1e-6f);
        // The pressed state is not copied and stays on the original.
        assertFalse(copy.isPressed());
        assertTrue(blur.isPressed());
    }
}
