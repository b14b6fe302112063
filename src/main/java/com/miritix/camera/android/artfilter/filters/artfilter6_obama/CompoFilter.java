/*
 * Runs four GPU passes per frame. The 567 group and Filter8 each render the same input texture
 * into their own offscreen framebuffers, Filter9 blends those two into a third, and Filter7 blends
 * its resource image with that result in the final target. Offscreen framebuffers and textures are
 * made in onOutputSizeChanged, which must run before onDraw, and onDestroy frees them. The final
 * target is the id from setLastOutputFramBufferId, or the default framebuffer 0 when it is -1.
 * Filter7 is the identify listener and the only child that receives the position argument.
 */
package com.miritix.camera.android.artfilter.filters.artfilter6_obama;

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
 * 艺术滤镜中的第六个滤镜，由567组合滤镜、Filter8、Filter9、Filter7共同实现增强效果
 * （支持GL扩展的设备使用）
 */
public class CompoFilter extends ArtGpuImageFilter {
	/**
	 * Each pass owns one framebuffer and texture pair: pair 1 receives the 567 result, pair 2 the
	 * Filter8 result and pair 3 the Filter9 blend. -1 means not allocated.
	 */
	private int[] frameBufferId1 = { -1 };
	private int[] textureId1 = { -1 };

	private int[] frameBufferId2 = { -1 };
	private int[] textureId2 = { -1 };

	private int[] frameBufferId3 = { -1 };
	private int[] textureId3 = { -1 };

	/**
	 * Whatever the field names say, these are the 567 group, Filter8, Filter9 and Filter7, in the
	 * order in which onDraw uses them.
	 */
	private BaseFilterGroup567 mFilterGroup234;
	private Filter8 mFilter5;
	private Filter9 mFilter6;
	private Filter7 mFilter7;

	public CompoFilter(Context context, int posion) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				"varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");

		// The factory gets 2.0 here, where the artfilter5 CompoFilter passes 1.0; Filter8 gets the
		// same -4.0 and 1.0 in both.
		mFilterGroup234 = Filter567Factory.getFilter567(context, 2.0f);
		mFilter5 = new Filter8(context, -4.0f, 1.0f);
		mFilter6 = new Filter9(context);
		mFilter7 = new Filter7(context, posion);

		setIdentifyListener(mFilter7);
	}

	@Override
	public void onInit() {
		super.onInit();
		mFilterGroup234.onInit();
		mFilter5.onInit();
		mFilter6.onInit();
		mFilter7.onInit();
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		mFilterGroup234.onInitialized();
		mFilter5.onInitialized();
		mFilter6.onInitialized();
		mFilter7.onInitialized();
	}

	@Override
	public void onOutputSizeChanged(final int width, final int height) {
		super.onOutputSizeChanged(width, height);
		mFilterGroup234.onOutputSizeChanged(width, height);
		mFilter5.onOutputSizeChanged(width, height);
		mFilter6.onOutputSizeChanged(width, height);
		mFilter7.onOutputSizeChanged(width, height);

		// Three same-sized targets are created, and only the first uses the overload that takes
		// isSupportGLExtensions.
		OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId1,
				textureId1, isSupportGLExtensions);
		OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2,
				textureId2);
		OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3,
				textureId3);
	}

	@Override
	public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
			final FloatBuffer textureBuffer) {

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);
		GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// 567组合滤镜，结果输出到frameBufferId1
		mFilterGroup234.setTargetFrameId(frameBufferId1[0]);
		// Each offscreen pass binds its framebuffer, sets a full viewport and clears before
		// drawing, then unbinds to 0 so that the next pass starts from a known binding.
		mFilterGroup234.onDraw(textureId, cubeBuffer, textureBuffer);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		// Filter8，结果输出到frameBufferId2
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);
		GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// Filter8 reads the original input texture, not the 567 output.
		mFilter5.onDraw(textureId, cubeBuffer, textureBuffer);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

		// Filter9混合前两步的结果，输出到frameBufferId3
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId3[0]);
		GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// The 567 result becomes Filter9's second texture, with the current rotation and flips,
		// and the Filter8 result is its main input, so both earlier passes must have finished in
		// this frame.
		mFilter6.setTexture2(textureId1[0], mRotation, mFlipHorizontal,
				mFlipVertical);
		mFilter6.onDraw(textureId2[0], cubeBuffer, textureBuffer);

		// 此滤镜为最后滤镜，绘制到最终输出
		if (mArtFilterLastOutputFramBufferId != -1) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
					mArtFilterLastOutputFramBufferId);
		} else {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}
		// Filter7 reads the Filter9 blend from textureId3 and draws into the framebuffer bound
		// just above, unless its own last-output id is set, in which case its onDraw rebinds to
		// that id.
		mFilter7.onDraw(textureId3[0], cubeBuffer, textureBuffer);
	}

	@Override
	public void setLastOutputFramBufferId(int lastFramBufferId) {
		mArtFilterLastOutputFramBufferId = lastFramBufferId;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFilterGroup234 != null) {
			mFilterGroup234.onDestroy();
		}
		if (mFilter5 != null) {
			mFilter5.onDestroy();
		}

		if (mFilter6 != null) {
			mFilter6.onDestroy();
		}

		if (mFilter7 != null) {
			mFilter7.onDestroy();
		}

		// Ids are reset to -1 after deletion, so a repeated onDestroy skips them.
		if (frameBufferId1[0] != -1) {
			GLES20.glDeleteFramebuffers(frameBufferId1.length, frameBufferId1,
					0);
			frameBufferId1[0] = -1;
		}

		if (frameBufferId2[0] != -1) {
			GLES20.glDeleteFramebuffers(frameBufferId2.length, frameBufferId2,
					0);
			frameBufferId2[0] = -1;
		}

		if (frameBufferId3[0] != -1) {
			GLES20.glDeleteFramebuffers(frameBufferId3.length, frameBufferId3,
					0);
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
