/*
 * Wraps another sticker operation listener and forwards every callback through a Handler. The
 * wrapped listener therefore runs on the thread that owns the handler's looper rather than on the
 * caller's thread. Each override captures its arguments in final locals and posts a Runnable, so
 * the call returns at once. The inner listener sees events later, in the order they were posted.
 * Both collaborators are fixed at construction and must be non-null.
 */
package com.miritix.camera.android.edit.sticker.util;

import android.graphics.PointF;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.miritix.camera.android.edit.sticker.bean.AbstractStickerBean;

public class StickerOperationUIListener extends IStickerOperationListener {
    /**
     * Target for all forwarded callbacks; posts queue here and run when its looper reaches them.
     */
    Handler mHandler;
    /**
     * Receives the callbacks after the thread hop; every override calls it only from inside a
     * posted Runnable.
     */
    IStickerOperationListener mInnerListener;

    public StickerOperationUIListener(@NonNull Handler handler, @NonNull IStickerOperationListener listener) {
        mHandler = handler;
        mInnerListener = listener;
    }

    @Override
    public void needSaveChanged(final boolean needChanged) {
        // If the looper has quit, post returns false and this event is dropped without any notice
        // to the caller.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.needSaveChanged(needChanged);
            }
        });
    }

    @Override
    public void onAdjustNeedSaveChangedTo(final boolean value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onAdjustNeedSaveChangedTo(value);
            }
        });
    }

    @Override
    public void onDoodleNeedSaveChangedTo(final boolean value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onDoodleNeedSaveChangedTo(value);
            }
        });
    }

    @Override
    public void onStickerWarpOperation(final boolean canUndo, final boolean canRedo, final boolean isEmpty) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onStickerWarpOperation(canUndo, canRedo, isEmpty);
            }
        });
    }

    @Override
    public void onStickerOperation(final boolean canUndo, final boolean canRedo, final boolean isEmpty) {
        // The three flags are snapshotted at call time. The inner listener gets the undo, redo and
        // empty state as of this call, even if that state changed before the Runnable ran.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onStickerOperation(canUndo, canRedo, isEmpty);
            }
        });
    }

    @Override
    public void onEnterEditMode() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onEnterEditMode();
            }
        });
    }

    @Override
    public void onExitEditMode() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onExitEditMode();
            }
        });
    }

    @Override
    public void onTouchDown(final float pressure) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onTouchDown(pressure);
            }
        });
    }

    @Override
    public void onSelected(final AbstractStickerBean mStickerBeanSelected) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onSelected(mStickerBeanSelected);
            }
        });
    }

    @Override
    public void onUnSelected(final AbstractStickerBean mStickerBeanSelected) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onUnSelected(mStickerBeanSelected);
            }
        });
    }

    @Override
    public void onMove(final AbstractStickerBean mStickerBeanSelected, final PointF curCenterPoint) {
        // The bean and PointF are passed by reference and not copied here. If the caller mutates
        // the point after this returns, the inner listener reads the later values.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onMove(mStickerBeanSelected, curCenterPoint);
            }
        });
    }

    @Override
    public void onMoveEnd(final AbstractStickerBean mStickerBeanSelected, final PointF curCenterPoint) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onMoveEnd(mStickerBeanSelected, curCenterPoint);
            }
        });
    }

    @Override
    public void onFunctionClick(final int stickerFunctionCode, final AbstractStickerBean stickerBean) {
        // Click handling is deferred too, so any work the inner listener does for the function
        // code happens after this method has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mInnerListener.onFunctionClick(stickerFunctionCode, stickerBean);
            }
        });
    }
}
