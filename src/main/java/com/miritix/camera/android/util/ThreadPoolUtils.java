/*
 * One process-wide fixed pool, created when the class loads, runs every submitted task; tasks
 * beyond the thread count wait in the pool's unbounded queue.
 */
package com.miritix.camera.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    /**
     * The pool has one more thread than CoreNumberUtils.CPU_CORE_NUMBER.
     */
    private static final ExecutorService sExecutor =
            Executors.newFixedThreadPool(CoreNumberUtils.CPU_CORE_NUMBER + 1);

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
