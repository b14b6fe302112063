/*
 * Renders the comics look in four passes over three offscreen targets. The input goes through a
 * factory-made group into the first target and, separately, through a Filter8 built with -4 and 1
 * into the second. The common Filter9 then blends the two, taking the first as its second texture,
 * into the third, and this package's own Filter9 draws the third onto the outer target or the
 * default framebuffer. Sub-filters follow this filter's init, size and destroy calls, and
 * onOutputSizeChanged must run before onDraw because it creates the targets the draw binds.
 */
package com.miritix.camera.android.artfilter.filters.artfilter7_comics;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.filters.common.Filter8;
import com.miritix.camera.android.artfilter.utils.Filter567Factory;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class CompoFilter extends ArtGpuImageFilter {
    public CompoFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        mFilterGroup456 = Filter567Factory.getFilter567(context, 2f);
        mFilter7 = new Filter8(context, -4f, 1f);
        // Written out in full because the plain name Filter9 below resolves to the class in this
        // package; the field names do not match the type names.
        mFilter8 = new com.miritix.camera.android.artfilter.filters.common.Filter9(context);
        mFilter9 = new Filter9(context);
    }

    /**
     * Each id holder starts at -1, meaning not allocated; onDestroy deletes only holders that
     * differ from -1 and then resets them, so a second destroy does nothing.
     */
    private int[] frameBufferId1 = new int[]{
            -1
    };
    private int[] textureId1 = new int[]{
            -1
    };
    private BaseFilterGroup567 mFilterGroup456;
    private int[] frameBufferId2 = new int[]{
            -1
    };
    private int[] textureId2 = new int[]{
            -1
    };
    private Filter8 mFilter7;
    private int[] frameBufferId3 = new int[]{
            -1
    };
    private int[] textureId3 = new int[]{
            -1
    };
    private com.miritix.camera.android.artfilter.filters.common.Filter9 mFilter8;
    private Filter9 mFilter9;

    @Override
    public void onInit() {
        super.onInit();
        mFilterGroup456.onInit();
        mFilter7.onInit();
        mFilter8.onInit();
        mFilter9.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mFilterGroup456.onInitialized();
        mFilter7.onInitialized();
        mFilter8.onInitialized();
        mFilter9.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        mFilterGroup456.onOutputSizeChanged(width, height);
        mFilter7.onOutputSizeChanged(width, height);
        mFilter8.onOutputSizeChanged(width, height);
        mFilter9.onOutputSizeChanged(width, height);
        // The targets match the output size each pass draws at; only the first call passes the
        // extension flag.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1, isSupportGLExtensions);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
                frameBufferId1[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);
        // The group is given the same framebuffer id bound just above as the place its result must
        // land.
        mFilterGroup456.setTargetFrameId(frameBufferId1[0]);
        mFilterGroup456.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
                frameBufferId2[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);
        // This pass also reads the original input, not the group's result, so both intermediate
        // images come from the same source.
        mFilter7.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Combine the two intermediate textures
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        // The first target's texture goes in as the second input, with the current rotation and
        // flips, while the second target's texture is the main input; the viewport is still the
        // one set for the previous pass.
        mFilter8.setTexture2(textureId1[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter8.onDraw(textureId2[0], cubeBuffer, textureBuffer);

        // -1 means no outer target was set, so the result goes to the default framebuffer 0.
        if (mArtFilterLastOutputFramBufferId != -1) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0, 0, 0, 0);
        mFilter9.onDraw(textureId3[0], cubeBuffer, textureBuffer);
    }

    @Override
    public void setLastOutputFramBufferId(int lastOutputFramBufferId) {
        // Only stored here; the value is read at the next onDraw when choosing where the last pass
        // draws.
        mArtFilterLastOutputFramBufferId = lastOutputFramBufferId;
    }

    @Override
    public void onDestroy() {
        // Sub-filters are destroyed before the framebuffers and textures this filter owns are
        // deleted.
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

        if (mFilter9 != null) {
            mFilter9.onDestroy();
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
