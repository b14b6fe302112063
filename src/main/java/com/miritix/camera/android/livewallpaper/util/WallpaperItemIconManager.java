/*
 * Loads rounded icons for live filter list rows off the main thread and caches them by package
 * name. loadPluginIcon checks an access-ordered LRU map. On a miss it hands a PluginIconRunnable
 * to the thread pool, which builds the drawable and posts MSG_STOP to a main-looper handler. The
 * handler caches and shows the icon only if the view's tag still holds a bean with the same
 * package. Each ImageView's tag must therefore hold the DbLiveFilterBean it currently shows, so
 * that results for recycled rows are dropped. MSG_START repeats the loadPluginIcon lookup through
 * the handler, and MSG_CLEAR empties the cache on the main thread.
 */
package com.miritix.camera.android.livewallpaper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.livefilter.DbLiveFilterBean;
import com.miritix.camera.android.database.livefilter.LiveFilterInnerUtil;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;
import com.miritix.camera.android.util.BitmapUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ThreadPoolUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 动态壁纸icon加载
 */
public class WallpaperItemIconManager {

  
        /**
         * Cache limit: inserting an 81st entry evicts the least recently accessed one.
         */
        private static final int CACHE_SIZE = 80;
     
        private static final int MSG_STOP = 1000;
        
        private static final int MSG_CLEAR = 1001;
        
        private static final int MSG_START = 1002;
        
      
        /**
         * Lets pool threads build icons one at a time, so concurrent tasks do not decode bitmaps
         * in parallel.
         */
        private Object mLockObject = new Object();//钥匙
        private Handler mHandler = new Handler(Looper.getMainLooper()) {//主线程的MessageQueue

                @Override
                public void handleMessage(Message msg) {
                       
                        super.handleMessage(msg);
                        if (msg.what == MSG_STOP) {
                                ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
                                // The tag is read when the message is delivered, because the row
                                // may have been rebound to another bean since the task began.
                                DbLiveFilterBean data = (DbLiveFilterBean) holder.view.getTag();//因为ListView的调用机制，导致这里不做判断可能不对。
                          
                                if (holder.drawable != null && holder.view != null && data != null
                                                && holder.bean != null
                                                && holder.bean.getPackageName().equals(data.getPackageName())) {

                                        // Only results that still match their view are cached, so
                                        // a drawable for a rebound row is dropped and rebuilt on
                                        // the next request.
                                        mMap.put(data.getPackageName(), holder.drawable);
                                       
                                        holder.view.setImageDrawable(holder.drawable);
                                }
                
                        } else if (msg.what == MSG_CLEAR) {
                                mMap.clear();
                        } else if (msg.what == MSG_START) {
                                // Same lookup as loadPluginIcon but on the main thread;
                                // holder.bean and holder.view must be non-null.
                                ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
                                ImageView view = holder.view;
                                DbLiveFilterBean data = holder.bean;
                                String key = data.getPackageName();
                                Drawable drawable = mMap.get(key);
                                if (drawable != null) {
                                        view.setImageDrawable(drawable);
                                } else {
                                        ThreadPoolUtils.execute(new PluginIconRunnable(view, data));
                                }
                        }
                }
        };

        /**
         * The true argument turns on access order, so get counts as a use; capacity 80 with load
         * factor 0.5.
         */
        private LinkedHashMap<String, Drawable> mMap = new LinkedHashMap<String, Drawable>(
                        CACHE_SIZE, 0.5f, true) {
           
                private static final long serialVersionUID = 1L;
                @Override
                protected boolean removeEldestEntry(
                                Map.Entry<String, Drawable> eldest) {
                        // For example, once a put makes size 81, the eldest entry is removed and
                        // size returns to 80.
                        if (size() > CACHE_SIZE) {
                                return true;
                        }
                        return super.removeEldestEntry(eldest);
                }
        };

        /**
         * 50dp converted to pixels for the current screen density; the width uses the same value,
         * giving a square.
         */
        private final int mDefaultHeight = DimensUtil.dip2px(
                        CameraApp.getApplication(), 50.0f);

        private final int mDefaultWidth = mDefaultHeight;

