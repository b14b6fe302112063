/*
 * Checks Utils' texture-coordinate tables for each rotation and flip in both vertex orders. It
 * also checks that rotating a cropped table in place keeps the crop, and that the read-pixel
 * rectangle is transposed only when the coordinates run sideways. A last test checks that
 * OpenGlUtils names frame buffers and textures once and keeps those names on a resize. Inputs come
 * from coord or literal arrays, and whole arrays or rectangles are compared.
 */
package com.miritix.camera.android.filter.utils;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Texture coordinate tables, read rectangles and frame buffer names.
 */
@RunWith(RobolectricTestRunner.class)
public class TextureCoordTest {

    /**
     * Fixes the vertex order at ABDC, so the tables below differ only by flip and rotation.
     */
    private static float[] coord(boolean flipH, boolean flipV, int rotation) {
        return Utils.getTextureCoord(flipH, flipV, rotation, Utils.VERTEX_MODE.ABDC);
    }

    @Test
    public void rotationsAndFlipsGiveTheGpuImageTables() {
        // A delta of 0 is enough here because every entry in these tables is exactly 0 or 1.
        assertArrayEquals(new float[]{0, 1, 1, 1, 0, 0, 1, 0}, coord(false, false, 0), 0);
        assertArrayEquals(new float[]{1, 1, 1, 0, 0, 1, 0, 0}, coord(false, false, 90), 0);
        assertArrayEquals(new float[]{1, 0, 0, 0, 1, 1, 0, 1}, coord(false, false, 180), 0);
        assertArrayEquals(new float[]{0, 0, 0, 1, 1, 0, 1, 1}, coord(false, false, 270), 0);
        // flips mirror the coordinates after the turn
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 1, 1}, coord(false, true, 0), 0);
        assertArrayEquals(new float[]{0, 1, 0, 0, 1, 1, 1, 0}, coord(true, false, 90), 0);
        // the fan order holds the same corners round the quad
        assertArrayEquals(new float[]{0, 1, 1, 1, 1, 0, 0, 0},
                Utils.getTextureCoord(false, false, 0, Utils.VERTEX_MODE.ABCD), 0);
    }

    @Test
    public void turningAndFlippingACropKeepsTheCrop() {
        // x cropped to 0..0.8 as the camera's crop does
        float[] crop = {0, 0, 0.8f, 0, 0, 1, 0.8f, 1};
        // getRotationTextureCoord writes into crop itself, so the second call starts from the
        // mirrored table; the horizontal flip swaps 0 and 0.8 in each x and keeps each y.
        Utils.getRotationTextureCoord(crop, true, false, 0, Utils.VERTEX_MODE.ABDC);
        assertArrayEquals(new float[]{0.8f, 0, 0, 0, 0.8f, 1, 0, 1}, crop, 1e-6f);
        // 360 + 90 must act as a quarter turn, and the crop's 0.8 stays on the x entries of the
        // turned table.
        Utils.getRotationTextureCoord(crop, false, false, 360 + 90, Utils.VERTEX_MODE.ABDC);
        assertArrayEquals(new float[]{0, 0, 0, 1, 0.8f, 0, 0.8f, 1}, crop, 1e-6f);
    }

    @Test
    public void readRectIsTransposedOnlyForSidewaysCoordinates() {
        Rect rect = new Rect(10, 20, 30, 60);
        // Flipping both ways leaves the coordinates upright, so the rectangle is unchanged.
        Utils.countReadPixelRect(rect, 0, false, false, coord(true, true, 0), Utils.VERTEX_MODE.ABDC);
        assertEquals(new Rect(10, 20, 30, 60), rect);
        // At 270 degrees the table runs sideways, so the x and y edges swap: (10, 20, 30, 60)
        // becomes (20, 10, 60, 30).
        Utils.countReadPixelRect(rect, 0, false, false, coord(false, false, 270), Utils.VERTEX_MODE.ABDC);
        assertEquals(new Rect(20, 10, 60, 30), rect);
        // a turn given separately counts as well: 90 + 270 is upright again
        Utils.countReadPixelRect(rect, 90, false, false, coord(false, false, 270), Utils.VERTEX_MODE.ABDC);
        assertEquals(new Rect(20, 10, 60, 30), rect);
    }

    @Test
    public void frameBuffersAreNamedOnceAndReusedOnResize() {
        int[] frameBuffers = {OpenGlUtils.NO_TEXTURE, OpenGlUtils.NO_TEXTURE};
        int[] textures = {OpenGlUtils.NO_TEXTURE, OpenGlUtils.NO_TEXTURE};
        // Both arrays start as NO_TEXTURE, and the asserts show that the call replaces each slot
        // with a distinct name; the clones keep those names for the later comparison.
        OpenGlUtils.bindFrameBufferToTexture(640, 480, frameBuffers, textures);
        int[] named = frameBuffers.clone();
        int[] namedTextures = textures.clone();
        assertNotEquals(OpenGlUtils.NO_TEXTURE, named[0]);
        assertNotEquals(named[0], named[1]);
        assertNotEquals(namedTextures[0], namedTextures[1]);

        // The resize call gets a larger size and true, and both arrays must still hold the same
        // names afterwards.
        OpenGlUtils.bindFrameBufferToTexture(1280, 960, frameBuffers, textures, true);
        assertArrayEquals(named, frameBuffers);
        assertArrayEquals(namedTextures, textures);
    }
}
