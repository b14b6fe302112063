/*
 * Renders three passes from one input texture. A factory-built filter group draws into the first
 * offscreen texture, and Filter8 draws the same input into a second one. Filter9 then combines
 * both into the final target. The superclass gets pass-through shaders, because the child filters
 * do the real drawing. The offscreen framebuffers and textures are created in onOutputSizeChanged,
 * which must run before onDraw, and deleted in onDestroy. Each lifecycle call (init, initialized,
 * resize, destroy) is forwarded to all three children in the same order.
 */
package com.miritix.camera.android.artfilter.filters.artfilter12_flow;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.filters.common.Filter8;
import com.miritix.camera.android.artfilter.filters.common.Filter9;
import com.miritix.camera.android.artfilter.utils.Filter567Factory;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class CompoFilter extends ArtGpuImageFilter {
    /**
     * First pass, built by Filter567Factory with a parameter of 2f; its output lands in
     * textureId1.
     */
    private BaseFilterGroup567 mFilterGroup456;
    /**
     * Second pass; it reads the original input, not the first pass's result, and writes to
     * textureId2.
     */
    private Filter8 mFilter7;
    /**
     * Final pass; it takes textureId2 as its main input and textureId1 as its second texture.
     */
    private Filter9 mFilter8;


    public CompoFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        mFilterGroup456 = Filter567Factory.getFilter567(context, 2f);
        mFilter7 = new Filter8(context, -4.0F, 1.0F);
        mFilter8 = new Filter9(context, 3.0F);
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterGroup456.onInit();
        mFilter7.onInit();
        mFilter8.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mFilterGroup456.onInitialized();
        mFilter7.onInitialized();
        mFilter8.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        mFilterGroup456.onOutputSizeChanged(width, height);
        mFilter7.onOutputSizeChanged(width, height);
        mFilter8.onOutputSizeChanged(width, height);
        // The first target is created with the extension flag passed through and the second
        // without it. Both use the full output size, so one viewport fits every pass.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1, isSupportGLExtensions);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
    }

    /**
     * These are one-element arrays because the GLES20 delete calls take an array plus an offset.
     * The value -1 means not yet created, and onDestroy checks for it.
     */
    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};
    private int[] frameBufferId2 = {-1};
    private int[] textureId2 = {-1};

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {

        // Pass one: bind FBO 1, clear it to transparent black, and let the filter group render
        // into it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        // 显示窗口设为FBO的尺寸
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The group is told which framebuffer is bound so that its last step targets
        // frameBufferId1 rather than the default framebuffer.
        mFilterGroup456.setTargetFrameId(frameBufferId1[0]);
        mFilterGroup456.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Pass two renders into FBO 2 from the same source texture that pass one used.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
        // 显示窗口设为FBO的尺寸
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mFilter7.onDraw(textureId, cubeBuffer, textureBuffer);

        // -1 means no output target was supplied, so the last pass draws to the default
        // framebuffer (0).
        if (mArtFilterLastOutputFramBufferId != -1) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        // textureId1 is sent as the second input with the current rotation and flip state, so both
        // inputs are sampled with the same orientation.
        mFilter8.setTexture2(textureId1[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter8.onDraw(textureId2[0], cubeBuffer, textureBuffer);
    }

    @Override
    public void setLastOutputFramBufferId(int id) {
        // ArtFilter12 calls this so the final pass writes into the group's chosen output
        // framebuffer.
        mArtFilterLastOutputFramBufferId = id;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFilterGroup456 != null) {
            mFilterGroup456.onDestroy();
        }
        if (mFilter7 != null) {
            mFilter7.onDestroy();
        }
        if (mFilter8 != null) {
            mFilter8.onDestroy();
        }
        // Each resource is deleted only if it was created, then reset to -1, so calling onDestroy
        // twice does not delete a name twice.
        if (frameBufferId1[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId1.length, frameBufferId1, 0);
            frameBufferId1[0] = -1;
        }
        if (frameBufferId2[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId2.length, frameBufferId2, 0);
            frameBufferId2[0] = -1;
        }
        if (textureId1[0] != -1) {
            GLES20.glDeleteTextures(textureId1.length, textureId1, 0);
            textureId1[0] = -1;
        }
        if (textureId2[0] != -1) {
            GLES20.glDeleteTextures(textureId2.length, textureId2, 0);
            textureId2[0] = -1;
        }
    }
}
