/*
 * Combines two paths over the same input frame: FilterGroup4_11 renders into this class's own
 * offscreen texture, and Filter12 then draws that texture together with the untouched input into
 * the final target. The framebuffer id array is shared by reference with CompoFilter2 inside
 * FilterGroup4_11, so CompoFilter2 writes its last pass straight into textureId1. Sub-filters get
 * onInit and onInitialized, then onOutputSizeChanged before any onDraw, and onDestroy last.
 */
package com.miritix.camera.android.artfilter.filters.artfilter3_pixy;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

/**
 * 组合滤镜模板
 * (FilterGroup4_11, Filter12)
 */
public class CompoFilter1 extends ArtGpuImageFilter {
    /**
     * One-element arrays let OpenGlUtils fill in the generated ids and let the same array be
     * handed to CompoFilter2; -1 means not allocated.
     */
    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};

    private FilterGroup4_11 mFilterGroup4_11;
    private Filter12 mFilter12;

    public CompoFilter1(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        mFilterGroup4_11 = new FilterGroup4_11(context);
        mFilter12 = new Filter12(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterGroup4_11.onInit();
        mFilter12.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mFilterGroup4_11.onInitialized();
        mFilter12.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        mFilterGroup4_11.onOutputSizeChanged(width, height);
        mFilter12.onOutputSizeChanged(width, height);
        OpenGlUtils.bindFrameBufferToTexture(width, height, this.frameBufferId1, this.textureId1);
        if (mFilterGroup4_11 != null) {
            // Passes the array, not its value, so CompoFilter2 reads frameBufferId1[0] at draw
            // time and sees whatever id is current then.
            mFilterGroup4_11.setTargetFrameId(frameBufferId1);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {

        mFilterGroup4_11.onDraw(textureId, cubeBuffer, textureBuffer);

        // Filter12 gets the original input as its second texture, while its main input below is
        // the offscreen result of FilterGroup4_11.
        mFilter12.setTexture2(textureId, mRotation, mFlipHorizontal, mFlipVertical);
        // -1 means no target was given, so the result goes to the default framebuffer 0 instead.
        if (mArtFilterLastOutputFramBufferId != -1) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        mFilter12.onDraw(textureId1[0], cubeBuffer, textureBuffer);
    }

    @Override
    public void setLastOutputFramBufferId(int lastOutputFramBufferId) {
        mArtFilterLastOutputFramBufferId = lastOutputFramBufferId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFilterGroup4_11 != null) {
            mFilterGroup4_11.onDestroy();
        }
        if (mFilter12 != null) {
            mFilter12.onDestroy();
        }
        // The -1 checks skip ids that were never allocated, and the resets keep a second onDestroy
        // from deleting them again.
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
