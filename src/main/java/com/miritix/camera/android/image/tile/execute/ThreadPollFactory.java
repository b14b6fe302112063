/*
 * Lazily builds one static ThreadPool on the first getThreadPool call, then returns that same
 * instance on later calls.
 */
package com.miritix.camera.android.image.tile.execute;

public class ThreadPollFactory {
    private static ThreadPool mThreadPool;

    public static ThreadPool getThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = new ThreadPool();
        }
        return mThreadPool;
    }

}
