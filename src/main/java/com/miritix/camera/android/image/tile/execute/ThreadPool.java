/*
 * Runs jobs on a ThreadPoolExecutor, wrapping each one in a Worker that is at once the Runnable,
 * the Future handed back to the caller and the JobContext passed to the job. Cancelling only sets
 * a flag and fires any registered CancelListener, so a long job must poll isCancelled or register
 * a listener to stop early. When a job ends, its result is published under the Worker's lock,
 * every waiting get call wakes, and the optional FutureListener is told on the pool thread.
 */
package com.miritix.camera.android.image.tile.execute;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A small pool running cancellable jobs; a job learns about cancellation through its JobContext.
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_TIME = 10; // 10 seconds

    public interface Job<T> {
        public T run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();

        void setCancelListener(CancelListener listener);

        boolean setMode(int mode);
    }

    public interface CancelListener {
        public void onCancel();
    }

    private final Executor mExecutor;

    public ThreadPool() {
        // Jobs that cannot start at once wait in an unbounded FIFO queue.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        Worker<T> w = new Worker<T>(job, listener);
        mExecutor.execute(w);
        return w;
    }

    public <T> Future<T> submit(Job<T> job) {
        return submit(job, null);
    }

    private class Worker<T> implements Runnable, Future<T>, JobContext {
        private final Job<T> mJob;
        private final FutureListener<T> mListener;
        private CancelListener mCancelListener;
        private volatile boolean mIsCancelled;
        private boolean mIsDone;
        private T mResult;

        public Worker(Job<T> job, FutureListener<T> listener) {
            mJob = job;
            mListener = listener;
        }

        @Override
        public void run() {
            T result = null;
            // A job cancelled before it starts never runs, and its result is null.
            if (!mIsCancelled) {
                try {
                    result = mJob.run(this);
                } catch (Throwable ex) {
                    Log.w(TAG, "Exception in running a job", ex);
                }
            }
            synchronized (this) {
                mResult = result;
                mIsDone = true;
                notifyAll();
            }
            // The listener is called after mIsDone is set, so a listener that calls get returns at
            // once.
            if (mListener != null) {
                mListener.onFutureDone(this);
            }
        }

        @Override
        public synchronized void cancel() {
            // Only the first cancel fires the cancel listener.
            if (mIsCancelled) {
                return;
            }
            mIsCancelled = true;
            if (mCancelListener != null) {
                mCancelListener.onCancel();
            }
        }

        @Override
        public boolean isCancelled() {
            return mIsCancelled;
        }

        @Override
        public synchronized T get() {
            // The loop guards against spurious wakeups. An interrupt is logged and the wait
            // continues.
            while (!mIsDone) {
                try {
                    wait();
                } catch (Exception ex) {
                    Log.w(TAG, "ignore exception", ex);
                }
            }
            return mResult;
        }

        @Override
        public synchronized void setCancelListener(CancelListener listener) {
            mCancelListener = listener;
            // Registering after a cancel fires the listener right away, so a job cannot miss a
            // cancel that came before it registered.
            if (mIsCancelled && mCancelListener != null) {
                mCancelListener.onCancel();
            }
        }

        @Override
        public boolean setMode(int mode) {
            // The mode value is not kept; the method only reports whether the job may go on.
            return !mIsCancelled;
        }
    }
}
