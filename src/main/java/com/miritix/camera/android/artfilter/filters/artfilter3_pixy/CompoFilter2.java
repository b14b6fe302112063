/*
 * Runs five render passes per frame, each into its own offscreen framebuffer and texture pair,
 * ending in a framebuffer chosen by the owner. FilterGroup567 and Filter8 each render the input
 * separately into textures 1 and 2. Filter9 combines them into texture 3, Filter10 turns texture 3
 * into texture 4, and Filter11 draws texture 4 into outputFrameBufferId. The four pairs are
 * created at the output size in onOutputSizeChanged and freed in onDestroy, and setTargetFrameId
 * must be called before onDraw.
 */
package com.miritix.camera.android.artfilter.filters.artfilter3_pixy;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.filters.common.Filter8;
import com.miritix.camera.android.artfilter.filters.common.Filter9;
import com.miritix.camera.android.artfilter.utils.Filter567Factory;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

/**
 * 组合滤镜模板
 * (FilterGroup567, Filter8, Filter9, Filter10, Filter11)
 */
public class CompoFilter2 extends GPUImageFilter {
    /**
     * One-element id arrays are filled by OpenGlUtils; -1 marks a pair that was never created or
     * was already deleted, which onDestroy relies on.
     */
    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};
    private int[] frameBufferId2 = {-1};
    private int[] textureId2 = {-1};
    private int[] frameBufferId3 = {-1};
    private int[] textureId3 = {-1};
    private int[] frameBufferId4 = {-1};
    private int[] textureId4 = {-1};

    /**
     * Held by reference, not copied: FilterGroup4_11 passes CompoFilter1's array, so the id read
     * at draw time is whatever that array holds then. It stays null until setTargetFrameId runs.
     */
    private int[] outputFrameBufferId;

    private BaseFilterGroup567 mFilterGroup567;
    private Filter8 mFilter8;
    private Filter9 mFilter9;
    private Filter10 mFilter10;
    private Filter11 mFilter11;

    public CompoFilter2(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        mFilterGroup567 = Filter567Factory.getFilter567(context, 2.0f);
        mFilter8 = new Filter8(context, -4.0f, 1.0f);
        mFilter9 = new Filter9(context);
        mFilter10 = new Filter10(context);
        mFilter11 = new Filter11(context);
    }

    public void setTargetFrameId(int[] targetFramBufferId) {
        this.outputFrameBufferId = targetFramBufferId;
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterGroup567.onInit();
        mFilter8.onInit();
        mFilter9.onInit();
        mFilter10.onInit();
        mFilter11.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mFilterGroup567.onInitialized();
        mFilter8.onInitialized();
        mFilter9.onInitialized();
        mFilter10.onInitialized();
        mFilter11.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        mFilterGroup567.onOutputSizeChanged(width, height);
        mFilter8.onOutputSizeChanged(width, height);
        mFilter9.onOutputSizeChanged(width, height);
        mFilter10.onOutputSizeChanged(width, height);
        mFilter11.onOutputSizeChanged(width, height);
        // Only the first pair passes isSupportGLExtensions; all four are sized to the current
        // output so each pass covers the whole frame.
        OpenGlUtils.bindFrameBufferToTexture(width, height, this.frameBufferId1, this.textureId1, this.isSupportGLExtensions);
        OpenGlUtils.bindFrameBufferToTexture(width, height, this.frameBufferId2, this.textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, this.frameBufferId3, this.textureId3);
        OpenGlUtils.bindFrameBufferToTexture(width, height, this.frameBufferId4, this.textureId4);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Pass 1: FilterGroup567 renders the raw input into texture 1. The target is bound and
        // cleared to transparent black first so leftovers from the previous frame do not show
        // through, and the group is also told fb1's id as its target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mFilterGroup567.setTargetFrameId(frameBufferId1[0]);
        mFilterGroup567.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Pass 2: Filter8 renders the same raw input, not pass 1's result, into texture 2.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mFilter8.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Pass 3 keeps the viewport from pass 2, which already matches the output size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Filter9 takes texture 2 as its main input and texture 1 as its second texture, so the
        // two independent results meet here; its output goes to texture 3.
        mFilter9.setTexture2(textureId1[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter9.onDraw(textureId2[0], cubeBuffer, textureBuffer);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Pass 4: Filter10 reads texture 3 and writes texture 4.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId4[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0f);
        mFilter10.onDraw(textureId3[0], cubeBuffer, textureBuffer);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Pass 5 draws into the owner's framebuffer; with the sharing set up by CompoFilter1, this
        // is CompoFilter1's textureId1, which Filter12 then reads.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFrameBufferId[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        mFilter11.onDraw(textureId4[0], cubeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        // Sub-filters are destroyed before the framebuffers and textures. Each delete is guarded
        // by -1 and followed by a reset, so calling onDestroy again, or before
        // onOutputSizeChanged, deletes nothing twice.
        super.onDestroy();
        if (mFilterGroup567 != null) {
            mFilterGroup567.onDestroy();
        }
        if (mFilter8 != null) {
            mFilter8.onDestroy();
        }
        if (mFilter9 != null) {
            mFilter9.onDestroy();
        }
        if (mFilter10 != null) {
            mFilter10.onDestroy();
        }
        if (mFilter11 != null) {
            mFilter11.onDestroy();
        }
        if (frameBufferId1[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId1.length, frameBufferId1, 0);
            frameBufferId1[0] = -1;
        }
        if (frameBufferId2[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId2.length, frameBufferId2, 0);
            frameBufferId2[0] = -1;
        }
        if (frameBufferId3[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId3.length, frameBufferId3, 0);
            frameBufferId3[0] = -1;
        }
        if (frameBufferId4[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId4.length, frameBufferId4, 0);
            frameBufferId4[0] = -1;
        }
        if (textureId1[0] != -1) {
            GLES20.glDeleteTextures(textureId1.length, textureId1, 0);
            textureId1[0] = -1;
        }
        if (textureId2[0] != -1) {
            GLES20.glDeleteTextures(textureId2.length, textureId2, 0);
            textureId2[0] = -1;
        }
        if (textureId3[0] != -1) {
            GLES20.glDeleteTextures(textureId3.length, textureId3, 0);
            textureId3[0] = -1;
        }
        if (textureId4[0] != -1) {
            GLES20.glDeleteTextures(textureId4.length, textureId4, 0);
            textureId4[0] = -1;
        }

    }
}
