/*
 * Loads sticker drawables by resource name and package, either asynchronously on a thread pool
 * with delivery on the main thread, or synchronously into a plain map. loadStickerThumbnail and
 * loadStickerLogo first look in an access-ordered cache of up to 64 bitmaps. On a miss they submit
 * a DecodeRunnable, which decodes off the main thread and posts the result to mHandler; the
 * handler sets the bitmap and caches it only if the container still claims the same tag. mStatus
 * and mLoadBitmapWrapperMap are keyed by the tag from buildTag, so a repeat request while a decode
 * is pending just redirects that result to the newest container. destory cancels pending work and
 * shuts the pool down, after which the async loaders return without doing anything.
 */
package com.miritix.camera.android.edit.sticker.decode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.miritix.camera.android.edit.util.IAssignImageContainer;
import com.miritix.camera.android.util.CoreNumberUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class StickerCacheManager {

    /**
     * Carries a decoded bitmap, its target container and its tag from the worker thread to
     * mHandler inside a Message.
     */
    protected class ImgBeanHolder {
        Bitmap bitmap;
        IAssignImageContainer view;
        String tag;
    }

    /**
     * Upper bound for mThumbnailBitmaps: with 64 entries, putting a 65th tag makes
     * removeEldestEntry return true, which evicts the least recently used tag and leaves 64.
     */
    private static final int CACHE_SIZE = 64;

    private static final int MSG_END_RUNABLE = 0x101;

    /**
     * Decodes one drawable on a pool thread. It holds the LoadBitmapWrapper weakly, so a queued
     * task does not keep it alive; if the wrapper has been collected or no longer claims mTag,
     * nothing is decoded.
     */
    class DecodeRunnable implements Runnable {

        private String mName;
        private String mPackageName;
        private String mTag;
        private Resources mResources;
        private final WeakReference<LoadBitmapWrapper> mImageContainerReference;
        /**
         * True for the five-argument constructor, which the thumbnail loader uses; false keeps the
         * decode at full size for logos.
         */
        private boolean mCompress;

        public DecodeRunnable(LoadBitmapWrapper imageContainer, String name, String packageName,
                String tag, Resources resources) {
            this(imageContainer, name, packageName, tag, resources, true);
        }

        public DecodeRunnable(LoadBitmapWrapper imageContainer, String name, String packageName,
                String tag, Resources resources, boolean compress) {
            mImageContainerReference = new WeakReference<>(imageContainer);
            mName = name;
            mPackageName = packageName;
            mTag = tag;
            mResources = resources;
            mCompress = compress;
        }

        @Override
        public void run() {
            try {
                // buildTag always yields a non-null string, so tasks built by the loaders always
                // pass this check.
                if (mTag != null) {
                    final IAssignImageContainer imageContainer = mImageContainerReference.get();
                    // assignTo is checked before decoding, so a container that has moved on to
                    // another tag does not cost a decode.
                    if (imageContainer != null && imageContainer.assignTo(mTag)) {
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        option.inPurgeable = true;
                        option.inInputShareable = true;
                        option.inDither = false;
                        // A sample size of 2 halves each dimension: a 200x100 drawable decodes to
                        // 100x50, a quarter of the pixels.
                        option.inSampleSize = mCompress ? 2 : 1;
                        // getIdentifier looks the name up as a drawable in the given package; a
                        // name it cannot find ends at the null check below or in the catch, and in
                        // both cases no message is sent.
                        Bitmap b = BitmapFactory.decodeResource(mResources, mResources
                                .getIdentifier(mName, "drawable", mPackageName), option);
                        if (b != null) {
                            // The result is handed to the main-looper handler, so setImageBitmap
                            // and the cache write happen on the UI thread rather than on this pool
                            // thread.
                            Message msg = Message.obtain(mHandler, MSG_END_RUNABLE);
                            ImgBeanHolder holder = new ImgBeanHolder();
                            holder.bitmap = b;
                            holder.view = imageContainer;
                            holder.tag = mTag;
                            msg.obj = holder;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 加载bitmap 包装类
     *
     */
    public static class LoadBitmapWrapper implements IAssignImageContainer {

        /**
         * Held weakly so a long decode does not keep a discarded view alive; setImageContainer
         * swaps the target while a decode for the same tag is pending, so the newest requester
         * receives the result.
         */
        private WeakReference<IAssignImageContainer> mImageContainerReference;

        public LoadBitmapWrapper(IAssignImageContainer assignImageContainer) {
            mImageContainerReference = new WeakReference<>(assignImageContainer);
        }

        public void setImageContainer(IAssignImageContainer assignImageContainer) {
            mImageContainerReference = new WeakReference<>(assignImageContainer);
        }

        @Override
        public boolean assignTo(String tag) {
            IAssignImageContainer assignImageContainer = mImageContainerReference.get();
            if(assignImageContainer != null) {
                return assignImageContainer.assignTo(tag);
            }
            return false;
        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            IAssignImageContainer assignImageContainer = mImageContainerReference.get();
            if(assignImageContainer != null) {
                assignImageContainer.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The tag is checked again here because the wrapper may have been retargeted between decoding
     * and delivery; a bitmap that arrives for a stale tag is discarded without being cached.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_END_RUNABLE) {
                ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
                if (holder.bitmap != null && !holder.bitmap.isRecycled() && holder.view != null
                        && !TextUtils.isEmpty(holder.tag)) {
                    if (holder.view.assignTo(holder.tag)) {
                        holder.view.setImageBitmap(holder.bitmap);
                        mThumbnailBitmaps.put(holder.tag, holder.bitmap);
                    }
                }
            }
        }

    };

    /**
     * Names pool threads with a counter that starts at 1 and increases atomically.
     */
    private ThreadFactory mThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r,
                    "StickerDecodeTask #" + mCount.getAndIncrement());
        }

    };

    /**
     * Used only by getBitmap and kept separate from the thumbnail cache; it holds full-size
     * decodes with no size limit until destory clears it.
     */
    private HashMap<String, Bitmap> mBitmaps = new HashMap<>();

    /**
     * Because the LinkedBlockingQueue is unbounded, extra tasks wait in the queue rather than
     * starting threads beyond the core size; for example, on 4 cores, 5 threads run and any
     * further tasks wait.
     */
    protected ExecutorService mThreadPool = new ThreadPoolExecutor(
            CoreNumberUtils.CPU_CORE_NUMBER + 1,
            CoreNumberUtils.CPU_CORE_NUMBER * 2 + 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), mThreadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Shared by both async loaders, so a tag decoded as a thumbnail is returned to a later logo
     * request and vice versa, at whichever sample size was decoded first.
     */
    private LinkedHashMap<String, Bitmap> mThumbnailBitmaps;
    /**
     * Latest Future per tag; an absent or finished entry means a new decode may be submitted.
     */
    private HashMap<String, Future> mStatus;
    /**
     * Wrapper of the latest decode per tag, stored together with its Future so a pending result
     * can be retargeted to a newer container.
     */
    private HashMap<String, LoadBitmapWrapper> mLoadBitmapWrapperMap;

    /**
     * Core threads may time out after the 30 second keep-alive, so an idle manager holds no
     * threads. The thumbnail map is access-ordered (third argument true), so a get counts as use
     * and eviction picks the least recently used tag.
     */
    public StickerCacheManager() {
        ((ThreadPoolExecutor) mThreadPool).allowCoreThreadTimeOut(true);
        mThumbnailBitmaps = new LinkedHashMap<String, Bitmap>(
                CACHE_SIZE, 0.5f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                if (size() > CACHE_SIZE) {
                    return true;
                }
                return super.removeEldestEntry(eldest);
            }
        };
        mStatus = new HashMap<>();
        mLoadBitmapWrapperMap = new HashMap<>();
    }

    /**
     * Serves a half-size thumbnail from the cache synchronously, or keeps at most one pending
     * decode per tag. While a decode for the tag is running, no new task is queued; the existing
     * wrapper is pointed at this container, and earlier containers for the same tag stop receiving
     * the result.
     */
    public void loadStickerThumbnail(IAssignImageContainer assignImageContainer, String name,
            String packageName, Resources resource) {
        String tag = buildTag(name, packageName);
        Bitmap b = mThumbnailBitmaps.get(tag);
        if (b != null) {
            assignImageContainer.setImageBitmap(b);
        } else {
            // After destory the pool is shut down, so nothing is submitted and the container is
            // left unchanged.
            if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
                return;
            }
            final Future future = mStatus.get(tag);
            if (future == null || future.isDone()) {
                final LoadBitmapWrapper loadBitmapWrapper = new LoadBitmapWrapper(
                        assignImageContainer);
                // The result value true is never read; the Future is kept only for isDone and
                // cancel.
                Future<Boolean> submit = mThreadPool.submit(
                        new DecodeRunnable(loadBitmapWrapper, name, packageName, tag, resource),
                        true);
                mStatus.put(tag, submit);
                mLoadBitmapWrapperMap.put(tag, loadBitmapWrapper);
            } else {
                // A pending Future for a tag always has a wrapper stored under the same tag, since
                // both are put together in the branch above.
                final LoadBitmapWrapper loadBitmapWrapper = mLoadBitmapWrapperMap.get(tag);
                loadBitmapWrapper.setImageContainer(assignImageContainer);
            }
        }
    }

    /**
     * 贴纸栏logo 加载 不做压缩 需要保证清晰度
     *
     * @param assignImageContainer 需要设置bitmap的视图
     * @param name 需要加载的drawable的名称
     * @param packageName 需要加载的包名
     */
    public void loadStickerLogo(IAssignImageContainer assignImageContainer, String name,
            String packageName, Resources resource) {
        // Same flow as loadStickerThumbnail except that the decode is full size.
        String tag = buildTag(name, packageName);
        Bitmap b = mThumbnailBitmaps.get(tag);
        if (b != null) {
            assignImageContainer.setImageBitmap(b);
        } else {
            if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
                return;
            }
            final Future future = mStatus.get(tag);
            if (future == null || future.isDone()) {
                final LoadBitmapWrapper loadBitmapWrapper = new LoadBitmapWrapper(
                        assignImageContainer);
                Future<Boolean> submit = mThreadPool.submit(
                        new DecodeRunnable(loadBitmapWrapper, name, packageName, tag, resource,
                                false), true);
                mStatus.put(tag, submit);
                mLoadBitmapWrapperMap.put(tag, loadBitmapWrapper);
            } else {
                final LoadBitmapWrapper loadBitmapWrapper = mLoadBitmapWrapperMap.get(tag);
                loadBitmapWrapper.setImageContainer(assignImageContainer);
            }
        }
    }

    /**
     * Decodes at full size on the calling thread and reuses mBitmaps on later calls; a null
     * Resources returns null, and a failed decode is not stored, so it is tried again next time.
     */
    public Bitmap getBitmap(String name, String packageName, Resources resource) {
        if (resource == null)
            return null;
        String tag = buildTag(name, packageName);
        Bitmap b = mBitmaps.get(tag);
        if (b == null) {
            b = BitmapFactory.decodeResource(resource,
                    resource.getIdentifier(name, "drawable", packageName));
            if (b != null) {
                mBitmaps.put(tag, b);
            }
        }
        return b;
    }

    /**
     * Joins the package and the name with the file separator, so package a.b and name icon give
     * a.b/icon on Android; a null part appears as the text null.
     */
    public String buildTag(String name, String packageName) {
        return packageName + File.separator + name;
    }

    /**
     * Cancels every tracked decode with interruption, then clears the maps and stops the pool with
     * shutdownNow, which also drops queued tasks. Cached bitmaps are removed from the maps but not
     * recycled.
     */
    public void destory() {
        try {
            Set<String> keySet = mStatus.keySet();
            for (String key : keySet) {
                mStatus.get(key).cancel(true);
            }
            mStatus.clear();
            mBitmaps.clear();
            mThreadPool.shutdownNow();
            mThumbnailBitmaps.clear();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
