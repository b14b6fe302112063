/*
 * Blends a bundled drawable, chosen by position, with the input image as a second texture on unit
 * 3, using a fragment shader loaded from assets. The bitmap is decoded in the constructor, but its
 * GL upload is queued through runOnDraw and runs at most once, while the texture id is -1. Before
 * each draw, the second texture and the u_Brightness uniform are set, and that uniform takes its
 * value from mSaturationValue.
 */
package com.miritix.camera.android.artfilter.filters.artfilter6_obama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.encoder.gles.ShaderUtils;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

/**
 * 将资源图片作为第二纹理与输入图像融合
 */
public class Filter7 extends ArtGpuImageFilter{
	/**
	 * Read once when the class loads, through the application context, not through the Context
	 * passed to the constructor.
	 */
	private static String fragmentShadow = ShaderUtils.readAssetsTextFile(
			CameraApp.getApplication(), "shader/artfilter/filter6/filter7.glsl");
	private int mSaturationHandle;
	private int mFilterInputTextureUniform2;
	public int mFilterSourceTexture2 = -1;
	private Bitmap mBitmap;

	private float mSaturationValue = 0.06f;

	public Filter7(Context context, int posision) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				fragmentShadow);

		// 根据滤镜位置选择融合用的图片
		int drawResId;
		// Positions 7 and 8 each pick their own drawable; any other value falls back to
		// artfilter_aviator.
		if (posision == 7) {
			drawResId = R.drawable.artfilter_obama;
		} else if (posision == 8) {
			drawResId = R.drawable.artfilter_amber;
		} else {
			drawResId = R.drawable.artfilter_aviator;
		}

		setBitmap(BitmapFactory.decodeResource(context.getResources(),
				drawResId));
	}

	@Override
	public void onInit() {
		super.onInit();

		mFilterInputTextureUniform2 = GLES20.glGetUniformLocation(
				getProgram(), "inputImageTexture2");

		mSaturationHandle = GLES20.glGetUniformLocation(getProgram(),
				"u_Brightness");
	}

	@Override
	protected void onDrawArraysPre() {
		super.onDrawArraysPre();

		// bind the second texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);
		// Unit 3 matches the unit made active during upload in setBitmap.
		GLES20.glUniform1i(mFilterInputTextureUniform2, 3);

		// 饱和度
		GLES20.glUniform1f(mSaturationHandle, mSaturationValue);
	}

	public void setBitmap(final Bitmap bitmap) {
		// A recycled bitmap is ignored and the previous one stays in place; null clears mBitmap
		// but queues no upload.
		if (bitmap != null && bitmap.isRecycled()) {
			return;
		}

		mBitmap = bitmap;

		if (mBitmap == null) {
			return;
		}

		runOnDraw(new Runnable() {

			@Override
			public void run() {
				// Uploads only while no texture exists, so a later setBitmap with a new image does
				// not replace one that is already loaded.
				if (mFilterSourceTexture2 == -1) {
					if (bitmap.isRecycled()) {
						return;
					}

					GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
					mFilterSourceTexture2 = OpenGlUtils.loadTexture(bitmap,
							-1, false);
				}
			}
		});
	}

	/**
	 * 将进度映射为饱和度值
	 * @param progree
	 */
	@Override
	public void saturationChange(int progree) {
		// Passes the progress and the bounds -0.05 and 0.1 to the inherited range helper; the
		// result reaches u_Brightness on the next draw.
		mSaturationValue = range(progree, -0.05f, 0.1f);
	}
	
	@Override
	public float getDefaultSaturationValue() {
		return 1.4f;
	}

	@Override
	public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
			final FloatBuffer textureBuffer) {
		// When no last-output id is set, the framebuffer the caller bound is left in place.
		if(mArtFilterLastOutputFramBufferId != -1){
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
		}
		super.onDraw(textureId, cubeBuffer, textureBuffer);
	}
	
	@Override
	public void setLastOutputFramBufferId(int lastFramBufferId) {
		mArtFilterLastOutputFramBufferId  = lastFramBufferId;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		GLES20.glDeleteTextures(1, new int[] { mFilterSourceTexture2 }, 0);
		mFilterSourceTexture2 = -1;
	}
}
