/*
 * Describes one control shown around a sticker: a function code plus one or more placement flags,
 * each with its own drawing rect and touch rect kept in parallel arrays. The rects start empty and
 * are filled by the caller through the returned arrays. move shifts both sets together, draw
 * paints the function's icon into each drawing rect, and drawCircle paints a circle per drawing
 * rect.
 */
package com.miritix.camera.android.edit.sticker.function;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.util.MathUtil;

public class PositionFunction {

    /**
     * Plain codes compared by equality, not bit flags.
     */
    public static final int FUNCTION_NONE = 0;
    public static final int FUNCTION_ROTATION_SCALE = 1;
    public static final int FUNCTION_DELETE = 2;
    public static final int FUNCTION_LEFT_OPERATION = 3;
    public static final int FUNCTION_RIGHT_OPERATION = 4;
    public static final int FUNCTION_TOP_OPERATION = 5;
    public static final int FUNCTION_BOTTOM_OPERATION = 6;
    public static final int FUNCTION_FLIP = 7;
    public static final int FUNCTION_EDIT = 8;
    public static final int FUNCTION_CLICK_SITKCER = 9;
    public static final int FUNCTION_CHANGE_COLOR = 10;
    public static final int FUNCTION_ADD_ONE = 11;

    int mFunction;
    /**
     * Each entry is an OR of Position flags, and index i matches mPositionRectF[i] and
     * mTouchRectF[i].
     */
    int[] mPosition;
    RectF[] mPositionRectF;

    RectF[] mTouchRectF;

    /**
     * Bit flags that can be combined with OR. For example, LEFT | TOP = 5, so isLeft(5) and
     * isTop(5) are true while isRight(5) is false.
     */
    public static class Position {
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int TOP = 4;
        public static final int BOTTOM = 8;
        public static final int CENTER_HORIZONTAL = 16;
        public static final int CENTER_VERTICAL = 32;

        public static boolean isLeft(int position) {
            return (position & LEFT) == LEFT;
        }

        public static boolean isRight(int position) {
            return (position & RIGHT) == RIGHT;
        }

        public static boolean isTop(int position) {
            return (position & TOP) == TOP;
        }

        public static boolean isBottom(int position) {
            return (position & BOTTOM) == BOTTOM;
        }

        public static boolean isCenterHorizontal(int position) {
            return (position & CENTER_HORIZONTAL) == CENTER_HORIZONTAL;
        }

        public static boolean isCenterVertical(int position) {
            return (position & CENTER_VERTICAL) == CENTER_VERTICAL;
        }

    }

    /**
     * The varargs array is stored as is, so passing an explicit array shares it with the caller.
     * With no positions, every array is empty and draw does nothing.
     */
    public PositionFunction(int function, int... position) {
        mFunction = function;
        mPosition = position;
        mPositionRectF = new RectF[mPosition.length];

        mTouchRectF = new RectF[mPosition.length];

        for (int i = 0; i < mPosition.length; i++) {
            mPositionRectF[i] = new RectF();

            mTouchRectF[i] = new RectF();
        }
    }

    /**
     * Loads a new drawable from resources on each call. DELETE, FLIP and ADD_ONE get their own
     * icons, and every other code, including NONE and the click code, gets the rotate icon.
     */
    public Drawable getFunctionDrawable() {
        if (mFunction == FUNCTION_ROTATION_SCALE) {
            return CameraApp.getApplication().getResources().getDrawable(R.mipmap.edit_sticker_rotate);
        } else if (mFunction == FUNCTION_DELETE) {
            return CameraApp.getApplication().getResources().getDrawable(R.mipmap.edit_sticker_close);
        } else if (mFunction == FUNCTION_LEFT_OPERATION) {
            return CameraApp.getApplication().getResources().getDrawable(R.mipmap.edit_sticker_rotate);
        } else if (mFunction == FUNCTION_RIGHT_OPERATION) {
            return CameraApp.getApplication().getResources().getDrawable(R.mipmap.edit_sticker_rotate);
        } else if (mFunction == FUNCTION_TOP_OPERATION) {
            return CameraApp.getApplication().getResources().getDrawable(R.mipmap.edit_sticker_rotate);
        } else if (mFunction == FUNCTION_BOTTOM_OPERATION) {
            return CameraApp.getApplication().getResources().getDrawable(R.mipmap.edit_sticker_rotate);
        } else if (mFunction == FUNCTION_FLIP) {
            return CameraApp.getApplication().getResources().getDrawable(R.mipmap.edit_sticker_flip);
        } else if (mFunction == FUNCTION_EDIT) {
            return CameraApp.getApplication().getResources().getDrawable(R.mipmap.edit_sticker_rotate);
        } else if (mFunction == FUNCTION_CHANGE_COLOR) {
            return CameraApp.getApplication().getResources().getDrawable(R.mipmap.edit_sticker_rotate);
        }
        else if (mFunction == FUNCTION_ADD_ONE) {
            return CameraApp.getApplication().getResources().getDrawable(R.mipmap.cutout_add_one);
        }
        return CameraApp.getApplication().getResources().getDrawable(R.mipmap.edit_sticker_rotate);
    }

    public RectF[] getPositionRectF() {
        return mPositionRectF;
    }

    public RectF[] getTouchRectF() {
        return mTouchRectF;
    }

    public int[] getPosition() {
        return mPosition;
    }

    public int getFunction() {
        return mFunction;
    }

    /**
     * Offsets the touch rects along with the drawing rects so that hit areas follow the icons.
     */
    public void move(float x, float y) {
        for (RectF rectF : mPositionRectF) {
            rectF.offset(x, y);
        }

        for (RectF rectF : mTouchRectF) {
            rectF.offset(x, y);
        }
    }

    /**
     * Uses the caller's Rect as scratch space for the integer bounds of each float rect, and draws
     * the same drawable once per position.
     */
    public void draw(Canvas canvas, Rect cacheIntRect) {
        Drawable drawable = getFunctionDrawable();
        RectF[] rectFS = getPositionRectF();
        for (RectF rectF : rectFS) {
            MathUtil.convertToRect(cacheIntRect, rectF);
            drawable.setBounds(cacheIntRect);
            drawable.draw(canvas);
        }
    }

    /**
     * Uses the rect's width for the radius, so a non-square rect gets a circle sized by its width
     * and centred in the rect.
     */
    public void drawCircle(Canvas canvas, Paint mPaint) {
        RectF[] rectFS = getPositionRectF();
        for (RectF rectF : rectFS) {
            float radius = rectF.width() / 2.0f;
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, mPaint);
        }
    }

}
