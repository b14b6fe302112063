/*
 * Works on two paths. On screen, it forwards picture, scale type and listener changes to its
 * ImageRenderer and requests renders. Off screen, each static call builds a temporary PixelBuffer
 * and a new ImageRenderer, draws the bitmap through one or more filters in turn, and returns each
 * result through a ResponseListener on the calling thread. Helpers that return one Bitmap catch
 * the listener's value in a one-element array and return null when the listener was never called.
 */
package com.miritix.camera.android.filter.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.filter.camera.FiltFrameListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;

import java.util.Collections;
import java.util.List;

/**
 * 图片的 GL 控制器: 在 GLSurfaceView 上显示一张图片的滤镜效果, 并可离屏 (EGL pbuffer) 把图片
 * 按滤镜渲染成新位图. 离屏渲染在调用线程上进行; 没有 EGL 时返回 null.
 */
public class ImageGLController extends BaseGLController<ImageRenderer> {
    private static final String TAG = "ImageGLController";

    public interface ResponseListener<T> {
        void response(T item);
    }

    /**
     * The picture last set, used by getBitmapWithFilterApplied() with no argument; null after
     * deleteImage().
     */
    private Bitmap mCurrentBitmap;

    public ImageGLController(Context context) {
        super(context, false);
    }

    @Override
    public ImageRenderer createRenderer(Context context) {
        // mFilter is the base controller's current filter at the moment the renderer is made.
        return new ImageRenderer(mFilter);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        // The scale type is kept here and also sent to the renderer before a render is requested.
        mRenderer.setScaleType(scaleType);
        requestRender();
    }

    public void setImage(final Bitmap bitmap) {
        setImageNotRenderer(bitmap);
        requestRender();
    }

    /**
     * Sets the picture; it shows with the next render.
     */
    public void setImageNotRenderer(final Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        mRenderer.setImageBitmap(bitmap, false);
    }

    public void deleteImage() {
        mCurrentBitmap = null;
        mRenderer.deleteImage();
    }

    /**
     * The listener gets the picture drawn through the filter after each render for which it
     * asks (needCallback).
     */
    public void setFiltFrameListener(FiltFrameListener listener) {
        mRenderer.setFiltFrameListener(listener);
        requestRender();
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(mCurrentBitmap);
    }

    /**
     * The picture drawn through the filter on screen. The filter is set up again for the screen
     * afterwards.
     */
    public Bitmap getBitmapWithFilterApplied(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = getBitmapForFilter(bitmap, mFilter);
        mRenderer.setFilter(mFilter, mFilter);
        requestRender();
        return result;
    }

    public Bitmap getExternalBitmapWithFilterApplied(final Bitmap bitmap, final GPUImageFilter filter) {
        return getBitmapForFilter(bitmap, filter);
    }

    /**
     * Face swap draws the source face onto the background: the output has the background's size.
     */
    public Bitmap getExternalBitmapWithFilterAppliedForFaceSwap(final Bitmap srcBitmap, final Bitmap bgBitmap,
                                                                final GPUImageFilter filter) {
        final Bitmap[] result = new Bitmap[1];
        // Only bgBitmap's width and height are used, giving an output of the background's size;
        // srcBitmap is the input texture.
        render(srcBitmap, Collections.singletonList(filter), bgBitmap.getWidth(), bgBitmap.getHeight(),
                new ResponseListener<Bitmap>() {
                    @Override
                    public void response(Bitmap item) {
                        result[0] = item;
                    }
                });
        return result[0];
    }

    public static Bitmap getBitmapWithFilterApplied(final Bitmap bitmap, final GPUImageFilter filter) {
        return getBitmapForFilter(bitmap, filter);
    }

    public static Bitmap getBitmapForFilter(final Bitmap bitmap, final GPUImageFilter filter) {
        final Bitmap[] result = new Bitmap[1];
        getBitmapForMultipleFilters(bitmap, Collections.singletonList(filter), new ResponseListener<Bitmap>() {
            @Override
            public void response(Bitmap item) {
                result[0] = item;
            }
        });
        return result[0];
    }

    /**
     * Renders the bitmap through each filter in turn and hands each result to the listener.
     */
    public static void getBitmapForMultipleFilters(final Bitmap bitmap, final List<GPUImageFilter> filters,
                                                   final ResponseListener<Bitmap> listener) {
        // In these cases the listener is never called, so single-result callers get null.
        if (bitmap == null || bitmap.isRecycled() || filters.isEmpty()) {
            return;
        }
        render(bitmap, filters, bitmap.getWidth(), bitmap.getHeight(), listener);
    }

    private static void render(Bitmap bitmap, List<GPUImageFilter> filters, int width, int height,
                               ResponseListener<Bitmap> listener) {
        PixelBuffer buffer;
        try {
            // A pbuffer of the output size; if it cannot be made, render() returns without calling
            // the listener.
            buffer = new PixelBuffer(width, height);
        } catch (RuntimeException | LinkageError e) {
            // no EGL on this host (or no pbuffer): the caller gets no bitmap
            Log.w(TAG, "off-screen rendering unavailable: " + e);
            return;
        }
        // The first filter goes to the constructor; later ones replace it one at a time.
        ImageRenderer renderer = new ImageRenderer(filters.get(0));
        // the whole picture, uncropped: an output of another shape (face swap) is the filter's to fill
        renderer.setScaleType(ScaleType.FIT_CENTER);
        try {
            renderer.setImageBitmap(bitmap, false);
            buffer.setRenderer(renderer);
            for (int i = 0; i < filters.size(); i++) {
                // For filters [A, B], the listener gets A's output first and then B's, both drawn
                // from the same input bitmap.
                if (i > 0) {
                    renderer.setFilter(filters.get(i), null);
                }
                // Each getBitmap() call yields one output, and the listener runs before the next
                // filter is set.
                listener.response(buffer.getBitmap());
            }
        } finally {
            // The renderer and pbuffer are torn down even when the listener throws.
            renderer.onSurfaceDestroy();
            buffer.destroy();
        }
    }
}
