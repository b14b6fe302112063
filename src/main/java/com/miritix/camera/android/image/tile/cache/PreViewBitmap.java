/*
 * Supplies one preview image for a tile view. update cancels any earlier task, points the single
 * reusable mJob at the new path and submits it through DecoderLoader.loadDecoderAndBitmap as a
 * view job. The job finds or builds the path's BitmapRegionDecoder. mFutureListener then takes the
 * preview bitmap from BitmapCache or decodes a downsampled one, caches it, and reports it with the
 * full image size to the DecodeListener. The drawn bitmap is set only through setBitmap, so until
 * the listener's owner hands it back, both draw methods draw nothing.
 */
package com.miritix.camera.android.image.tile.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.tile.execute.Future;
import com.miritix.camera.android.image.tile.execute.FutureListener;
import com.miritix.camera.android.image.tile.execute.ThreadPool;
import com.miritix.camera.android.image.tile.util.TileSource;
import com.miritix.camera.android.image.tile.util.Utils;

/*****************************************************************************
This class for show preview bitmap
 *****************************************************************************/

public class PreViewBitmap implements TileSource {

    private Paint mPaint;

    private Rect mBitmapRect;

    public BitmapRegionDecoder mDecoder;

    private Bitmap mScreenBitmap;

    /**
     * Null before the first load and after recycle, which is how reload knows it must submit
     * again.
     */
    private Future<?> mTask;

    private String mPath;

    private DecodeListener mListener;

    private DecoderLoader mLoader;

    public interface DecodeListener {
        void onDecodeOver(Bitmap bitmap, int width, int height,
                BitmapRegionDecoder decoder);

    }

    private FutureListener<BitmapRegionDecoder> mFutureListener = new FutureListener<BitmapRegionDecoder>() {
        @Override
        public void onFutureDone(Future<BitmapRegionDecoder> tasks) {
            BitmapRegionDecoder decoder = tasks.get();
            // A missing decoder is reported as a null bitmap with zero size.
            if (decoder == null) {
                if (mListener != null) {
                    mListener.onDecodeOver(null, 0, 0, null);
                }
                return;
            }
            int width = decoder.getWidth(), height = decoder.getHeight();

            Bitmap bitmap = BitmapCache.getInstance().getBitmapFromCache(mPath);

            if (bitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Same ratio as DecoderLoader uses: 1024 over the longer side, e.g. 0.5 for 2048
                // by 1536, passed to Utils.computeSampleSize.
                options.inSampleSize = Utils
                        .computeSampleSize(1024.0f / Math.max(width, height));

                long start = System.currentTimeMillis();
                bitmap = decoder.decodeRegion(new Rect(0, 0, width, height),
                        options);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(mPath, options);
                }
                int time = (int) (System.currentTimeMillis() - start);
                // A decode taking over 100 ms is also written to disk; a cache hit below is only
                // re-added to memory.
                BitmapCache.getInstance().addBitmapToCache(mPath, bitmap, true,
                        time > 100);

            } else {
                BitmapCache.getInstance().addBitmapToCache(mPath, bitmap, true,
                        false);
            }

            if (mListener != null) {
                // width and height are the decoder's full image size, not the bitmap's, and the
                // bitmap may be null.
                mListener.onDecodeOver(bitmap, width, height, decoder);
            }
        }
    };

    /**
     * Created once and reused for every path; update and reload set its path before each
     * submission.
     */
    private PreViewBitmapJob<BitmapRegionDecoder> mJob = new PreViewBitmapJob<BitmapRegionDecoder>() {
        @Override
        public BitmapRegionDecoder run(ThreadPool.JobContext jc) {
            jc.setMode(0);
            BitmapRegionDecoder decoder = BitmapCache.getInstance()
                    .getDecoderFormCache(path);
            if (decoder == null || decoder.isRecycled()) {

                try {
                    if (Decoder.isVaildImage(path))
                        decoder = BitmapRegionDecoder.newInstance(path, false);
                    // Caching inside the try means an exception from newInstance skips it; a null
                    // decoder is ignored by addDecoderToCache.
                    BitmapCache.getInstance().addDecoderToCache(path, decoder);

                } catch (Throwable e) {
                    e.printStackTrace();
                }

            } else {
                // Re-adding a cached decoder marks it most recently used in the access-ordered
                // decoder map.
                BitmapCache.getInstance().addDecoderToCache(path, decoder);
            }
            return decoder;

        }
    };

    /**
     * Starts no load; a later update supplies the path.
     */
    public PreViewBitmap(DecodeListener listener, DecoderLoader loader) {
        mLoader = loader;
        mBitmapRect = new Rect();
        this.mListener = listener;
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    public PreViewBitmap(String path, DecodeListener listener,
            boolean isprivate, DecoderLoader loader) {
        mLoader = loader;
        mBitmapRect = new Rect();
        this.mListener = listener;
        update(path, isprivate);

        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    }

    @Override
    public void draw(Canvas canvas, Rect src,
            RectF target) {
        if (mScreenBitmap != null && !mScreenBitmap.isRecycled()) {
            canvas.drawBitmap(mScreenBitmap, src, target, mPaint);
        }

    }

    @Override
    public void draw(Canvas canvas,
            Matrix mMatrix) {
        if (mScreenBitmap != null && !mScreenBitmap.isRecycled()) {
            canvas.drawBitmap(mScreenBitmap, mMatrix, mPaint);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        mScreenBitmap = bitmap;
        // bitmap must not be null; its size becomes what getWidth and getHeight report.
        this.mBitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setDecoder(BitmapRegionDecoder decoder) {
        mDecoder = decoder;
    }

    public void update(String path, boolean isprivate) {
        mPath = path;
        if (mTask != null)
            mTask.cancel();
        recycle();
        mJob.path = path;
        mJob.isPrivate = isprivate;
        mTask = mLoader.loadDecoderAndBitmap(mJob, mFutureListener);

    }

    public void reload() {
        // After update both paths match and mTask is set, so this does nothing; after recycle it
        // resubmits mPath and, unlike update, keeps any bitmap already set.
        if (mTask == null || !mJob.path.equals(mPath)) {
            if (mTask != null)
                mTask.cancel();
            mJob.path = mPath;
            mTask = mLoader.loadDecoderAndBitmap(mJob, mFutureListener);
        }

    }

    @Override
    public void recycle() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        // Only drops the reference: the Bitmap is not recycled, and mBitmapRect keeps its last
        // size.
        mScreenBitmap = null;

    }

    public int getWidth() {
        return mBitmapRect.width();
    }

    public int getHeight() {
        return mBitmapRect.height();
    }

    public Bitmap getScreenBitmap() {
        return mScreenBitmap;

    }

    /**
     * Carries the file path and private flag for a decode job; DecoderLoader keys its job maps by
     * path.
     */
    public static abstract class PreViewBitmapJob<T> implements ThreadPool.Job<T> {
        public String path;

        public boolean isPrivate = false;

    }

}
