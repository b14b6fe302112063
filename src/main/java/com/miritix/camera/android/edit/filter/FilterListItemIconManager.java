/*
 * Builds and caches the 50dp icons of the filter list. setBaseBitmap cuts a square thumbnail of
 * the photo, and IconRunnable renders a filter plugin over it on a single background thread;
 * PluginIconRunnable instead loads the plugin's own icon. Workers hand results to a main-thread
 * Handler, which caches each one by package name in an LRU map of up to 80 and shows it only if
 * the view's tag still names that filter, because list views get rebound. mLockObject keeps
 * mBaseBitmap from changing during a render and serialises setBaseBitmap and onDestory with the
 * workers.
 */
package com.miritix.camera.android.edit.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.image.ImageGLController;
import com.miritix.camera.android.util.BitmapUtil;
import com.miritix.camera.android.util.DimensUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description: 滤镜列表项图标管理类
 */

public class FilterListItemIconManager {
    /**
     * Message codes for the main-thread handler: show a finished icon, clear the cache, or check
     * the cache before starting a render.
     */
    private static final int MSG_STOP = 1000;
    private static final int MSG_CLEAR = 1001;
    private static final int MSG_START = 1002;

    /**
     * Serves both as the initial map capacity and as the eviction bound.
     */
    private static final int CACHE_SIZE = 80;
    /**
     * One worker thread, so icon tasks run one at a time in the order they were submitted.
     */
    protected ExecutorService
            mThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);
    /**
     * Icons are square; both sizes come from the same 50dp conversion.
     */
    private final int mDefaultHeight;
    private final int mDefaultWidth;
    private Bitmap mBaseBitmap;
    private Rect mDrawRect;
    private Paint mPaint;
    /**
     * Guards mBaseBitmap and keeps a render from overlapping setBaseBitmap or onDestory.
     */
    private Object mLockObject = new Object();

    /**
     * Bound to the main looper, so cache writes and setImageDrawable in this handler run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_STOP) {
                ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
                DbFilterBean data = (DbFilterBean) holder.view.getTag();

                // Drops the result unless the view's tag still has the package name the task was
                // created for. Example: a task started for filter A whose view now shows filter B
                // is neither cached nor displayed.
                if (holder.drawable != null && holder.view != null && data != null
                        && holder.bean != null && holder.bean.getPackageName().equals(data
                        .getPackageName())) {
                    mMap.put(data.getPackageName(), holder.drawable);
                    holder.view.setImageDrawable(holder.drawable);
                }
            } else if (msg.what == MSG_CLEAR) {
                // Sent by setBaseBitmap, because cached icons were rendered from the previous base
                // bitmap.
                mMap.clear();
            } else if (msg.what == MSG_START) {

                ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
                ImageView view = holder.view;

                DbFilterBean data = holder.bean;
                String key = data.getPackageName();
                // A cache hit is shown at once; a miss queues a filter render for this view.
                Drawable drawable = mMap.get(key);
                if (drawable != null) {
                    view.setImageDrawable(drawable);
                } else {
                    mThreadPool.submit(new IconRunnable(view, data), true);
                }
            }
        }
    };
    /**
     * Access order makes this an LRU cache: adding the 81st entry makes removeEldestEntry evict
     * the least recently used one, so the size goes back to 80.
     */
    private LinkedHashMap<String, Drawable> mMap = new LinkedHashMap<String,
            Drawable>(CACHE_SIZE, 0.5f, true) {

        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
            if (size() > CACHE_SIZE) {
                return true;
            }
            return super.removeEldestEntry(eldest);
        }
    };
    /**
     * Gives worker threads numbered names, counted from 1.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "FilterIconTask #" + mCount.getAndIncrement());
        }
    };

    public FilterListItemIconManager() {
        // The 50dp icon size is converted to pixels once; flag value 1 is Paint.ANTI_ALIAS_FLAG,
        // which smooths the scaled drawing.
        this.mDefaultHeight = DimensUtil.dip2px(CameraApp.getApplication(), 50);
        this.mDefaultWidth = this.mDefaultHeight;
        this.mDrawRect = new Rect(0, 0, this.mDefaultWidth, this.mDefaultHeight);
        this.mPaint = new Paint(1);
    }

    /**
     * Null only drops the base bitmap and keeps the cache. Otherwise it queues a cache clear,
     * takes the square region that cropSetSquare cuts from the source, and scales it into a new
     * 50dp ARGB_8888 bitmap, so renders never read the caller's bitmap.
     */
    public void setBaseBitmap(Bitmap bitmap) {
        synchronized (this.mLockObject) {
            if (bitmap == null) {
                this.mBaseBitmap = null;
            } else {
                this.mHandler.sendEmptyMessage(MSG_CLEAR);
                this.mBaseBitmap = Bitmap.createBitmap(this.mDefaultWidth, this
                        .mDefaultHeight, Bitmap.Config.ARGB_8888);

                Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());// 源图大小
                BitmapUtil.cropSetSquare(bitmapRect, 1.0f);

                Canvas c = new Canvas(this.mBaseBitmap);
                c.drawBitmap(bitmap, bitmapRect, this.mDrawRect, this.mPaint);
            }
        }
    }

    /**
     * Shows the cached icon if one exists, or else queues PluginIconRunnable, which loads the
     * plugin's own icon rather than a filtered thumbnail.
     */
    public void loadPluginIcon(ImageView view, DbFilterBean data) {
        if (data != null && view != null) {
            data.getPackageName();
            Drawable drawable = mMap.get(data.getPackageName());
            if (drawable != null) {
                view.setImageDrawable(drawable);
            } else {
                mThreadPool.submit(new PluginIconRunnable(view, data), true);
            }
        }

    }

    public void onDestory(boolean shutDownThreadPoor) {
        // Clears the cache, optionally stops the worker with shutdownNow, then nulls the base
        // bitmap under the lock so a queued IconRunnable finds no base and skips rendering. Any
        // Throwable is printed and not rethrown.
        try {
            mMap.clear();
            if (shutDownThreadPoor) {
                mThreadPool.shutdownNow();
            }
            synchronized (mLockObject) {
                this.mBaseBitmap = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The original filter uses a bundled image, and a downloaded filter uses the icon inside its
     * zip, or returns null if there is none. In any other case the bitmap stays null when it is
     * passed on.
     */
    private RoundedBitmapDrawable getRoundedBitmapDrawable(DbFilterBean bean) {
        Bitmap bitmap = null;
        if ("com.filter.plugins.original".equals(bean.getPackageName())) {
            bitmap = BitmapFactory.decodeResource(CameraApp.getApplication()
                    .getResources(), R.mipmap.filter_original);
        } else if (bean.isDownload()) {
            // 真实滤镜扩展包
            Drawable filterIcon = FilterPluginHelper.getFilterIcon(CameraApp
                    .getApplication(), bean.getZipPath(), bean.getPackageName());
            if (filterIcon == null) {
                return null;
            }
            // Assumes the plugin icon is a BitmapDrawable; any other type would fail this cast.
            BitmapDrawable bd = (BitmapDrawable) filterIcon;
            bitmap = bd.getBitmap();
        }
        return BitmapUtil.getRoundedDrawable(CameraApp.getApplication(), bitmap,
                5);
    }

    /**
     * Carries the target view, the filter it was built for and the finished drawable from a worker
     * to the handler.
     */
    protected class ImgBeanHolder {
        ImageView view;
        DbFilterBean bean;
        Drawable drawable;
    }

    /**
     * Renders one filter over the base thumbnail. The view is held weakly, so a queued task does
     * not keep a discarded view alive, and a collected view means the work is skipped.
     */
    class IconRunnable implements Runnable {
        private final WeakReference<ImageView> mImageViewReference;
        private DbFilterBean mData;

        public IconRunnable(ImageView iv, DbFilterBean data) {
            this.mImageViewReference = new WeakReference<>(iv);
            this.mData = data;
        }

        @Override
        public void run() {
            if (mData != null) {
                ImageView imageview = mImageViewReference.get();
                // Reads the view's current tag, so the check below can skip work for a view
                // already rebound to another filter.
                DbFilterBean data = imageview != null ? (DbFilterBean) imageview.getTag() : null;
                // The whole render runs under the lock, so setBaseBitmap and onDestory wait for it
                // and the base cannot change mid-render.
                synchronized (mLockObject) {
                    if (mBaseBitmap != null && imageview != null && data != null
                            && mData != null
                            && data.getPackageName().equals(mData.getPackageName())) {
                        GPUImageFilter filter = FilterPluginHelper.loadFilterPlugin(CameraApp
                                        .getApplication(),
                                mData.getZipPath(), mData.getPackageName());
                        // Loads the plugin from its zip and applies it to the shared base
                        // thumbnail; the result is rounded and sent to the handler with MSG_STOP.
                        Bitmap bitmap = ImageGLController.getBitmapWithFilterApplied
                                (mBaseBitmap, filter);

                        Message msg = Message.obtain(mHandler, MSG_STOP);
                        ImgBeanHolder bean = new ImgBeanHolder();
                        bean.view = imageview;
                        bean.bean = mData;
                        msg.obj = bean;
                        RoundedBitmapDrawable drawable = BitmapUtil.getRoundedDrawable
                                (CameraApp.getApplication
                                        (), bitmap, 5);
                        bean.drawable = drawable;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Loads a filter's own icon with no base bitmap needed, using the same weak view reference and
     * tag check as IconRunnable.
     */
    class PluginIconRunnable implements Runnable {
        private final WeakReference<ImageView> mImageViewReference;
        private DbFilterBean mData;

        public PluginIconRunnable(ImageView iv, DbFilterBean data) {
            this.mImageViewReference = new WeakReference<>(iv);
            this.mData = data;
        }

        @Override
        public void run() {
            if (mData != null) {
                ImageView imageview = mImageViewReference.get();
                if (imageview != null) {
                    DbFilterBean data = (DbFilterBean) imageview.getTag();
                    // Held although no base bitmap is read, so icon loading does not overlap
                    // renders or teardown.
                    synchronized (mLockObject) {
                        if (imageview != null && data != null && mData != null && data
                                .getPackageName().equals(mData.getPackageName())) {
                            // Built from the view's tag bean, whose package name was just checked
                            // to equal the task's; a null result is discarded by the handler.
                            RoundedBitmapDrawable roundedBitmapDrawable = getRoundedBitmapDrawable
                                    (data);

                            Message msg = Message.obtain(mHandler, MSG_STOP);
                            ImgBeanHolder bean = new ImgBeanHolder();
                            bean.view = imageview;
                            bean.bean = mData;
                            msg.obj = bean;
                            bean.drawable = roundedBitmapDrawable;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    }

}
