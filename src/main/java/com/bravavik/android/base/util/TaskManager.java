/*
 * Holds one shared listener manager, created with the class, that every caller gets from
 * getInstance.
 */
package com.bravavik.android.base.util;

import com.liulishuo.okdownload.UnifiedListenerManager;

/**
 * One listener manager for every SDK download, so a dialog opened again attaches to a running task.
 */
public class TaskManager extends UnifiedListenerManager {
    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }
}
