/*
 * Runs four passes over the incoming texture. First, mFilterGroup345 and mFilter6 each render the
 * original input into their own offscreen texture. Next, mFilter7 merges those two results into a
 * third texture. Finally, mFilter8 draws that third texture into the framebuffer given by
 * setTargetFrameId. The shader pair passed to the superclass only copies texture coordinates and
 * samples the input unchanged; the effect comes from the children, whose lifecycle calls are
 * forwarded by hand. setTargetFrameId and onOutputSizeChanged must both be called before onDraw.
 */
package com.miritix.camera.android.artfilter.filters.artfilter4_lively;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.utils.Filter567Factory;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class CompoFilter2 extends GPUImageFilter {
    private BaseFilterGroup567 mFilterGroup345;
    /**
     * These names are fully qualified because this package has its own Filter8 and Filter9.
     * mFilter6 and mFilter7 are the common versions, while mFilter8 is the local Filter8.
     */
    private com.miritix.camera.android.artfilter.filters.common.Filter8 mFilter6;
    private com.miritix.camera.android.artfilter.filters.common.Filter9 mFilter7;
    
    private Filter8 mFilter8;
    /**
     * Holds the caller's array itself, so element 0 is read at draw time rather than at the call.
     * It stays null until setTargetFrameId runs, and onDraw reads it in its last pass.
     */
    private int[] outputFrameBufferId;
    
    public CompoFilter2(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        
        mFilterGroup345 = Filter567Factory.getFilter567(context, 2.0f);
        mFilter6 = new com.miritix.camera.android.artfilter.filters.common.Filter8(context, -4.0f, 1.0f);
        mFilter7 = new com.miritix.camera.android.artfilter.filters.common.Filter9(context);
        // Unlike the common Filter8 above, which takes two float values, this one takes a drawable
        // resource id.
        mFilter8 = new Filter8(context, R.drawable.art_filter_chalk);
    }

    public void setTargetFrameId(int[] mFrameBufferId) {
        outputFrameBufferId = mFrameBufferId;
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterGroup345.onInit();
        mFilter6.onInit();
        mFilter7.onInit();
        mFilter8.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mFilterGroup345.onInitialized();
        mFilter6.onInitialized();
        mFilter7.onInitialized();
        mFilter8.onInitialized();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        mFilterGroup345.onOutputSizeChanged(width, height);
        mFilter6.onOutputSizeChanged(width, height);
        mFilter7.onOutputSizeChanged(width, height);
        mFilter8.onOutputSizeChanged(width, height);
        // Only the first pair, which receives mFilterGroup345's output, is created with the
        // isSupportGLExtensions flag.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1, isSupportGLExtensions);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
            final FloatBuffer textureBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        
        // The group is also given the id of the framebuffer it is drawing into, on top of the bind
        // above.
        mFilterGroup345.setTargetFrameId(frameBufferId1[0]);
        mFilterGroup345.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        
        // mFilter6 also reads the original input, not the first pass's result.
        mFilter6.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        
        // No glViewport call here: the output-size viewport from the previous pass still applies,
        // since all three textures share that size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        
        // mFilter7 takes the mFilterGroup345 result as its second texture, with this filter's
        // rotation and flip flags, and the mFilter6 result as its main input.
        mFilter7.setTexture2(textureId1[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter7.onDraw(textureId2[0], cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        
        // The final pass writes to the caller's framebuffer. Under ArtFilter4 that is its first
        // framebuffer, so this chain's result becomes ArtFilter4's textureId1.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFrameBufferId[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // This pass issues no glClear; ArtFilter4 clears its first framebuffer before running the
        // chain.
        mFilter8.onDraw(textureId3[0], cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
   
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFilterGroup345 != null) {
            mFilterGroup345.onDestroy();
        }
        
        if (mFilter6 != null) {
            mFilter6.onDestroy();
        }
        
        if (mFilter7 != null) {
            mFilter7.onDestroy();
        }
        
        if (mFilter8 != null) {
            mFilter8.onDestroy();
        }

        // Each id is reset to -1 rather than dropping the array, so a repeated onDestroy skips the
        // GL deletes.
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
    /**
     * These use the same one-element-array scheme as ArtFilter4, where -1 means the object does
     * not exist yet.
     */
    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};

    private int[] frameBufferId2 = {-1};
    private int[] textureId2 = {-1};
    
    private int[] frameBufferId3 = {-1};
    private int[] textureId3 = {-1};
}
