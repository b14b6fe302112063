/*
 * Describes the handles drawn around a sticker. getFunctions chooses which function ids exist for
 * a given sticker bean class, and with which position numbers. setPositionRect places each
 * handle's drawing rect and its larger touch rect around the image rect. getMode turns a touched
 * function id into an EditMode state.
 */
package com.miritix.camera.android.edit.sticker.function;

import android.graphics.RectF;
import android.util.SparseArray;

import com.miritix.camera.android.edit.sticker.bean.AbsStickerBean;
import com.miritix.camera.android.edit.sticker.bean.AbstractStickerBean;
import com.miritix.camera.android.edit.sticker.bean.ChestStickerBean;
import com.miritix.camera.android.edit.sticker.bean.CutoutStickerBean;
import com.miritix.camera.android.edit.sticker.util.StickerConstant;

public class FunctionHelper {
    /**
     * Compares classes with equals, so a subclass of one of the named beans falls through to the
     * last branch. Each call builds new PositionFunction objects, so callers can change their
     * rects without affecting other stickers. The array is keyed by the same number that is passed
     * first to each PositionFunction.
     */
    public static SparseArray<PositionFunction> getFunctions(Class<? extends AbstractStickerBean> claxx) {
        SparseArray<PositionFunction> functions = new SparseArray<>();
        if (claxx.equals(AbsStickerBean.class) || claxx.equals(ChestStickerBean.class)) {
            functions.put(1, new PositionFunction(1, 10, 6, 5, 9));
        } else if (claxx.equals(CutoutStickerBean.class)) {
            functions.put(1, new PositionFunction(1, 10));
            functions.put(2, new PositionFunction(2, 5));
            functions.put(7, new PositionFunction(7, 9));
            functions.put(11, new PositionFunction(11, 6));
        } else {
            functions.put(1, new PositionFunction(1, 10));
            functions.put(2, new PositionFunction(2, 6));
            functions.put(7, new PositionFunction(7, 5));
        }
        return functions;
    }

