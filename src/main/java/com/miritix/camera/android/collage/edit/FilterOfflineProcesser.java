/*
 * Runs a GPU filter over one bitmap off screen: the constructor makes a mutable ARGB_8888 copy as
 * the target, gives it and the caller's callback to a ReusePixelBuffer, and binds an ImageRenderer
 * to it. In asynchronous mode every GL call is posted to one HandlerThread, so queue order keeps
 * setup before rendering and filter changes, and teardown after them. Otherwise the same calls run
 * directly on the caller's thread.
 */
package com.miritix.camera.android.collage.edit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.image.ImageRenderer;

public class FilterOfflineProcesser {

	/**
	 * Fixed at construction; picks whether GL work is queued on mAsynHandler or run inline, and
	 * mAsynThread and mAsynHandler are only created when it is true.
	 */
	private final boolean mAsyn;

	private GPUImageFilter mFilter;

	private ImageRenderer mRenderer;

	private ReusePixelBuffer mPixelBuffer;

	private Bitmap mTargetBitmap;

	private Bitmap mOriginalBitmap;

	private HandlerThread mAsynThread;

	private Handler mAsynHandler;

	public FilterOfflineProcesser(final Bitmap originalBitmap, final IOfflineRenderCallback renderCallback, boolean asyn) {
		mAsyn = asyn;
		mFilter = new GPUImageFilter();
		mOriginalBitmap = originalBitmap;
		mRenderer = new ImageRenderer(mFilter);
		// The target is a separate mutable copy, so the original stays unchanged and
		// getOriginalBitmap still returns the unfiltered image.
		mTargetBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		mRenderer.setImageBitmap(mOriginalBitmap, false);
		mPixelBuffer = new ReusePixelBuffer(mTargetBitmap, renderCallback);
		if(mAsyn) {
			mAsynThread = new HandlerThread("FilterOfflineProcesser Thread");
			mAsynThread.start();
			mAsynHandler = new Handler(mAsynThread.getLooper());
			// Setup is posted first, so anything queued later by requestRender, setFilter or
			// destroy runs after the context exists.
			mAsynHandler.post(new Runnable() {
				@Override
				public void run() {
					mPixelBuffer.initGLContext();
					mPixelBuffer.setRenderer(mRenderer);
				}
			});
		} else {
			mPixelBuffer.initGLContext();
			mPixelBuffer.setRenderer(mRenderer);
		}
	}

	public void requestRender() {
		if(mAsyn) {
			mAsynHandler.post(new Runnable() {
				@Override
				public void run() {
					mPixelBuffer.requestRender();
				}
			});
		} else {
			mPixelBuffer.requestRender();
		}
	}

	public void setFilter(final GPUImageFilter filter) {
		if(filter == null) {
			return;
		}

		// Stored at once so getIntensity, isSupportIntensity and setIntensity use the new filter
		// even before the posted setFilter has run on the worker thread.
		mFilter = filter;
		if(mAsyn) {
			mAsynHandler.post(new Runnable() {
				@Override
				public void run() {
					mPixelBuffer.setFilter(filter);
				}
			});
		} else {
			mPixelBuffer.setFilter(filter);
		}

	}

	public void setIntensity(float progress) {
		// The intensity is written on the caller's thread; only the re-render is queued.
		mFilter.setIntensity(progress);
		if(mAsyn) {
			mAsynHandler.post(new Runnable() {
				@Override
				public void run() {
					requestRender();
				}
			});
		} else {
			requestRender();
		}
	}

	public float getIntensity() {
		return mFilter.getIntensity();
	}

	public boolean isSupportIntensity() {
		return mFilter.isSupportIntensity();
	}

	public Bitmap getTargetBitmap() {
		return mTargetBitmap;
	}

	public Bitmap getOriginalBitmap() {
		return mOriginalBitmap;
	}

	public void destroy() {
		try {
			// The callback is dropped on the calling thread right away, before the queued teardown
			// gets to run.
			mPixelBuffer.setRenderCallback(null);
			if(mAsyn) {
				mAsynHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							mFilter.destroy();
							mRenderer.deleteImage();
							mPixelBuffer.destroy();
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				});
			} else {
				mFilter.destroy();
				mRenderer.deleteImage();
				mPixelBuffer.destroy();
			}

			// the worker thread only exists in asynchronous mode
			if(mAsynThread != null) {
				// quitSafely lets messages already queued, including the teardown just posted, run
				// before the looper stops.
				mAsynThread.quitSafely();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public interface IOfflineRenderCallback {
        public void onRendererOver();
    }
}
