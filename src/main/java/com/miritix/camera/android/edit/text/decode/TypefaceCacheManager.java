/*
 * Loads font files off the main thread and applies each result to a TextView, keeping up to ten
 * decoded Typefaces in an access-ordered cache keyed by package name. loadSetTypeface serves cache
 * hits at once. On a miss it submits a DecodeRunnable to the pool and records its Future and view
 * wrapper under the same key. The worker decodes the file and posts a TypefaceHolder to a
 * main-thread Handler, which applies and caches the font only if the view's tag still equals the
 * package name. destroy cancels pending work, shuts the pool down and empties the cache, after
 * which cache misses set nothing.
 */
package com.miritix.camera.android.edit.text.decode;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.miritix.camera.android.database.text.DbTypefaceBean;
import com.miritix.camera.android.edit.text.utils.IAssignTypefaceContainer;
import com.miritix.camera.android.util.CoreNumberUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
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

public class TypefaceCacheManager {
    private static final int MSG_END_RUNABLE = 0x202;    // 处理数据结束

    /**
     * Bound to the main looper, so the view update and the cache write always happen on the UI
     * thread, whichever pool thread decoded the font.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_END_RUNABLE:
                    final TypefaceHolder typefaceHolder = (TypefaceHolder) (msg.obj);
                    // The tag is checked again here, not only before decoding, because the view
                    // may have been retagged or the wrapper rebound while the file was read; a
                    // stale result is dropped and not cached.
                    if (typefaceHolder.typeface != null && typefaceHolder.view != null && !TextUtils.isEmpty(typefaceHolder.packageName)) {
                        if (typefaceHolder.view.assignTo(typefaceHolder.packageName)) {
                            typefaceHolder.view.setTypeface(typefaceHolder.typeface);
                            mTypefaceLinkedList.put(typefaceHolder.packageName, typefaceHolder.typeface);
                        }
                    }
                    break;
            }
        }
    };

    protected class TypefaceHolder {
        Typeface typeface;
        LoadTypefaceWrapper view;
        String packageName;
    }

    /**
     * Field initializers and the instance initializer block run before this constructor body, so
     * mThreadPool already exists when it is cast; letting core threads time out lets the pool fall
     * to zero threads after 30 idle seconds.
     */
    public TypefaceCacheManager() {

        // 因为线程自动会关，所以一开始可以设置允许核心线程会关哟
        ((ThreadPoolExecutor) mThreadPool).allowCoreThreadTimeOut(true);

        // 字体内存缓存列表(按访问顺序排列)
        mTypefaceLinkedList = new LinkedHashMap<String, Typeface>(CACHE_SIZE, 0.5f, true) {

            private static final long serialVersionUID = 12323123218L;

            // 只要执行put或者putAll方法后就会调用该方法。该方法提供了一个机会让我们实现删除最近最少使用策略，其返回结果决定了是否要删除“最老”的值。
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Typeface> eldest) {
                // With access order on, get() in loadSetTypeface also refreshes an entry; when an
                // 11th entry is put, size() is 11 and the least recently read or written font is
                // evicted.
                if (size() > CACHE_SIZE) {
                    return true;
                }
                return super.removeEldestEntry(eldest);
            }
        };


