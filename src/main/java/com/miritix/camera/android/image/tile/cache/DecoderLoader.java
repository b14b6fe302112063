/*
 * Schedules creation of BitmapRegionDecoders on a shared thread pool and turns finished decoders
 * into cached preview bitmaps. Two path-keyed, insertion-ordered maps hold the work. mRunnables
 * queues background jobs from loadDecoder without starting them, while mImageViewRunnables holds
 * jobs that loadDecoderAndBitmap submits at once for views. When a submitted job finishes, its
 * callback removes it and, while fewer than three view jobs remain, starts the newest unstarted
 * background job. Overflowing either map cancels the oldest entry's task if it has one, and both
 * maps are changed only under mRunnableLockObject.
 */
package com.miritix.camera.android.image.tile.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.tile.execute.Future;
import com.miritix.camera.android.image.tile.execute.FutureListener;
import com.miritix.camera.android.image.tile.execute.ThreadPollFactory;
import com.miritix.camera.android.image.tile.execute.ThreadPool;
import com.miritix.camera.android.image.tile.util.Utils;

import java.util.LinkedHashMap;
import java.util.Set;

/****************************************************************************
 * This class for preview decode bitmap from encode bitmapregiondecoder
 */
public class DecoderLoader {

    /**
     * Most background jobs kept; adding a fifth path drops the first one queued and cancels its
     * task if it had started.
     */
    protected int RUNNABLE_SIZE = 4;

    /**
     * Most view jobs kept at once, and also the count below which a finishing job starts queued
     * background work.
     */
    protected int IMAGEVIEW_RUNNABLE_SIZE = 3;

    protected LinkedHashMap<String, DecoderJobCache> mRunnables;

    protected LinkedHashMap<String, DecoderJobCache> mImageViewRunnables;

    private ThreadPool mThreadPool = null;

    protected Object mRunnableLockObject = new Object();

    public DecoderLoader() {
        initHashMap();
    }

    private void initHashMap() {
        mThreadPool = ThreadPollFactory.getThreadPool();
        synchronized (mRunnableLockObject) {
            // accessOrder false keeps insertion order, so the eldest entry is the first path
            // queued, and get calls made while iterating do not reorder the map.
            mRunnables = new LinkedHashMap<String, DecoderJobCache>(
                    RUNNABLE_SIZE, 1.0f, false) {
                private static final long serialVersionUID = 1L;

                public DecoderJobCache put(String key, DecoderJobCache value) {
                    return super.put(key, value);
                };

                protected boolean removeEldestEntry(
                        java.util.Map.Entry<String, DecoderJobCache> eldest) {
                    synchronized (mRunnableLockObject) {
                        if (size() > RUNNABLE_SIZE) {
                            // task is null for a job never started, so only started jobs have
                            // something to cancel.
                            Future<?> future = eldest.getValue().task;
                            if (future != null)
                                future.cancel();
                            return true;
                        }
                        return super.removeEldestEntry(eldest);
                    }
                };
            };

            mImageViewRunnables = new LinkedHashMap<String, DecoderJobCache>(
                    IMAGEVIEW_RUNNABLE_SIZE, 1.0f, false) {
                private static final long serialVersionUID = 2L;

                public DecoderJobCache put(String key, DecoderJobCache value) {
                    return super.put(key, value);
                };

                protected boolean removeEldestEntry(
                        java.util.Map.Entry<String, DecoderJobCache> eldest) {
                    synchronized (mRunnableLockObject) {
                        if (size() > IMAGEVIEW_RUNNABLE_SIZE) {
                            Future<?> future = eldest.getValue().task;
                            if (future != null)
                                future.cancel();
                            return true;
                        }
                        return super.removeEldestEntry(eldest);
                    }
                };
            };
        }

    }

    /**
     * 移除队列中相同路径的runnable，并取消其任务
     * @param path
     */
    public void removeSameRunnable(String path) {
        // The lock is reentrant, so loadDecoderAndBitmap can call this while already holding it.
        synchronized (mRunnableLockObject) {
            DecoderJobCache remove = mRunnables.remove(path);
            if (remove != null && remove.task != null) {
                remove.task.cancel();
            }
        }
    }

