/*
 * Renders the lively art effect in four passes. A CompoFilter1 chain renders the input into the
 * first framebuffer. Filter9 renders the same input into the second framebuffer. Filter10 combines
 * the two resulting textures into the third, and a default-constructed GPUImageFilter draws that
 * third texture to the caller's target framebuffer or to framebuffer 0. The children are never
 * passed to addFilter, so every lifecycle call is forwarded to them by hand and must be kept in
 * step if a child is added. onOutputSizeChanged must run before onDraw.
 */
package com.miritix.camera.android.artfilter.filters.artfilter4_lively;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class ArtFilter4 extends ArtFilterGPUImageFilterGroup {
    /**
     * Each id is kept in a one-element array because the GL calls here take int arrays. -1 means
     * the object has not been created yet, and onDestroy sets these arrays to null.
     */
    private int[] frameBufferId1 = {-1};
    private int[] textureId1 = {-1};

    private int[] frameBufferId2 = {-1};
    private int[] textureId2 = {-1};

    private int[] frameBufferId3 = {-1};
    private int[] textureId3 = {-1};
    
    private CompoFilter1 mFilter1;
    private Filter9 mFilter9;
    private Filter10 mFilter10;
    private GPUImageFilter mFilter11;
  
    public ArtFilter4(Context context) {
        mFilter1 = new CompoFilter1(context);
        mFilter9 = new Filter9(context);
        setIdentifyListener(mFilter9);
        // Applies saturation progress 60 at construction, after Filter9 has been registered with
        // setIdentifyListener.
        saturationChange(60);
        
        mFilter10 = new Filter10(context);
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
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        mFilter1.onOutputSizeChanged(width, height);
        mFilter9.onOutputSizeChanged(width, height);
        mFilter10.onOutputSizeChanged(width, height);
        mFilter11.onOutputSizeChanged(width, height);
        // All three framebuffer/texture pairs are sized to the output, so every pass below uses
        // the same full-size viewport.
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1, textureId1);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
            final FloatBuffer textureBuffer) {
        // onDestroy sets these arrays to null, so a draw after destruction returns before touching
        // GL.
        if (frameBufferId1 == null || frameBufferId2 == null || frameBufferId3 == null) {
            return;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        
        // CompoFilter1 forwards this array to its CompoFilter2 stage, which binds
        // frameBufferId1[0] for its last pass. The chain's result therefore lands in the texture
        // paired with frameBufferId1.
        mFilter1.setTargetFrameId(frameBufferId1);
        mFilter1.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        
        // Filter9 reads the original input, not the CompoFilter1 result, so the second texture is
        // a separate rendering of the same frame.
        mFilter9.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
           
        // Filter10 reads the Filter9 output as its second texture, using this group's rotation and
        // flip flags, and the CompoFilter1 output as its main input. Both earlier passes must have
        // finished before this one.
        mFilter10.setTexture2(textureId2[0], mRotation, mFlipHorizontal, mFlipVertical);
        mFilter10.onDraw(textureId1[0], cubeBuffer, textureBuffer);
      
        // A value of -1 means no downstream framebuffer was given through
        // setLastOutputFramBufferId, so the result goes to the default framebuffer 0.
        if (mArtFilterLastOutputFramBufferId != -1) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        
        // No viewport is set here, so this pass keeps the output-size viewport set before the
        // third pass.
        mFilter11.onDraw(textureId3[0], cubeBuffer, textureBuffer);
    }
    
    @Override
    public boolean isSupportSaturation(){
        return true;
    }
    
    @Override
    public boolean isSupportContrast(){
        return false;
    }
    
    @Override
    public void setLastOutputFramBufferId(int framBufferId) {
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
        
        // Deleting each object and then nulling its array makes a repeated onDestroy skip the GL
        // deletes.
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
