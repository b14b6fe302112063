/*
 * Wraps one of two implementations of the sixth effect, picked once in the constructor:
 * ArtFilter61 when GPUImageFilter.isSupportGLExtensions is set, ArtFilter62 otherwise. The
 * delegate is never passed to addFilter. Instead, the init, size, draw, destroy and output-target
 * calls are forwarded to it by hand, and none of these overrides calls super.
 */
package com.miritix.camera.android.artfilter.filters.artfilter6_obama;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.filter.core.GPUImageFilter;

import java.nio.FloatBuffer;

public class ArtFilter6 extends ArtFilterGPUImageFilterGroup {

	ArtFilterGPUImageFilterGroup ArtFilter6;

	/**
	 * posion is passed on to the chosen delegate, and in both paths it reaches Filter7, where it
	 * selects the blend image.
	 */
	public ArtFilter6(Context context, int posion) {

		if (GPUImageFilter.isSupportGLExtensions) {
			ArtFilter6 = new ArtFilter61(context, posion);
		} else {
			ArtFilter6 = new ArtFilter62(context, posion);
		}

		setIdentifyListener(ArtFilter6);

		// 设置默认饱和度
		saturationChange(70);
	}

	@Override
	public void onInit() {
		ArtFilter6.onInit();
	}

	@Override
	public void onInitialized() {
		ArtFilter6.onInitialized();
	}

	@Override
	public void onOutputSizeChanged(final int width, final int height) {
		ArtFilter6.onOutputSizeChanged(width, height);
	}

	@Override
	public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
			final FloatBuffer textureBuffer) {
		ArtFilter6.onDraw(textureId, cubeBuffer, textureBuffer);
	}

	@Override
	public boolean isSupportSaturation() {
		return ArtFilter6.isSupportSaturation();
	}

	@Override
	public boolean isSupportContrast() {
		return false;
	}

	@Override
	public void onDestroy() {
		if (ArtFilter6 != null) {
			ArtFilter6.onDestroy();
		}
	}

	@Override
	public void setLastOutputFramBufferId(int lastFramBufferId) {
		if (ArtFilter6 != null) {
			ArtFilter6.setLastOutputFramBufferId(lastFramBufferId);
		}
	}
}
