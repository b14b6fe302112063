/*
 * Runs three GPU passes per frame. The 567 group and Filter8 each read the same input texture and
 * render into their own offscreen framebuffers, and Filter9 then blends the two results into the
 * final target. The offscreen framebuffers and textures are created in onOutputSizeChanged, so
 * that call has to come before onDraw, and onDestroy frees them. The final target is the id given
 * to setLastOutputFramBufferId, or the default framebuffer 0 when that id is -1. onDraw never
 * calls super.onDraw, so only the child filters render.
 */
package com.miritix.camera.android.artfilter.filters.artfilter5_paint;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.artfilter.filters.common.BaseFilterGroup567;
import com.miritix.camera.android.artfilter.filters.common.Filter8;
import com.miritix.camera.android.artfilter.filters.common.Filter9;
import com.miritix.camera.android.artfilter.utils.Filter567Factory;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

/**
 * 艺术滤镜中的第五个滤镜，由567组合滤镜、Filter8、Filter9共同实现增强效果
 */
public class CompoFilter extends ArtGpuImageFilter {
	/**
	 * Single-element arrays let OpenGlUtils and GLES20 write GL ids into them; -1 means not yet
	 * allocated, and onDestroy checks for it before deleting.
	 */
	private int[] frameBufferId1 = { -1 };
	private int[] textureId1 = { -1 };
	
	private int[] frameBufferId2 = { -1 };
	private int[] textureId2 = { -1 };

	private BaseFilterGroup567 mFilterGroup567;
	private Filter8 mFilter8;
	private Filter9 mFilter9;

	public CompoFilter(Context context) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				"varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");

		mFilterGroup567 = Filter567Factory.getFilter567(context, 1.0f);
		mFilter8 = new Filter8(context, -4.0f, 1.0f);
		mFilter9 = new Filter9(context);
	}

	/**
	 * Children are initialized right after this filter's own program, in the same order in which
	 * onDraw later uses them.
	 */
	@Override
	public void onInit() {
		super.onInit();
		mFilterGroup567.onInit();
		mFilter8.onInit();
		mFilter9.onInit();
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		mFilterGroup567.onInitialized();
		mFilter8.onInitialized();
		mFilter9.onInitialized();
	}

	@Override
	public void onOutputSizeChanged(final int width, final int height) {
		super.onOutputSizeChanged(width, height);
		mFilterGroup567.onOutputSizeChanged(width, height);
		mFilter8.onOutputSizeChanged(width, height);
		mFilter9.onOutputSizeChanged(width, height);

		// The first target is created through the overload that also takes isSupportGLExtensions,
		// and the second through the overload without it.
		OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1,
				textureId1, isSupportGLExtensions);
		OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2,
				textureId2);
	}
	
	@Override
	public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
		GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// 567组合滤镜，结果输出到frameBufferId1
		mFilterGroup567.setTargetFrameId(frameBufferId1[0]);
		// Each offscreen pass binds its framebuffer, sets a full-size viewport and clears to
		// transparent black before drawing, so no pixels from the previous frame remain.
		mFilterGroup567.onDraw(textureId, cubeBuffer, textureBuffer);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		
		// Filter8，结果输出到frameBufferId2
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
		GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// Filter8 reads the original input texture, not the 567 result, so both offscreen passes
		// start from the same source.
		mFilter8.onDraw(textureId, cubeBuffer, textureBuffer);
	
		// -1 means no later target was assigned, so the blend goes to the default framebuffer 0.
		if(mArtFilterLastOutputFramBufferId != -1){
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
		}else{
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}

		// Filter9 gets the 567 result as its second texture, with this filter's current rotation
		// and flip flags, and the Filter8 result as its main input, so both earlier passes must
		// finish first.
		mFilter9.setTexture2(textureId1[0], mRotation,
				mFlipHorizontal, mFlipVertical);
		mFilter9.onDraw(textureId2[0], cubeBuffer, textureBuffer);
		
	}
	
	@Override
	public void setLastOutputFramBufferId(int lastFramBufferId) {
		mArtFilterLastOutputFramBufferId = lastFramBufferId;
	}

	@Override
	public void onDestroy() {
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
		
		// Each id is reset to -1 after deletion, so a second onDestroy call skips it.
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
