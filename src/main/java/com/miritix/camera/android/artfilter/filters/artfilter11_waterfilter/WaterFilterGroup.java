/*
 * Builds the water effect from three offscreen passes plus a final copy. CompoFilter2 renders the
 * input into the first target, and ArtLookupFilter renders the same input into the second.
 * Filter12 then draws the first, with the second as its texture2, into the third. A plain
 * GPUImageFilter draws the third texture into the framebuffer set by setLastOutputFramBufferId, or
 * into framebuffer 0 when that id is -1. The children are not added to the group, so init, size
 * and destroy calls are forwarded to each one here.
 */
package com.miritix.camera.android.artfilter.filters.artfilter11_waterfilter;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.artfilter3_pixy.Filter12;
import com.miritix.camera.android.artfilter.filters.common.ArtLookupFilter;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class WaterFilterGroup extends ArtFilterGPUImageFilterGroup {

    private final CompoFilter2 compoFilter2;
    private final ArtLookupFilter artLookupFilter;
    private final Filter12 colourBlendFilter;
    /**
     * A plain GPUImageFilter used only for the last draw, from the third target to the final
     * framebuffer.
     */
    private GPUImageFilter mFilter11;

    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};

    private int[] frameBufferId2 = {-1};
    private int[] textureId2 = {-1};

    private int[] frameBufferId3 = {-1};
    private int[] textureId3 = {-1};

    public WaterFilterGroup(Context context) {
        compoFilter2 = new CompoFilter2(context);
        artLookupFilter = new ArtLookupFilter(context, R.drawable.lut_redblue);
        setIdentifyListener(artLookupFilter);

        // Initial slider positions 62 and 49 go through the inherited saturation and contrast
        // handlers while the constructor runs, before colourBlendFilter and mFilter11 are
        // assigned.
        saturationChange(62);
        contrastChange(49);
        colourBlendFilter = new Filter12(context);
        mFilter11 = new GPUImageFilter();
    }

    @Override
    public boolean isSupportContrast() {
        return true;
    }

    @Override
    public boolean isSupportSaturation() {
        return true;
    }

    @Override
    public void onInit() {
        super.onInit();
        compoFilter2.onInit();
        artLookupFilter.onInit();
        colourBlendFilter.onInit();
        mFilter11.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        compoFilter2.onInitialized();
        artLookupFilter.onInitialized();
        colourBlendFilter.onInitialized();
        mFilter11.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        compoFilter2.onOutputSizeChanged(width, height);
        artLookupFilter.onOutputSizeChanged(width, height);
        colourBlendFilter.onOutputSizeChanged(width, height);
        mFilter11.onOutputSizeChanged(width, height);

        // The three targets are bound at the new output size; onDraw needs them, so this must run
        // before the first draw.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {

        if (frameBufferId1 == null || frameBufferId2 == null || frameBufferId3 == null) {
            return;
        }
        // frameBufferId1 textureId1
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Passing frameBufferId1 makes the inner CompoFilter's final pass bind and write into this
        // first target.
        compoFilter2.setTargetFrameId(frameBufferId1);
        compoFilter2.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        //--------------------- 101 end---------------------
        // frameBufferId2,textureId2
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The lookup reads the original input, not the first pass, so the first two passes are
        // independent of each other.
        artLookupFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        //--------------------- 102 end---------------------
        // frameBufferId3,textureId3
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The lookup result goes in as texture2 with this group's rotation and flips; the
        // CompoFilter2 result is the main input.
        colourBlendFilter.setTexture2(textureId2[0], mRotation, mFlipHorizontal, mFlipVertical);
        colourBlendFilter.onDraw(textureId1[0], cubeBuffer, textureBuffer);
        // The framebuffer is chosen before mFilter11 draws, so the copy below lands there while
        // the third target stays readable as a texture.
        if (mArtFilterLastOutputFramBufferId != -1) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        //--------------------- 103 end---------------------
        // mArtFilterLastOutputFramBufferId
        mFilter11.onDraw(textureId3[0], cubeBuffer, textureBuffer);
    }

    @Override
    public void setLastOutputFramBufferId(int fbid) {
        mArtFilterLastOutputFramBufferId = fbid;
    }

    @Override
    public void onDestroy() {
        // Children go first, then each framebuffer and texture still not -1 is deleted and set
        // back to -1, so repeating the call deletes nothing.
        super.onDestroy();
        if (compoFilter2 != null) {
            compoFilter2.onDestroy();
        }
        if (artLookupFilter != null) {
            artLookupFilter.onDestroy();
        }
        if (colourBlendFilter != null) {
            colourBlendFilter.onDestroy();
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
    }
}
