/*
 * Stores bitmaps under a string key in two tiers: an in-memory LruCache bounded by bytes, and a
 * folder of compressed files bounded by total size. The caller decides which tier to read, calling
 * getBitmapFromMemCache or getBitmapFromDiskCache, and two flags choose the tiers for a write.
 * Each disk file is named by the MD5 hex of its key. Its modification time doubles as its last
 * use, and trimDiskCache relies on that to delete the oldest files first.
 */
package com.miritix.camera.android.image.tile.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A memory (LRU) and disk cache of bitmaps keyed by a string.
 */
public class ImageCache {

    private final ImageCacheParams mParams;
    private final LruCache<String, Bitmap> mMemoryCache;

    public ImageCache(ImageCacheParams params) {
        mParams = params;
        // sizeOf counts bytes, so memCacheSize is a byte budget. The 5 MiB default holds five
        // 512x512 ARGB_8888 bitmaps, each 512*512*4 = 1 MiB.
        mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        // The folder is created up front so that later file writes have somewhere to go.
        if (!params.diskCacheDir.exists()) {
            params.diskCacheDir.mkdirs();
        }
    }

    public void addBitmapToCache(String data, Bitmap bitmap, boolean addToMemoryCache, boolean addToDiskCache) {
        if (data == null || bitmap == null) {
            return;
        }
        if (addToMemoryCache) {
            mMemoryCache.put(data, bitmap);
        }
        if (addToDiskCache) {
            File file = new File(mParams.diskCacheDir, hashKeyForDisk(data));
            // An existing file is kept as it is, so writing the same key again neither rewrites
            // the file nor triggers a trim.
            if (!file.exists()) {
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // Encodes with the format and quality from the params, JPEG at 70 by default.
                    // An exception here is only printed.
                    bitmap.compress(mParams.compressFormat, mParams.compressQuality, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) out.close();
                    } catch (Exception ignored) {
                    }
                }
                // Runs after each new file so that the folder is brought back under diskCacheSize.
                trimDiskCache();
            }
        }
    }

    public Bitmap getBitmapFromMemCache(String data) {
        return data == null ? null : mMemoryCache.get(data);
    }

    public Bitmap getBitmapFromDiskCache(String data) {
        File file = new File(mParams.diskCacheDir, hashKeyForDisk(data));
        if (!file.exists()) {
            return null;
        }
        // Touching the file marks it as recently used, so entries that are read often survive
        // trimDiskCache longer.
        file.setLastModified(System.currentTimeMillis());
        // Returns null when the file cannot be decoded. The result is not copied into the memory
        // tier here.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Deletes the least recently used files while the folder is larger than the disk cache size.
     */
    void trimDiskCache() {
        File[] files = mParams.diskCacheDir.listFiles();
        // listFiles gives null when the folder is missing or cannot be read.
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.compare(o1.lastModified(), o2.lastModified());
            }
        });
        // Deletes files oldest first until the running total fits. For example, with 12 MiB on
        // disk and a 10 MiB limit, files are removed until at least 2 MiB is gone.
        for (int i = 0; i < files.length && total > mParams.diskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String hashKeyForDisk(String key) {
        try {
            // Hashing gives a fixed-length hex file name whatever characters the key contains.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 is unavailable, the decimal String.hashCode of the key is used as the name
            // instead.
            return String.valueOf(key.hashCode());
        }
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = context.getExternalCacheDir();
        // The external cache directory is null when shared storage is unavailable, so the app's
        // internal cache folder is used instead.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    /**
     * Settings read by ImageCache. The memory budget is fixed when the LruCache is built in the
     * constructor, while the disk size, folder, format and quality are read each time they are
     * used.
     */
    public static class ImageCacheParams {
        public int memCacheSize = 1024 * 1024 * 5;
        public int diskCacheSize = 1024 * 1024 * 10;
        public File diskCacheDir;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        public int compressQuality = 70;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = getDiskCacheDir(context, diskCacheDirectoryName);
        }

        public void setMemCacheSizePercent(Context context, float percent) {
            // Takes a fraction of the heap limit: 0.25 with a 256 MiB maxMemory gives 67108864
            // bytes.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
        }
    }
}
