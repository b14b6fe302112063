/*
 * Coordinates undo and redo across two separate histories, the doodle history from DoodleHelper
 * and the warp history that ImageWarpUtils keeps for mKey, and treats them as one timeline ordered
 * by the push timestamps that HistoryHelper records. Undo moves the newest entry of either history
 * onto its redo stack. It then rebuilds the mask on a background executor by replaying every
 * remaining entry of both histories in time order. Redo applies only the restored step, on the
 * calling thread, on top of the current result. Both setters must be called before undo, redo or
 * the query methods, because all of them dereference both helpers.
 */
package com.miritix.camera.android.edit.sticker.function;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.miritix.camera.android.edit.sticker.operation.IDrawOperation;
import com.miritix.camera.android.util.AsyncTask;

import java.util.Stack;

public class DoodleWarpHelper {
    private DoodleHelper mDoodleHelper;
    private ImageWarpUtils mImageWarpUtils;
    private int mKey;
    /**
     * Held for the whole of each background replay so that two threads of the dual executor never
     * rebuild the mask at the same time.
     */
    private final Object mReplayLock = new Object();
    /**
     * Incremented on the caller's thread by each doFullUndo call. A queued run proceeds only if
     * its captured value still matches, so after three quick undos the earlier runs that have not
     * yet started skip their work. It is volatile so the executor threads see the latest count.
     */
    private volatile int mReplayGeneration;

    public DoodleWarpHelper(int key) {
        mKey = key;
    }

    public void setDoodleHelper(DoodleHelper doodleHelper) {
        mDoodleHelper = doodleHelper;
    }

    public void setImageWarpUtils(ImageWarpUtils imageWarpUtils) {
        mImageWarpUtils = imageWarpUtils;
    }

    /**
     * When both histories have entries, the one whose top was pushed later is undone, and a tie
     * goes to the warp side. For example, a doodle top stamped 500 against a warp top stamped 300
     * undoes the doodle. If both undo stacks are empty nothing happens and the listener is not
     * called. Otherwise the listener fires later from an executor thread.
     */
    public void undo(final RectF stickerRectF, final IOperationListener listener) {
        final HistoryHelper<IDrawOperation> doodleHelper = mDoodleHelper.getHistoryHelper();
        final HistoryHelper<WarpParams> warpControlHistoryHelper = mImageWarpUtils.getHistoryHelper(mKey);
        int doodleSize = doodleHelper.getUndoList().size();
        int warpSize = warpControlHistoryHelper.getUndoList().size();

        if (doodleSize > 0 && warpSize > 0) {
            long doodleLastUndoTime = doodleHelper.getLastUndoTime();
            long warpLastUndoTime = warpControlHistoryHelper.getLastUndoTime();
            if (doodleLastUndoTime > warpLastUndoTime) {
                IDrawOperation operation = doodleHelper.popUndo();
                doodleHelper.pushRedo(operation);
                // The flag tells the replay which side was just undone, so that it knows what to
                // reset if no entries remain in either history.
                doFullUndo(doodleHelper, warpControlHistoryHelper, stickerRectF, true, listener);
            } else {
                WarpParams param = warpControlHistoryHelper.popUndo();
                warpControlHistoryHelper.pushRedo(param);
                doFullUndo(doodleHelper, warpControlHistoryHelper, stickerRectF, false, listener);
            }
        } else if (doodleSize > 0) {
            IDrawOperation operation = doodleHelper.popUndo();
            doodleHelper.pushRedo(operation);
            doFullUndo(doodleHelper, warpControlHistoryHelper, stickerRectF, true, listener);
        } else if (warpSize > 0) {
            WarpParams param = warpControlHistoryHelper.popUndo();
            warpControlHistoryHelper.pushRedo(param);
            doFullUndo(doodleHelper, warpControlHistoryHelper, stickerRectF, false, listener);
        }
    }