    public void loadDecoder(String path, boolean isprivate) {
        synchronized (mRunnableLockObject) {
            BitmapRegionDecoder decoder = BitmapCache.getInstance()
                    .getDecoderFormCache(path);
            // Queues nothing when a decoder is already cached or a view job for the path exists,
            // so the file is not decoded twice.
            if (decoder == null) {
                DecoderJobCache runnable = mImageViewRunnables.get(path);
                if (runnable == null) {
                    // Nothing is submitted here; the job starts only when a running job finishes
                    // and picks it through getNewestRunnable. Putting a path already queued
                    // replaces its job but keeps its place in the order.
                    mRunnables.put(path, new DecoderJobCache(
                            new DecodeDecoderJob(path, isprivate)));
                }
            }
        }

    }

    /**
     * The job is submitted under the lock, after it is stored. Any queued background job for the
     * same path is cancelled first so the path is not decoded twice.
     */
    public Future<BitmapRegionDecoder> loadDecoderAndBitmap(PreViewBitmap.PreViewBitmapJob<BitmapRegionDecoder> runnable,
            FutureListener<BitmapRegionDecoder> listener){
        DecoderJobCache jobCache = new DecoderJobCache(runnable, listener);
        Future<BitmapRegionDecoder> excute;
        synchronized (mRunnableLockObject) {
            removeSameRunnable(jobCache.job.path);
            // A fourth view job evicts the oldest one and cancels its task.
            mImageViewRunnables.put(jobCache.job.path, jobCache);
            // The completion callback also takes mRunnableLockObject, so even if the job finishes
            // at once, its map cleanup waits until this block exits and the entry is stored.
            excute = jobCache.excute();
        }
        return excute;

    }

    /**
     * Returns the last-inserted entry not yet started, so queued work starts newest first. The entry is not
     * removed; its own completion removes it. Callers hold mRunnableLockObject.
     */
    protected DecoderJobCache getNewestRunnable() {
        Set<String> keySet = mRunnables.keySet();
        int size = keySet.size();
        if (size == 0)
            return null;

        DecoderJobCache newest = null;
        // newest is overwritten at each unstarted entry, so the last one wins: with A started and
        // B and C unstarted, C is returned.
        for (String key : keySet) {
            DecoderJobCache cache = mRunnables.get(key);
            if (cache.task == null) {
                newest = cache;
            }

        }
        return newest;
    }

    public void recycle() {
        synchronized (mRunnableLockObject) {
            if (mRunnables != null) {
                Set<String> keySet = mRunnables.keySet();
                // Calling get inside the loop is allowed because get does not change an
                // insertion-ordered map.
                for (String path : keySet) {
                    Future<BitmapRegionDecoder> task = mRunnables.get(path).task;
                    if (task != null)
                        task.cancel();
                }

                // After clearing, getNewestRunnable returns null until new work is queued, so
                // later completions start nothing.
                mRunnables.clear();
            }

            if (mImageViewRunnables != null) {
                Set<String> keySet = mImageViewRunnables.keySet();
                for (String path : keySet) {
                    Future<BitmapRegionDecoder> task = mImageViewRunnables.get(
                            path).task;
                    if (task != null)
                        task.cancel();
                }

                mImageViewRunnables.clear();
            }
        }

    }

    private class DecodeDecoderJob extends PreViewBitmap.PreViewBitmapJob<BitmapRegionDecoder> {
        public DecodeDecoderJob(String filePath, boolean isprivate) {
            this.path = filePath;
            this.isPrivate = isprivate;
        }

        @Override
        public BitmapRegionDecoder run(ThreadPool.JobContext jc) {
            jc.setMode(0);
            BitmapRegionDecoder decoder = BitmapCache.getInstance()
                    .getDecoderFormCache(path);

            // A cached decoder that is still usable is returned as is; otherwise a new one is made
            // only for a path that Decoder.isVaildImage accepts.
            if (decoder == null || decoder.isRecycled()) {
                try {
                    if (Decoder.isVaildImage(path))
                        decoder = BitmapRegionDecoder.newInstance(path, false);
                } catch (Throwable e) {
                    // On failure the decoder stays null; addDecoderToCache skips it, and the null
                    // result reaches the listener.
                    e.printStackTrace();
                }
            }

            BitmapCache.getInstance().addDecoderToCache(this.path, decoder);
            return decoder;
        }

    }

    public class DecoderJobCache {

        PreViewBitmap.PreViewBitmapJob<BitmapRegionDecoder> job;

        /**
         * Null until excute submits the job; getNewestRunnable relies on this to tell queued jobs
         * from started ones.
         */
        Future<BitmapRegionDecoder> task;

        FutureListener<BitmapRegionDecoder> listener;

        public DecoderJobCache(PreViewBitmap.PreViewBitmapJob<BitmapRegionDecoder> job) {
            this(job, null);
        }

