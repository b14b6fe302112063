/*
 * Keeps undo and redo stacks of entries, each paired with a stack of timestamps taken at push
 * time. Callers use the timestamps to compare the ages of entries across two separate histories.
 * Every push and pop touches both stacks of a pair, so index i of an entry stack always matches
 * index i of its time stack.
 */
package com.miritix.camera.android.edit.sticker.function;

import android.os.SystemClock;

import java.util.Stack;

public class HistoryHelper<T> {
    private Stack<T> mUndoList;
    private Stack<T> mRedoList;
    private Stack<Long> mUndoTime;
    private Stack<Long> mRedoTime;

    public HistoryHelper() {
        mUndoList = new Stack<>();
        mRedoList = new Stack<>();
        mUndoTime = new Stack<Long>();
        mRedoTime = new Stack<Long>();
    }

    public void pushUndo(T undo) {
        mUndoList.push(undo);
        // elapsedRealtimeNanos is monotonic, so later pushes never get smaller stamps, which the
        // time-ordered replay relies on.
        mUndoTime.push(SystemClock.elapsedRealtimeNanos());
    }

    public T popUndo() {
        mUndoTime.pop();
        return mUndoList.pop();
    }

    public void pushRedo(T undo) {
        mRedoList.push(undo);
        mRedoTime.push(SystemClock.elapsedRealtimeNanos());
    }

    public T popRedo() {
        mRedoTime.pop();
        return mRedoList.pop();
    }

    public Stack<T> getUndoList() {
        return mUndoList;
    }

    public Stack<T> getRedoList() {
        return mRedoList;
    }

    public Stack<Long> getUndoTime() {
        return mUndoTime;
    }

    public Stack<Long> getRedoTime() {
        return mRedoTime;
    }

    public void clearRedo() {
        mRedoList.clear();
        mRedoTime.clear();
    }

    public void clearUndo() {
        mUndoList.clear();
        mUndoTime.clear();
    }

    /**
     * Stack.peek throws EmptyStackException on an empty stack, so callers check the list size
     * first.
     */
    public long getLastUndoTime() {
        return mUndoTime.peek();
    }

    public long getLastRedoTime() {
        return mRedoTime.peek();
    }

    /**
     * Resets both directions, leaving nothing to undo or redo.
     */
    public void clear() {
        clearRedo();
        clearUndo();
    }
}
