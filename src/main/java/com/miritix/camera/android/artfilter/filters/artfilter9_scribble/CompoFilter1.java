/*
 * Final stage of the scribble chain: it owns a CompoFilter2 and a Filter14 and runs them back to
 * back. On resize it allocates one offscreen framebuffer/texture pair and gives the id array to
 * CompoFilter2 as that pipeline's final target. At draw time Filter14 reads that texture and
 * writes into the framebuffer set through setLastOutputFramBufferId, or the default one.
 * onOutputSizeChanged must run before onDraw, because CompoFilter2 reads the target array while
 * drawing.
 */
package com.miritix.camera.android.artfilter.filters.artfilter9_scribble;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * 最后一级渲染的filter
 */
public class CompoFilter1 extends ArtGpuImageFilter {

    private CompoFilter2 mFilterGroup3_13;
    private Filter14 mFilter14;

    /**
     * Single-element arrays in the form the GL gen and delete calls take. -1 means not yet
     * allocated, which onDestroy checks.
     */
    private int[] frameBufferId1 = new int[]{-1};
    private int[] textureId1 = new int[]{-1};

    public CompoFilter1(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        mFilterGroup3_13 = new CompoFilter2(context);
        mFilter14 = new Filter14(context);
    }

    /**
     * Initializes itself and then both children. The children are plain fields rather than group
     * members, so each lifecycle call here forwards to them by hand.
     */
    @Override
    public void onInit() {
        super.onInit();
        mFilterGroup3_13.onInit();
        mFilter14.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mFilterGroup3_13.onInitialized();
        mFilter14.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        mFilterGroup3_13.onOutputSizeChanged(width, height);
        mFilter14.onOutputSizeChanged(width, height);

        // All three filters share one size, so the intermediate texture matches the output.
        // Passing the array rather than its element lets CompoFilter2 read, at draw time, the id
        // this call has just filled in.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1);
        if (mFilterGroup3_13 != null) {
            mFilterGroup3_13.setTargetFrameId(frameBufferId1);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        mFilterGroup3_13.onDraw(textureId, cubeBuffer, textureBuffer);
        // -1 means no target was set, so drawing falls back to framebuffer 0, the window surface.
        // The rebind is needed in either case because CompoFilter2 leaves its own target bound
        // when it returns.
        if (mArtFilterLastOutputFramBufferId != -1) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        // Filter14 samples textureId1, which CompoFilter2 has just filled, and draws into
        // whichever framebuffer was bound above.
        mFilter14.onDraw(textureId1[0], cubeBuffer, textureBuffer);
        int mWidth1 = getOutputWidth();
        int mHeight1 = getOutputHeight();
        Bitmap mBitmap = Bitmap.createBitmap(mWidth1, mHeight1, Bitmap.Config.ARGB_8888);
        IntBuffer ib = IntBuffer.allocate(mWidth1 * mHeight1);
        GLES20.glReadPixels(0, 0, mWidth1, mHeight1,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
        mBitmap.copyPixelsFromBuffer(ib);
        Log.d("adsf", "");
    }

    @Override
    public void setLastOutputFramBufferId(int frameBufferId) {
        this.mArtFilterLastOutputFramBufferId = frameBufferId;
    }

    /**
     * Each handle is reset to -1 after deletion, so a second onDestroy does not delete the same
     * names again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFilterGroup3_13 != null) {
            mFilterGroup3_13.onDestroy();
        }
        if (mFilter14 != null) {
            mFilter14.onDestroy();
        }
        if (frameBufferId1[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId1.length, frameBufferId1, 0);
            frameBufferId1[0] = -1;
        }

        if (textureId1[0] != -1) {
            GLES20.glDeleteTextures(textureId1.length, textureId1, 0);
            textureId1[0] = -1;
        }
    }
}
