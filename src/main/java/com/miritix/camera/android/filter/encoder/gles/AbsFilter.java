/*
 * Holds the draw size and a FIFO queue of tasks that any thread may post and that run on the
 * drawing thread just before a frame.
 */
package com.miritix.camera.android.filter.encoder.gles;

import java.util.LinkedList;

/**
 * 编码用的简单 GL 滤镜: init 建程序, onFilterChanged 给出绘制大小, onDrawFrame 画一张 2D 纹理.
 * addPreDrawTask 排入的任务由 runPreDrawTasks 在 GL 线程执行.
 */
public abstract class AbsFilter {
    private final LinkedList<Runnable> mPreDrawTasks = new LinkedList<Runnable>();
    protected int mWidth;
    protected int mHeight;

    public abstract void init();

    public void onFilterChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public abstract void onDrawFrame(int textureId);

    public abstract void destroy();

    public void addPreDrawTask(Runnable runnable) {
        synchronized (mPreDrawTasks) {
            mPreDrawTasks.addLast(runnable);
        }
    }

    /**
     * Each task is removed under the lock but run outside it. A task may therefore post more
     * tasks, which run in the same call, and threads that post tasks are not blocked while tasks
     * run.
     */
    public void runPreDrawTasks() {
        while (true) {
            Runnable task;
            synchronized (mPreDrawTasks) {
                if (mPreDrawTasks.isEmpty()) {
                    return;
                }
                task = mPreDrawTasks.removeFirst();
            }
            task.run();
        }
    }
}
