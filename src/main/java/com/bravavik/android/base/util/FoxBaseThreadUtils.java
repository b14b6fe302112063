/*
 * Hands out one cached thread pool shared across the SDK, created lazily on the first request.
 */
package com.bravavik.android.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FoxBaseThreadUtils {
    private static ExecutorService cachedPool;

    /**
     * Synchronized so two first callers cannot each create a pool.
     */
    public static synchronized ExecutorService getCachedPool() {
        if (cachedPool == null) {
            cachedPool = Executors.newCachedThreadPool();
        }
        return cachedPool;
    }
}
