/*
 * Runs doInBackground on an executor thread and delivers the result on the main thread through a
 * Handler bound to the main Looper. onPreExecute runs synchronously on the calling thread before
 * the work is submitted. Each instance can be executed once. cancel only sets a flag: the
 * background work is skipped if it has not started, and at delivery time a set flag routes the
 * result to onCancelled instead of onPostExecute.
 */
package com.miritix.camera.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 项目自己的AsyncTask：后台线程执行doInBackground，结果回到主线程
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * Used by execute and by the static execute(Runnable); it creates threads as needed with no
     * upper bound.
     */
    private static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Public executors for callers of executeOnExecutor: one with two threads, and one with a
     * single thread that runs its tasks one after another.
     */
    public static final ExecutorService DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
    public static final ExecutorService DATABASE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Marks that execute was called; a second execute or executeOnExecutor call throws.
     */
    private volatile boolean mStarted;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // getAndSet means only the first call returns true; later calls return false. Work already
        // running is not stopped, because only the flag changes.
        return !mCancelled.getAndSet(true);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        if (mStarted) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        mStarted = true;
        // Runs before submission on the caller's thread, so it finishes before doInBackground can
        // start.
        onPreExecute();
        exec.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                // If cancel came before this thread ran, doInBackground is skipped and null is
                // passed on.
                if (!isCancelled()) {
                    result = doInBackground(params);
                }
                final Result finalResult = result;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read again on the main thread, so a cancel made during
                        // doInBackground still leads to onCancelled with the computed result.
                        if (isCancelled()) {
                            onCancelled(finalResult);
                        } else {
                            onPostExecute(finalResult);
                        }
                    }
                });
            }
        });
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Progress is posted only while not cancelled. An update posted before a later cancel is
        // still delivered.
        if (!isCancelled()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    public static void execute(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
