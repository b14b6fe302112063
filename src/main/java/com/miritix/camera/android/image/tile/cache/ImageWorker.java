/*
 * Holds the ImageCache that a subclass shares and leaves the actual loading to processBitmap. The
 * cache is either created once by addImageCache or injected with setImageCache, and getImageCache
 * hands it to whoever stores or looks up results.
 */
package com.miritix.camera.android.image.tile.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.miritix.camera.android.util.AsyncTask;

/**
 * Base of a bitmap loader that keeps its results in an ImageCache.
 */
public abstract class ImageWorker {

    protected Context mContext;

    private ImageCache mImageCache;

    protected ImageWorker(Context context) {
        mContext = context;
    }

    public void addImageCache(ImageCache.ImageCacheParams cacheParams, boolean checkJournal) {
        // Later calls keep the first cache and ignore their new params, but they still trim the
        // disk tier when checkJournal is true.
        if (mImageCache == null) {
            mImageCache = new ImageCache(cacheParams);
        }
        if (checkJournal) {
            mImageCache.trimDiskCache();
        }
    }

    public void setImageCache(ImageCache imageCache) {
        mImageCache = imageCache;
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * Receives the running task as well as the source data and the rotation degree.
     */
    protected abstract Bitmap processBitmap(Object data, int degree,
            AsyncTask<Object, Object, Bitmap> bitmapWorkerTask);
}