    /**
     * Mutates the handle's rects in place. rects[i] and touchRects[i] must exist for every index
     * of positions. Each drawing rect is a square of side 2 * mOperationSize centred on an anchor
     * point of imageRect. The touch rect extends that square by ADD_TOUCH_SIZE on every side.
     */
    public static void setPositionRect(PositionFunction f, RectF imageRect, int mOperationSize) {
        RectF[] rects = f.getPositionRectF();
        RectF[] touchRects = f.getTouchRectF();
        int[] positions = f.getPosition();
        for (int i = 0; i < positions.length; ++i) {
            int position = positions[i];
            RectF r = rects[i];
            RectF tr = touchRects[i];
            // The first matching branch wins, and the checks run clockwise from top-left. For
            // imageRect left 100, top 50 and mOperationSize 20, a top-left handle becomes (80, 30,
            // 120, 70).
            if (PositionFunction.Position.isLeft(position)
                    && PositionFunction.Position.isTop(position)) {
                r.left = imageRect.left - mOperationSize;
                r.top = imageRect.top - mOperationSize;
                r.right = imageRect.left + mOperationSize;
                r.bottom = imageRect.top + mOperationSize;
                tr.left = r.left - StickerConstant.ADD_TOUCH_SIZE;
                tr.top = r.top - StickerConstant.ADD_TOUCH_SIZE;
                tr.right = r.right + StickerConstant.ADD_TOUCH_SIZE;
                tr.bottom = r.bottom + StickerConstant.ADD_TOUCH_SIZE;
            } else if (PositionFunction.Position.isTop(position)
                    && PositionFunction.Position.isCenterHorizontal(position)) {
                // The anchor is the horizontal midpoint. For example, left 100 and right 300 give
                // 200, so the handle spans 180 to 220.
                r.left = (imageRect.left + imageRect.right) / 2 - mOperationSize;
                r.top = imageRect.top - mOperationSize;
                r.right = (imageRect.left + imageRect.right) / 2 + mOperationSize;
                r.bottom = imageRect.top + mOperationSize;
                tr.left = r.left - StickerConstant.ADD_TOUCH_SIZE;
                tr.top = r.top - StickerConstant.ADD_TOUCH_SIZE;
                tr.right = r.right + StickerConstant.ADD_TOUCH_SIZE;
                tr.bottom = r.bottom + StickerConstant.ADD_TOUCH_SIZE;
            } else if (PositionFunction.Position.isRight(position)
                    && PositionFunction.Position.isTop(position)) {
                r.left = imageRect.right - mOperationSize;
                r.top = imageRect.top - mOperationSize;
                r.right = imageRect.right + mOperationSize;
                r.bottom = imageRect.top + mOperationSize;
                tr.left = r.left - StickerConstant.ADD_TOUCH_SIZE;
                tr.top = r.top - StickerConstant.ADD_TOUCH_SIZE;
                tr.right = r.right + StickerConstant.ADD_TOUCH_SIZE;
                tr.bottom = r.bottom + StickerConstant.ADD_TOUCH_SIZE;
            } else if (PositionFunction.Position.isRight(position)
                    && PositionFunction.Position.isCenterVertical(position)) {
                r.left = imageRect.right - mOperationSize;
                // The vertical midpoint is computed the same way from top and bottom.
                r.top = (imageRect.top + imageRect.bottom) / 2 - mOperationSize;
                r.right = imageRect.right + mOperationSize;
                r.bottom = (imageRect.top + imageRect.bottom) / 2 + mOperationSize;
                tr.left = r.left - StickerConstant.ADD_TOUCH_SIZE;
                tr.top = r.top - StickerConstant.ADD_TOUCH_SIZE;
                tr.right = r.right + StickerConstant.ADD_TOUCH_SIZE;
                tr.bottom = r.bottom + StickerConstant.ADD_TOUCH_SIZE;
            } else if (PositionFunction.Position.isRight(position)
                    && PositionFunction.Position.isBottom(position)) {
                r.left = imageRect.right - mOperationSize;
                r.top = imageRect.bottom - mOperationSize;
                r.right = imageRect.right + mOperationSize;
                r.bottom = imageRect.bottom + mOperationSize;
                tr.left = r.left - StickerConstant.ADD_TOUCH_SIZE;
                tr.top = r.top - StickerConstant.ADD_TOUCH_SIZE;
                tr.right = r.right + StickerConstant.ADD_TOUCH_SIZE;
                tr.bottom = r.bottom + StickerConstant.ADD_TOUCH_SIZE;
            } else if (PositionFunction.Position.isBottom(position)
                    && PositionFunction.Position.isCenterHorizontal(position)) {
                r.left = (imageRect.left + imageRect.right) / 2 - mOperationSize;
                r.top = imageRect.bottom - mOperationSize;
                r.right = (imageRect.left + imageRect.right) / 2 + mOperationSize;
                r.bottom = imageRect.bottom + mOperationSize;
                tr.left = r.left - StickerConstant.ADD_TOUCH_SIZE;
                tr.top = r.top - StickerConstant.ADD_TOUCH_SIZE;
                tr.right = r.right + StickerConstant.ADD_TOUCH_SIZE;
                tr.bottom = r.bottom + StickerConstant.ADD_TOUCH_SIZE;
            } else if (PositionFunction.Position.isLeft(position)
                    && PositionFunction.Position.isBottom(position)) {
                r.left = imageRect.left - mOperationSize;
                r.top = imageRect.bottom - mOperationSize;
                r.right = imageRect.left + mOperationSize;
                r.bottom = imageRect.bottom + mOperationSize;
                tr.left = r.left - StickerConstant.ADD_TOUCH_SIZE;
                tr.top = r.top - StickerConstant.ADD_TOUCH_SIZE;
                tr.right = r.right + StickerConstant.ADD_TOUCH_SIZE;
                tr.bottom = r.bottom + StickerConstant.ADD_TOUCH_SIZE;
            } else if (PositionFunction.Position.isLeft(position)
                    && PositionFunction.Position.isCenterVertical(position)) {
                r.left = imageRect.left - mOperationSize;
                r.top = (imageRect.top + imageRect.bottom) / 2 - mOperationSize;
                r.right = imageRect.left + mOperationSize;
                r.bottom = (imageRect.top + imageRect.bottom) / 2 + mOperationSize;
                tr.left = r.left - StickerConstant.ADD_TOUCH_SIZE;
                tr.top = r.top - StickerConstant.ADD_TOUCH_SIZE;
                tr.right = r.right + StickerConstant.ADD_TOUCH_SIZE;
                tr.bottom = r.bottom + StickerConstant.ADD_TOUCH_SIZE;
            } else {
                // Any position that names none of the eight anchors stops layout with an
                // exception, so every position a PositionFunction holds must be one of them.
                throw new RuntimeException(PositionFunction.Position.class.getCanonicalName() + " unsupported position!");
            }
        }
    }

    /**
     * Ids 1 to 8, 10 and 11 map to fixed states. Any other id, including 9, returns defaultMode
     * unchanged. For example, getMode(9, EditMode.MODE_NONE) returns 0.
     */
    public static int getMode(int function, int defaultMode) {
        if (function == 1) {
            return EditMode.MODE_SCALE_OR_ROTATION;
        } else if (function == 2) {
            return EditMode.MODE_CLICK_DELETE;
        } else if (function == 3) {
            return EditMode.MODE_SELECT_LEFT_OPERATION;
        } else if (function == 4) {
            return EditMode.MODE_SELECT_RIGHT_OPERATION;
        } else if (function == 5) {
            return EditMode.MODE_SELECT_TOP_OPERATION;
        } else if (function == 6) {
            return EditMode.MODE_SELECT_BOTTOM_OPERATION;
        } else if (function == 7) {
            return EditMode.MODE_CLICK_FLIP;
        } else if (function == 8) {
            return EditMode.MODE_CLICK_EDIT;
        } else if (function == 10) {
            return EditMode.MODE_CLICK_COLOR_CHANGE;
        } else if (function == 11) {
            return EditMode.MODE_CLICK_ADD_ONE;
        }
        return defaultMode;
    }
}