        mStatus = new HashMap<String, Future>();
        mLoadTypefaceWrapperHashMap = new HashMap<String, LoadTypefaceWrapper>();
    }

    // 核心线程数:n+1,最大工作线程数:2n+1,n为CPU核心数
    protected ExecutorService mThreadPool;
    private static final int CACHE_SIZE = 10; // 缓存Typeface的最大数目
    private LinkedHashMap<String, Typeface> mTypefaceLinkedList;

    /**
     * Both maps are keyed by package name: the decode Future, not yet done while its task is
     * queued or running, and that task's view wrapper, which a repeated request redirects.
     */
    private HashMap<String, Future> mStatus;
    private HashMap<String, LoadTypefaceWrapper> mLoadTypefaceWrapperHashMap;

    private ThreadFactory mThreadFactory = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "TypefaceDecodeTask #" + mCount.getAndIncrement());
        }
    };

    {
        // mThreadFactory is declared above this block, so it is already set when the pool is
        // built; moving the block above that field would pass null.
        mThreadPool = new ThreadPoolExecutor(CoreNumberUtils.CPU_CORE_NUMBER + 1, // 核心线程数量n+1，n为CPU核心数
                CoreNumberUtils.CPU_CORE_NUMBER * 2 + 1, // 池中允许的最大线程数量
                30L, // keepAliveTime 当线程数大于核心时，多于的空闲线程用30s来回收
                TimeUnit.SECONDS, // 30s
                new LinkedBlockingQueue<Runnable>(),
                mThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy()// 任务被拒绝时，丢弃队列中最老的任务
        );
    }

    public void loadSetTypeface(TextView imageContainer, DbTypefaceBean typefaceBean) {
        if (imageContainer == null || typefaceBean == null) {
            return;
        }

        final String packageName = typefaceBean.getPackageName();

        final Typeface typeface = mTypefaceLinkedList.get(packageName);
        if (null != typeface) {
            imageContainer.setTypeface(typeface);
            return;
        }

        // After destroy the pool is shut down, so any cache miss returns here without loading.
        if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
            return;
        }

        final Future future = mStatus.get(packageName);
        // A task for this package is still pending, so instead of decoding twice the existing
        // wrapper is pointed at the new view. Example: two rows ask for the same font in turn;
        // only the second row receives it, and only if its tag still matches.
        if (null != future && !future.isDone()) {
            LoadTypefaceWrapper loadTypefaceWrapper = mLoadTypefaceWrapperHashMap.get(packageName);

            // 虽然队列中包含了对应的解码文件任务，但是对应的解码文件目录需要在这里改变，这里是因为异步是任务队列
            // 所以可能任务中存在对应文件的解码任务，但是需要跟具体的字体容器绑定，不能根据任务去更改。因为真正
            // 的任务是执行队列中的第一个元素，不一定是传递过来的文件，传递过来的文件应该在下次执行如队列的时候进行处理
            loadTypefaceWrapper.setTypefaceContainer(imageContainer);

            // 这里存在一个问题，如果该字体还在队列中，是否要将真个队列的前面文件直接放到该字体吗
        } else {
            final LoadTypefaceWrapper loadTypefaceWrapper = new LoadTypefaceWrapper(imageContainer);
            // 异步解码字体
            final Future<Boolean> decodeStatus = mThreadPool.submit(new DecodeRunnable(loadTypefaceWrapper, typefaceBean), true);
            mStatus.put(packageName, decodeStatus);
            mLoadTypefaceWrapperHashMap.put(packageName, loadTypefaceWrapper);
        }
    }

    public void destroy() {
        try {
            final Set<String> keys = mStatus.keySet();
            final Iterator<String> keyIterator = keys.iterator();
            while (keyIterator.hasNext()) {
                final String key = keyIterator.next();
                mStatus.get(key).cancel(true);
            }
            mStatus.clear();
            mThreadPool.shutdownNow();
            mTypefaceLinkedList.clear();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    public static class LoadTypefaceWrapper implements IAssignTypefaceContainer {
        private WeakReference<TextView> mImageContainerReference;

        public LoadTypefaceWrapper(TextView imageContainer) {
            mImageContainerReference = new WeakReference<TextView>(imageContainer);
        }

        public void setTypefaceContainer(TextView imageContainer) {
            mImageContainerReference = new WeakReference<TextView>(imageContainer);
        }

        @Override
        public boolean assignTo(String path) {
            final TextView pointContainer = mImageContainerReference.get();
            if (null != pointContainer && null != pointContainer.getTag()) {
                return pointContainer.getTag().equals(path);
            }
            return false;
        }

        @Override
        public void setTypeface(Typeface typeface) {
            final TextView pointContainer = mImageContainerReference.get();
            if (null != pointContainer) {
                pointContainer.setTypeface(typeface);
            }
        }
    }

    class DecodeRunnable implements Runnable {
        private final LoadTypefaceWrapper mLoadTypefaceWrapper;
        private DbTypefaceBean mTypefaceBean;

        public DecodeRunnable(LoadTypefaceWrapper imageFileWrapper, DbTypefaceBean fileBeann) {
            mLoadTypefaceWrapper = imageFileWrapper;
            mTypefaceBean = fileBeann;
        }

        @Override
        public void run() {
            try {
                // Checking before the file is read skips the decode for a view already retagged;
                // nothing is posted or cached, and a later request decodes again.
                if (mTypefaceBean != null && mLoadTypefaceWrapper.assignTo(mTypefaceBean.getPackageName())) {
                    final Message m = Message.obtain(mHandler, MSG_END_RUNABLE);
                    final TypefaceHolder typefaceHolder = new TypefaceHolder();
                    typefaceHolder.typeface = Typeface.createFromFile(mTypefaceBean.getTypefacePath());
                    typefaceHolder.view = mLoadTypefaceWrapper;
                    typefaceHolder.packageName = mTypefaceBean.getPackageName();
                    m.obj = typefaceHolder;
                    mHandler.sendMessage(m);
                }
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
