/*
 * Returned by ThreadPool.submit: cancel flags the job, and get blocks until its result is ready.
 */
package com.miritix.camera.android.image.tile.execute;

/**
 * The pending result of a job submitted to a ThreadPool.
 */
public interface Future<T> {
    public void cancel();

    public T get();
}