        /**
         * The map is also written by the main-thread handler and LinkedHashMap is not
         * synchronized, so calling this on the main thread keeps all map access on one thread. On
         * a miss the view keeps its old drawable until the task posts a result.
         */
        public void loadPluginIcon(ImageView imageview, DbLiveFilterBean data) {
                if (data == null || imageview == null) {
                        return;
                }
                String key = data.getPackageName();
                Drawable drawable = mMap.get(key);
                if (drawable != null) {
                        imageview.setImageDrawable(drawable);
                } else {
            
                        ThreadPoolUtils.execute(new PluginIconRunnable(imageview, data));
                }
        }

        /**
         * Empties the cache only; tasks already running can still post results that fill it again.
         */
        public void onDestory(boolean shutDownThreadPoor) {
                try {
                        mMap.clear();
                } catch (Throwable e) {
                        e.printStackTrace();
                }
        }

    
        /**
         * Picks one of three sources: a bundled resource for the original filter, the plugin icon
         * for downloaded filters, or an inner resource map for filters not downloaded. Returns
         * null only when a downloaded plugin has no icon. A null bitmap from the inner map is
         * still passed to the rounding helper, which uses a corner radius of 5.
         */
        private RoundedBitmapDrawable getRoundedBitmapDrawable(DbLiveFilterBean data) {
                Bitmap bitmap = null;
                if ("com.filter.plugins.livefilter.original"
                                .equals(data.getPackageName())) {
                        bitmap = BitmapFactory.decodeResource(CameraApp
                                        .getApplication().getResources(), R.mipmap.filter_original);

                } else if (data.isDownload()) {
                        Drawable drawable = FilterPluginHelper.getFilterIcon(
                                        CameraApp.getApplication(), data.getZipPath(),
                                        data.getPackageName());
                        if (drawable == null)
                                return null;
                        // The plugin icon must be a BitmapDrawable, or this cast throws inside the
                        // pool task.
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                        bitmap = getUnDownloadIconBimmap(data.getPackageName());
                }

                RoundedBitmapDrawable iconDrawable = BitmapUtil
                                .getRoundedDrawable(CameraApp.getApplication(), bitmap, 5.0f);
                return iconDrawable;
        }

    
        /**
         * Returns null when the package has no entry in INNER_UNDOWNLOAD_LIVE_FILTER_ICON.
         */
        public Bitmap getUnDownloadIconBimmap(String packeageName) {
                Integer iconId = LiveFilterInnerUtil.INNER_UNDOWNLOAD_LIVE_FILTER_ICON
                                .get(packeageName);
                if (iconId != null) {
                        Bitmap filterIconBitmap = BitmapFactory.decodeResource(CameraApp
                                        .getApplication().getResources(), iconId);
                        return filterIconBitmap;
                } else {
                        return null;
                }
        }

        class PluginIconRunnable implements Runnable {//启动线程的任务

                /**
                 * A weak reference lets a queued task avoid keeping a discarded row's view alive;
                 * if the view has been collected, the task ends without work.
                 */
                private final WeakReference<ImageView> mImageViewReference;

                private DbLiveFilterBean mData;

                public PluginIconRunnable(ImageView iv, DbLiveFilterBean data) {
                        mImageViewReference = new WeakReference<ImageView>(iv);
                        mData = data;
                }

                @Override
                public void run() {
                        if (mData == null) {
                                return;
                        }

                        ImageView imageview = mImageViewReference.get();
                        if (imageview == null) {
                                return;
                        }

                        // The tag is checked before building, so a row rebound while the task
                        // waited in the pool skips the decode entirely.
                        DbLiveFilterBean data = (DbLiveFilterBean) imageview.getTag();
                      
                        synchronized (mLockObject) {
                                if (imageview == null || data == null || mData == null
                                                || !data.getPackageName().equals(mData.getPackageName())) {
                                        return;
                                }
                             
                                // Built from the tag's bean, which the check above requires to
                                // have the same package as mData.
                                RoundedBitmapDrawable drawable = getRoundedBitmapDrawable(data);
                             

                                // Reuses a pooled Message aimed at mHandler with what set to
                                // MSG_STOP.
                                Message msg = Message.obtain(mHandler, MSG_STOP);
                               
                                ImgBeanHolder bean = new ImgBeanHolder();
                              
                                bean.view = imageview;
                                bean.bean = mData;
                                msg.obj = bean;
                                bean.drawable = drawable;
                                mHandler.sendMessage(msg);
                        }
                }

        }


        /**
         * Carries the requested bean, the target view and the built drawable from the worker
         * thread to the handler.
         */
        protected class ImgBeanHolder {
                DbLiveFilterBean bean;
                ImageView view;
                Drawable drawable;
        }
        
}