        public DecoderJobCache(PreViewBitmap.PreViewBitmapJob<BitmapRegionDecoder> job,
                FutureListener<BitmapRegionDecoder> listener) {
            // job must be set before createOwnerFutureListener runs, since that reads job.path.
            this.job = job;
            this.listener = listener;
            // A null listener marks a background job from loadDecoder; it gets a
            // DecodeBitmapFutureListener, and excute later uses that type to tell background jobs
            // from view jobs.
            if (this.listener == null){
                  this.listener = createOwnerFutureListener();
            }
                

        }

        public Future<BitmapRegionDecoder> excute() {
            // With no job nothing is submitted, task stays null and null is returned.
            if (job != null)
                task = mThreadPool.submit(job,
                        new FutureListener<BitmapRegionDecoder>() {

                            @Override
                            public void onFutureDone(
                                    Future<BitmapRegionDecoder> tasks) {
                                // The listener runs before the lock is taken, so its bitmap
                                // decoding does not block other threads waiting on the maps.
                                if (listener != null) {
                                    if (listener instanceof DecodeBitmapFutureListener) {
                                        listener.onFutureDone(tasks);
                                        synchronized (mRunnableLockObject) {
                                            // A background job only leaves mRunnables. Example: if
                                            // two view jobs are still running, 2 is below 3, so
                                            // the newest unstarted background job is started next.
                                            mRunnables.remove(job.path);
                                            if (mImageViewRunnables.size() < IMAGEVIEW_RUNNABLE_SIZE) {
                                                DecoderJobCache cache = getNewestRunnable();
                                                if (cache != null) {
                                                    cache.excute();
                                                }
                                            }

                                        }
                                    } else {
                                        listener.onFutureDone(tasks);
                                        synchronized (mRunnableLockObject) {
                                            // A view job leaves both maps. The background job for
                                            // the same path is removed before getNewestRunnable
                                            // runs, so it cannot be chosen, and it is cancelled if
                                            // it had started.
                                            mImageViewRunnables.remove(job.path);
                                            
                                            DecoderJobCache remove = mRunnables.remove(job.path);
                                            if (mImageViewRunnables.size() < IMAGEVIEW_RUNNABLE_SIZE) {
                                                DecoderJobCache cache = getNewestRunnable();
                                                if (cache != null) {
                                                    cache.excute();
                                                }
                                            }
                                            if (remove != null && remove.task != null) {
                                                remove.task.cancel();
                                            }
                                            
                                        }
                                    }

                                }
                            }
                        });
            return task;
        }

        public DecodeBitmapFutureListener createOwnerFutureListener() {
            DecodeBitmapFutureListener listener = new DecodeBitmapFutureListener(
                    job.path);
            return listener;
        }

    }

    public class DecodeBitmapFutureListener implements
            FutureListener<BitmapRegionDecoder> {
        private String path;

        public DecodeBitmapFutureListener(String path) {
            this.path = path;

        }

        @Override
        public void onFutureDone(Future<BitmapRegionDecoder> future) {
            // Only a usable decoder leads to a preview bitmap; a null or recycled one does
            // nothing.
            BitmapRegionDecoder decoder = future.get();
            if (decoder != null && !decoder.isRecycled()) {
                int width = decoder.getWidth(), height = decoder.getHeight();

                Bitmap bitmap = BitmapCache.getInstance().getBitmapFromCache(
                        path);

                if (bitmap == null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The ratio of 1024 to the longer side, for example 0.25 for a 4096 by 3072
                    // image, is turned into the sample size by Utils.computeSampleSize.
                    options.inSampleSize = Utils
                            .computeSampleSize(1024.0f / Math.max(width, height));

                    long start = System.currentTimeMillis();
                    // Decodes the whole image area at that sample size; if the region decoder
                    // yields nothing, the file is decoded directly with the same options, and a
                    // null result is ignored by addBitmapToCache.
                    bitmap = decoder.decodeRegion(
                            new Rect(0, 0, width, height), options);

                    if (bitmap == null) 
                        bitmap = BitmapFactory.decodeFile(path, options);
                        

                    int time = (int) (System.currentTimeMillis() - start);

                    // Decode time decides the disk write: 150 ms is over 100, so the bitmap goes
                    // to memory and disk, while 80 ms keeps it in memory only.
                    BitmapCache.getInstance().addBitmapToCache(path, bitmap,
                            true, time > 100);

                } else {
                    // A bitmap already cached is only written to disk here, not added to memory
                    // again.
                    BitmapCache.getInstance().addBitmapToCache(path, bitmap,
                            false, true);
                }
            }
        }

    }

}