    // 异步执行绘制任务
    @SuppressWarnings("unchecked")
    private void doFullUndo(final HistoryHelper<IDrawOperation> doodleHelper, final HistoryHelper<WarpParams> warpHelper,
                            final RectF stickerRectF, final boolean isDoodleUndo, final IOperationListener undoListener) {
        // The stacks are copied on the caller's thread so the background run works on a fixed
        // snapshot. Later pushes and pops on the live stacks do not change what it replays.
        // Stack.clone is shallow, so the entries themselves are shared.
        final Stack<IDrawOperation> doodleUndoList = (Stack<IDrawOperation>) doodleHelper.getUndoList().clone();
        final Stack<WarpParams> wrapUndoList = (Stack<WarpParams>) warpHelper.getUndoList().clone();
        final Stack<Long> doodleUndoTime = (Stack<Long>) doodleHelper.getUndoTime().clone();
        final Stack<Long> wrapUndoTime = (Stack<Long>) warpHelper.getUndoTime().clone();
        final int generation = ++mReplayGeneration;
        AsyncTask.DUAL_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mReplayLock) {
                // A superseded run still notifies the listener, so every undo call is answered
                // with exactly one finish callback.
                if (generation != mReplayGeneration) {
                    if (undoListener != null) {
                        undoListener.onOperationFinish();
                    }
                    return;
                }
                // The pop left nothing to replay, so only the side that was undone is reset from
                // null inputs. For a warp reset, the first-step flag is passed as true.
                if (doodleUndoList.size() == 0 && wrapUndoList.size() == 0) {

                    if (isDoodleUndo) {
                        Bitmap curMaskBitmap = mDoodleHelper.doDoodle(stickerRectF, null, null);
                        mImageWarpUtils.setMaskBitmap(mKey, curMaskBitmap);
                    } else {
                        mImageWarpUtils.undoTranslateBitmap(mKey, null, null, true);
                    }
                    if (undoListener != null) {
                        undoListener.onOperationFinish();
                    }
                    return;
                }

                int doodleUndoSize = doodleUndoList.size();
                int wrapUndoSize = wrapUndoList.size();
                // i and j walk the doodle and warp snapshots. k counts the warp steps applied so
                // far, so only the first warp call receives k == 0 as true.
                int i = 0, j = 0, k = 0;

                Bitmap curMaskBitmap = null;
                IDrawOperation curDoodleOperation = null;
                WarpParams curWarpParams = null;
                long curDoodleTime = 0, curWrapTime = 0;

                // Merges the two sequences the way merge sort does. Each stack is ordered
                // oldest-first because pushUndo appends increasing elapsedRealtimeNanos stamps.
                // Each pass loads at most one pending entry per side, applies the older one and
                // clears it. For example, doodle times [1,4] and warp times [2,3] replay as doodle
                // 1, warp 2, warp 3, doodle 4.
                while (true) {
                    if (curDoodleOperation == null && i < doodleUndoSize) {
                        curDoodleOperation = doodleUndoList.get(i);
                        curDoodleTime = doodleUndoTime.get(i);
                        i++;
                    }
                    if (curWarpParams == null && j < wrapUndoSize) {
                        curWarpParams = wrapUndoList.get(j);
                        curWrapTime = wrapUndoTime.get(j);
                        j++;
                    }

                    // 按时间先后决定执行变形还是涂鸦操作
                    if (curDoodleOperation != null && curWarpParams != null) {
                        // A larger doodle time means the warp entry is older, so the warp is
                        // applied first. Equal times apply the doodle first.
                        if (curDoodleTime > curWrapTime) {
                            // Each step receives the bitmap produced so far and returns the next
                            // one, so the result builds up across the loop.
                            curMaskBitmap = mImageWarpUtils.undoTranslateBitmap(mKey, curMaskBitmap, curWarpParams, k == 0);
                            k++;
                            curWarpParams = null;
                        } else {
                            curMaskBitmap = mDoodleHelper.doDoodle(stickerRectF, curMaskBitmap, curDoodleOperation);
                            curDoodleOperation = null;
                        }
                    } else if (curDoodleOperation != null) {
                        curMaskBitmap = mDoodleHelper.doDoodle(stickerRectF, curMaskBitmap, curDoodleOperation);
                        curDoodleOperation = null;
                    } else if (curWarpParams != null) {
                        curMaskBitmap = mImageWarpUtils.undoTranslateBitmap(mKey, curMaskBitmap, curWarpParams, k == 0);
                        k++;
                        curWarpParams = null;
                    } else {
                        // Both sides are exhausted. The mask is published only if some step
                        // produced a non-null bitmap.
                        if (curMaskBitmap != null) {
                            mImageWarpUtils.setMaskBitmap(mKey, curMaskBitmap);
                        }
                        if (undoListener != null) {
                            undoListener.onOperationFinish();
                        }
                        return;
                    }
                }
                }
            }
        });
    }

    /**
     * Empties both redo stacks together so neither history can redo past the other.
     */
    public void clearRedoList() {
        HistoryHelper<IDrawOperation> doodleHelper = mDoodleHelper.getHistoryHelper();
        HistoryHelper<WarpParams> warpControlHistoryHelper = mImageWarpUtils.getHistoryHelper(mKey);
        doodleHelper.clearRedo();
        warpControlHistoryHelper.clearRedo();
    }

    /**
     * Picks the redo top that was pushed later, which is the entry undone most recently. For
     * example, undoing a doodle at stamp 10 and then a warp at stamp 20 makes redo restore the
     * warp first. A tie goes to the warp side. The work runs synchronously and the listener is
     * called on the caller's thread. If both redo stacks are empty, nothing happens.
     */
    public void redo(RectF stickerRectF, IOperationListener listener) {
        HistoryHelper<IDrawOperation> doodleHelper = mDoodleHelper.getHistoryHelper();
        HistoryHelper<WarpParams> warpControlHistoryHelper = mImageWarpUtils.getHistoryHelper(mKey);
        int doodleSize = doodleHelper.getRedoList().size();
        int warpSize = warpControlHistoryHelper.getRedoList().size();
        if (doodleSize > 0 && warpSize > 0) {
            long doodleLastUndoTime = doodleHelper.getLastRedoTime();
            long warpLastUndoTime = warpControlHistoryHelper.getLastRedoTime();
            Bitmap curMaskBitmap = null;
            if (doodleLastUndoTime > warpLastUndoTime) {
                IDrawOperation operation = doodleHelper.popRedo();
                // pushUndo stamps the entry with the current time, so the restored step becomes
                // the newest in its undo history.
                doodleHelper.pushUndo(operation);
                // The doodle result is handed to the warp side as its mask, and in the warp branch
                // the warp result is handed back to the doodle side. This keeps the two helpers
                // showing the same bitmap.
                curMaskBitmap = mDoodleHelper.doDoodleSinceLast(stickerRectF, operation);
                mImageWarpUtils.setMaskBitmap(mKey, curMaskBitmap);
            } else {
                WarpParams param = warpControlHistoryHelper.popRedo();
                warpControlHistoryHelper.pushUndo(param);
                curMaskBitmap = mImageWarpUtils.doOperationSinceLast(mKey, param);
                mDoodleHelper.drawOperationBitmap(curMaskBitmap);
            }
            if (listener != null) {
                listener.onOperationFinish();
            }
        } else if (doodleSize > 0) {
            IDrawOperation operation = doodleHelper.popRedo();
            doodleHelper.pushUndo(operation);
            Bitmap curMaskBitmap = mDoodleHelper.doDoodleSinceLast(stickerRectF, operation);
            mImageWarpUtils.setMaskBitmap(mKey, curMaskBitmap);
            if (listener != null) {
                listener.onOperationFinish();
            }
        } else if (warpSize > 0) {
            WarpParams param = warpControlHistoryHelper.popRedo();
            warpControlHistoryHelper.pushUndo(param);
            Bitmap curMaskBitmap = mImageWarpUtils.doOperationSinceLast(mKey, param);
            mDoodleHelper.drawOperationBitmap(curMaskBitmap);
            if (listener != null) {
                listener.onOperationFinish();
            }
        }
    }

    /**
     * True only when both undo histories are empty.
     */
    public boolean isUndoEmpty() {
        return mDoodleHelper.isUndoListEmpty() && mImageWarpUtils.isUndoListEmpty(mKey);
    }

    public boolean isRedoEmpty() {
        return mDoodleHelper.isRedoListEmpty() && mImageWarpUtils.isRedoListEmpty(mKey);
    }

    /**
     * True when either side reports a change.
     */
    public boolean isEffected() {
        return mDoodleHelper.isDoodleChanged() || mImageWarpUtils.isEffected(mKey);
    }

    /**
     * Called once per undo or redo that found work. For undo it runs on an executor thread, and
     * for redo on the thread that called redo.
     */
    public interface IOperationListener {
        void onOperationFinish();
    }
}
