/*
 * Callbacks from a sticker editing view: selection, edit mode entry and exit, horizontal touch
 * positions, and which kinds of edits need saving.
 */
package com.miritix.camera.android.edit.body.utils;

public interface IEditStickerListener {

    void onSelected();

    void onEnterEditMode();

    void onExitEditMode();

    void onTouchDown(float x);

    void onTouchMove(float x);

    void onTouchUp(float x);

    void onNeedSaveChangedTo(boolean needSave);

    void onAdjustNeedSaveChangedTo(boolean needSave);

    void onDoodleNeedSaveChangedTo(boolean needSave);

    void onEditNeedSaveChangedTo(boolean needSave);

}
