/*
 * Renders the grain look in two passes. FilterGroup4_11 draws the input into an offscreen target
 * set up in onOutputSizeChanged. Filter12 then takes that target's texture as its main input and
 * the original input as its second texture, and draws onto the outer target or the default
 * framebuffer. onOutputSizeChanged must run before onDraw, since the target is created there.
 */
package com.miritix.camera.android.artfilter.filters.artfilter8_grain;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class CompoFilter1 extends ArtGpuImageFilter {
    public CompoFilter1(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        mFilterGroup4_11 = new FilterGroup4_11(context);
        setIdentifyListener(mFilterGroup4_11);
        mFilter12 = new Filter12(context);
    }

    /**
     * -1 marks an unallocated id; onDestroy deletes only when it differs and resets it afterwards.
     */
    private int[] frameBufferId1 = new int[]{
            -1
    };
    private int[] textureId1 = new int[]{
            -1
    };
    private FilterGroup4_11 mFilterGroup4_11;
    private Filter12 mFilter12;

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

        // The target is allocated at output size, and the group receives the array itself, so it
        // reads the id through the same holder this filter deletes in onDestroy.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1);
        if (mFilterGroup4_11 != null) {
            mFilterGroup4_11.setTargetFrameId(frameBufferId1);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The group renders into frameBufferId1 set in onOutputSizeChanged
        mFilterGroup4_11.onDraw(textureId, cubeBuffer, textureBuffer);

        // The unfiltered input is passed as the second texture, with the current rotation and
        // flips.
        mFilter12.setTexture2(textureId, mRotation, mFlipHorizontal, mFlipVertical);

        // -1 means no outer target, so the last pass falls back to the default framebuffer 0.
        if (mArtFilterLastOutputFramBufferId != -1) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        // The group's result is the main input of the final pass.
        mFilter12.onDraw(textureId1[0], cubeBuffer, textureBuffer);
    }

    @Override
    public void setLastOutputFramBufferId(int lastOutputFramBufferId) {
        mArtFilterLastOutputFramBufferId = lastOutputFramBufferId;
    }

    @Override
    public void onDestroy() {
        // Sub-filters go first, then the owned framebuffer and texture.
        super.onDestroy();
        if (mFilterGroup4_11 != null) {
            mFilterGroup4_11.onDestroy();
        }

        if (mFilter12 != null) {
            mFilter12.onDestroy();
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
