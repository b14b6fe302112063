/*
 * Recycles mutable bitmaps through one process-wide instance. Callers put a bitmap back when they
 * are done with it and later get one of exactly the same width and height, so get and put are
 * synchronized for use from several threads. Bitmaps are grouped in a SparseArray under an int key
 * built from the two dimensions, and each group is used as a stack.
 */
package com.miritix.camera.android.image.tile.cache;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Keeps released mutable bitmaps by size so that tiles can decode into them again.
 */
public class GalleryBitmapPool {

    private static final int CAPACITY_PER_SIZE = 16;

    private static GalleryBitmapPool sInstance;

    private final SparseArray<ArrayList<Bitmap>> mPools = new SparseArray<>();

    public static synchronized GalleryBitmapPool getInstance() {
        if (sInstance == null) {
            sInstance = new GalleryBitmapPool();
        }
        return sInstance;
    }

    private static int key(int width, int height) {
        // Packs the width into the high part of the int and the height into the low part, so a
        // 256x256 tile gives 256*65536+256 = 16777472.
        return width * 65536 + height;
    }

    public synchronized Bitmap get(int width, int height) {
        ArrayList<Bitmap> pool = mPools.get(key(width, height));
        // Pops from the end of the list. A bitmap that was recycled while it sat in the pool is
        // thrown away and the next one is tried, so null means there is no usable bitmap of that
        // size.
        while (pool != null && !pool.isEmpty()) {
            Bitmap bitmap = pool.remove(pool.size() - 1);
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    public synchronized boolean put(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return false;
        }
        int key = key(bitmap.getWidth(), bitmap.getHeight());
        ArrayList<Bitmap> pool = mPools.get(key);
        if (pool == null) {
            pool = new ArrayList<>();
            mPools.put(key, pool);
        }
        // A group holds at most CAPACITY_PER_SIZE (16) bitmaps, and the same object is never added
        // twice. A false result tells the caller that the pool did not take the bitmap.
        if (pool.size() >= CAPACITY_PER_SIZE || pool.contains(bitmap)) {
            return false;
        }
        pool.add(bitmap);
        return true;
    }
}
