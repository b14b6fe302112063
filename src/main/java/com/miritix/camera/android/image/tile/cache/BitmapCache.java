/*
 * Keeps the app-wide caches for preview images: a memory-and-disk bitmap cache reached through
 * ImageCache, and a small in-memory map of BitmapRegionDecoders keyed by file path. getInstance
 * builds the single instance on first use. That creates the "preview" cache directory and sets up
 * ImageCache to store JPEG at quality 100. Callers store and look up bitmaps and decoders by path,
 * and empty paths, null values and recycled bitmaps or decoders are ignored on the way in. The
 * decoder map is access-ordered and every operation on it takes mLockObject.
 */
package com.miritix.camera.android.image.tile.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.text.TextUtils;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.util.AsyncTask;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * 图片内存缓存管理类
 *
 */
public class BitmapCache extends ImageWorker {

    private static BitmapCache sInstance;

    /**
     * Upper bound for the decoder map: once a put makes it hold 13 entries, the least recently
     * used one is dropped.
     */
    private static final int DEFAULT_DECODER_SIZE = 12;

    /**
     * Guards reads as well as writes of mDecoderCache, because a get on an access-ordered
     * LinkedHashMap moves the entry it returns.
     */
    private Object mLockObject = new Object();

    private LinkedHashMap<String, BitmapRegionDecoder> mDecoderCache;

    // 30MB memory cache size
    private static final int DEFAULT_MOMERY_CACHE_SIZE = 1024 * 1024 * 30;

    // 50MB disk cache size
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 50;

    public static final String IMAGE_CACHE_DIR = "preview";

    private ImageCache.ImageCacheParams mImageCacheParams;

    private File mImageCacheDir;

    private ImageCache mImageCache;
    /**
     * Passed to addImageCache; it is true only for the first construction and is cleared at the
     * end of the constructor, so any later construction passes false.
     */
    private static boolean CHECK_JOURNAL=true;

    /**
     * Synchronized on the class so two threads cannot each build an instance; the application
     * context is used, not a caller's.
     */
    public static synchronized BitmapCache getInstance() {
        if (sInstance == null)
            sInstance = new BitmapCache(CameraApp.getApplication());

        return sInstance;
    }

    private BitmapCache(Context context) {
        super(context);
        init(context);
        mImageCacheParams = new ImageCache.ImageCacheParams(
                CameraApp.getApplication(), IMAGE_CACHE_DIR);
        mImageCacheParams.compressFormat = Bitmap.CompressFormat.JPEG;
        mImageCacheParams.compressQuality = 100;
        mImageCacheParams.diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
        mImageCacheParams.memCacheSize = DEFAULT_MOMERY_CACHE_SIZE;
        mImageCacheParams.setMemCacheSizePercent(
                CameraApp.getApplication(), 0.25f);
        
        if (mImageCache == null) {
            addImageCache(mImageCacheParams,CHECK_JOURNAL);
            mImageCache = getImageCache();
        } else {
            setImageCache(mImageCache);
            addImageCache(mImageCacheParams,CHECK_JOURNAL);
        }
        CHECK_JOURNAL = false ;
    }

    private void init(Context context) {
        // 创建缓存目录
        mImageCacheDir = ImageCache.getDiskCacheDir(context,
                IMAGE_CACHE_DIR);
        if (!mImageCacheDir.exists()) {
            mImageCacheDir.mkdirs();

        }

        // The third argument true orders entries by access, so removeEldestEntry sees the entry
        // touched longest ago.
        mDecoderCache = new LinkedHashMap<String, BitmapRegionDecoder>(
                DEFAULT_DECODER_SIZE, 1.0f, true) {
            private static final long serialVersionUID = 1L;

            protected boolean removeEldestEntry(
                    java.util.Map.Entry<String, BitmapRegionDecoder> eldest) {
                // Runs from inside put, which already holds mLockObject; the lock is reentrant, so
                // taking it again here does not block.
                synchronized (mLockObject) {
                    if (size() > DEFAULT_DECODER_SIZE)
                        return true;

                    return super.removeEldestEntry(eldest);
                }
            };

            public BitmapRegionDecoder get(Object key) {
                synchronized (mLockObject) {
                    return super.get(key);
                }
            };

            public BitmapRegionDecoder put(String key, BitmapRegionDecoder value) {
                synchronized (mLockObject) {
                    return super.put(key, value);
                }
            };

            public void clear() {
                synchronized (mLockObject) {
                    super.clear();
                }
            };

            public BitmapRegionDecoder remove(Object key) {
                synchronized (mLockObject) {
                    BitmapRegionDecoder decoder = super.remove(key);
                    // Only removal through this method recycles the decoder; entries dropped by
                    // removeEldestEntry or clear are not recycled here.
                    decoder.recycle();
                    return decoder;
                }
            };

        };
    }

    @Override
    protected Bitmap processBitmap(Object data, int degree,
            AsyncTask<Object, Object, Bitmap> bitmapWorkerTask) {
        // Returns no bitmap: this cache never decodes, and bitmaps enter only through
        // addBitmapToCache.
        return null;

    }

	public Bitmap getBitmapFromCache(String pathString) {
        if (TextUtils.isEmpty(pathString))
            return null;

        // A memory hit is used unless it has been recycled; a recycled hit or a miss falls back to
        // the disk cache, and the result can still be null.
        Bitmap bitmap = mImageCache.getBitmapFromMemCache(pathString);
        if (bitmap != null) {
            if (bitmap.isRecycled())
                bitmap = mImageCache.getBitmapFromDiskCache(pathString);
        }else if (bitmap == null) {
            bitmap = mImageCache.getBitmapFromDiskCache(pathString);
        }
        return bitmap;
    }

    public void addBitmapToCache(String data, Bitmap bitmap,
            boolean addToMemoryCache, boolean isNeedAddDiskCache) {
        if (bitmap == null || bitmap.isRecycled())
            return;

        if (TextUtils.isEmpty(data))
            return;

        mImageCache.addBitmapToCache(data, bitmap, addToMemoryCache,
                isNeedAddDiskCache);

    }

    public void addDecoderToCache(String path, BitmapRegionDecoder decoder) {
        if (decoder == null || decoder.isRecycled())
            return;

        if (TextUtils.isEmpty(path))
            return;

        // Replaces the decoder for a path already present; a new 13th path evicts the least
        // recently used one.
        mDecoderCache.put(path, decoder);

    }

    public BitmapRegionDecoder getDecoderFormCache(String path) {
        if (TextUtils.isEmpty(path))
            return null;

        // The lookup also marks the path as most recently used, which delays its eviction.
        return mDecoderCache.get(path);
    }

}
