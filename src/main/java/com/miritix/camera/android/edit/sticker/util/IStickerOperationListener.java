/*
 * Callback base for sticker editing events. Every method has an empty body, so a subclass
 * overrides only the events it needs and ignores the rest. Undo, redo and emptiness arrive
 * together as three flags. Selection and movement events carry the affected sticker bean, and
 * movement also passes the current center point.
 */
package com.miritix.camera.android.edit.sticker.util;

import android.graphics.PointF;

import com.miritix.camera.android.edit.sticker.bean.AbstractStickerBean;

public abstract class IStickerOperationListener {
    public void needSaveChanged(boolean needSave) {
    }

    public void onAdjustNeedSaveChangedTo(boolean value) {
    }

    public void onDoodleNeedSaveChangedTo(boolean value) {
    }

    public void onStickerWarpOperation(boolean canUndo, boolean canRedo, boolean isEmpty) {
    }

    public void onStickerOperation(boolean canUndo, boolean canRedo, boolean isEmpty) {
    }

    public void onEnterEditMode() {
    }

    public void onExitEditMode() {
    }

    public void onTouchDown(float pressure) {
    }

    public void onSelected(AbstractStickerBean mStickerBeanSelected) {
    }

    public void onUnSelected(AbstractStickerBean mStickerBeanSelected) {
    }

    public void onMove(AbstractStickerBean mStickerBeanSelected, PointF curCenterPoint) {
    }

    public void onMoveEnd(AbstractStickerBean mStickerBeanSelected, PointF curCenterPoint) {
    }

    public void onFunctionClick(int stickerFunctionCode, AbstractStickerBean stickerBean) {
    }
}
