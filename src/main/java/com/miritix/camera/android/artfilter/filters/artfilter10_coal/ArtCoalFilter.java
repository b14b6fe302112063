/*
 * Coal art effect built as a four-stage render pipeline over three offscreen framebuffer/texture
 * pairs. onDraw renders the input through CompoFilter1 into the first pair and through Filter9
 * into the second. Filter10 then takes both results as its two textures and draws into the third.
 * A plain GPUImageFilter copies that result into the framebuffer set by setLastOutputFramBufferId,
 * or into the default framebuffer when that is -1. Lifecycle calls are forwarded to all four
 * sub-filters; onOutputSizeChanged must run before onDraw to create the buffers, and onDestroy
 * deletes them.
 */
package com.miritix.camera.android.artfilter.filters.artfilter10_coal;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

/**
 * 煤炭滤镜
 */

public class ArtCoalFilter extends ArtFilterGPUImageFilterGroup {
    private CompoFilter1 mFilter1;
    private Filter10 mFilter10;
    private GPUImageFilter mFilter11;

    /**
     * Each one-element array holds a GL id: -1 before onOutputSizeChanged and null after
     * onDestroy. Pair n is written in pass n of onDraw.
     */
    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};
    private int[] frameBufferId2 = {-1};
    private int[] textureId2 = {-1};
    private int[] frameBufferId3 = {-1};
    private int[] textureId3 = {-1};

    private Filter9 mFilter9;

    public ArtCoalFilter(Context c) {
        mFilter1 = new CompoFilter1(c);
        mFilter9 = new Filter9(c);
        // Filter9 becomes the identify listener before the starting saturation and contrast values
        // of 50 and 49 are applied.
        setIdentifyListener(mFilter9);
        saturationChange(50);
        contrastChange(49);
        mFilter10 = new Filter10(c);

        // Plain GPUImageFilter used only to copy the final texture to the output target.
        mFilter11 = new GPUImageFilter();
    }


    @Override
    public void onInit() {
        super.onInit();
        mFilter1.onInit();
        mFilter9.onInit();
        mFilter10.onInit();
        mFilter11.onInit();

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mFilter1.onInitialized();
        mFilter9.onInitialized();
        mFilter10.onInitialized();
        mFilter11.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        mFilter1.onOutputSizeChanged(width, height);
        mFilter9.onOutputSizeChanged(width, height);
        mFilter10.onOutputSizeChanged(width, height);
        mFilter11.onOutputSizeChanged(width, height);
        // 大小改变的时候，重新创建Frame和Texture对象
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);
    }


    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // After onDestroy the arrays are null, so drawing stops here instead of binding deleted
        // objects.
        if (frameBufferId1 == null || frameBufferId2 == null || frameBufferId3 == null)
            return;

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // CompoFilter2 inside mFilter1 binds this array's id for its last pass, so the chain's
        // output lands in textureId1.
        mFilter1.setTargetFrameId(frameBufferId1);
        mFilter1.onDraw(textureId, cubeBuffer, textureBuffer);
        // 立即释放
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Filter9 reads the original input, not the pass 1 result, and renders into textureId2.
        mFilter9.onDraw(textureId, cubeBuffer, textureBuffer);
        // 立即释放
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Filter10 takes the pass 1 result as its main input and the pass 2 result as its second
        // texture, using the group's rotation and flip.
        mFilter10.setTexture2(textureId2[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter10.onDraw(textureId1[0], cubeBuffer, textureBuffer);
        // The final copy goes to the caller's framebuffer when one was set, otherwise to the
        // default framebuffer 0.
        if (mArtFilterLastOutputFramBufferId != -1) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        mFilter11.onDraw(textureId3[0], cubeBuffer, textureBuffer);
    }

    @Override
    public boolean isSupportSaturation() {
        return true;
    }

    @Override
    public boolean isSupportContrast() {
        return false;
    }

    @Override
    public void setLastOutputFramBufferId(int framBufferId) {
        // Stores the target read by the final copy in onDraw; -1 means the default framebuffer.
        mArtFilterLastOutputFramBufferId = framBufferId;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFilter1 != null) {
            mFilter1.onDestroy();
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
        // Each array is nulled after its delete, so a repeated onDestroy skips the deletes and
        // onDraw returns early.
        if (textureId1 != null) {
            GLES20.glDeleteTextures(textureId1.length, textureId1, 0);
            textureId1 = null;
        }
        if (frameBufferId1 != null) {
            GLES20.glDeleteFramebuffers(frameBufferId1.length, frameBufferId1, 0);
            frameBufferId1 = null;
        }
        if (textureId2 != null) {
            GLES20.glDeleteTextures(textureId2.length, textureId2, 0);
            textureId2 = null;
        }
        if (frameBufferId2 != null) {
            GLES20.glDeleteFramebuffers(frameBufferId2.length, frameBufferId2, 0);
            frameBufferId2 = null;
        }
        if (textureId3 != null) {
            GLES20.glDeleteTextures(textureId3.length, textureId3, 0);
            textureId3 = null;
        }
        if (frameBufferId3 != null) {
            GLES20.glDeleteFramebuffers(frameBufferId3.length, frameBufferId3, 0);
            frameBufferId3 = null;
        }

    }
}
