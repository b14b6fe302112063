/*
 * Holds one icon button drawn beside an edited element: the constructor stores the drawable, a
 * mode code from Mode and a Position flag set. refreshPosition centres a size×size square on a
 * point of a bounding rect chosen by those flags and widens it into a touch area. draw, contains
 * and the centre getters then read those two rects. Both rects stay all-zero until refreshPosition
 * runs, so it must be called, and called again whenever the bound moves, before hit tests or
 * drawing give real results.
 */
package com.miritix.camera.android.edit.text.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.miritix.camera.android.edit.sticker.util.StickerConstant;
import com.miritix.camera.android.util.MathUtil;

/**
 * 记录视图左右功能按钮的bean
 */
public final class ModeBean {
    private Drawable mModeDrawable;
    // 模式
    private int mMode;

    /**
     * Drawn square, recomputed by refreshPosition; draw, centerX and centerY read it.
     */
    private RectF mBoundRectF;
    /**
     * Hit area: the drawn square grown by StickerConstant.ADD_TOUCH_SIZE on every side, so the
     * tappable region is larger than the visible icon.
     */
    private RectF mTouchBoundRectF;
    // 按钮的位置
    private int mPosition;
    /**
     * Single edge length, used as both width and height of the square.
     */
    private float mSize;

    /**
     * init
     *
     * @param d
     * @param mode
     * @param position
     * @param size
     */
    public ModeBean(Drawable d, int mode, int position, float size) {
        mModeDrawable = d;
        mMode = mode;
        mBoundRectF = new RectF();
        mTouchBoundRectF = new RectF();
        mPosition = position;
        mSize = size;
    }

    /**
     * 判断是否在按钮内
     *
     * @param x
     * @param y
     * @return
     */
    public boolean contains(float x, float y) {
        // Tests against the widened touch rect, not the drawn one, so a tap just outside the icon
        // still counts.
        return mTouchBoundRectF.contains(x, y);
    }

    /**
     * 刷新左右按钮的位置
     *
     * @param maxBound
     */
    public void refreshPosition(RectF maxBound) {
        // Centre point comes from the Position flags; the touch rect is then derived from the new
        // square, so the two always move together.
        Position.fillPositionRectF(mBoundRectF, mPosition, maxBound, mSize, mSize);
        mTouchBoundRectF.left = mBoundRectF.left - StickerConstant.ADD_TOUCH_SIZE;
        mTouchBoundRectF.top = mBoundRectF.top - StickerConstant.ADD_TOUCH_SIZE;
        mTouchBoundRectF.right = mBoundRectF.right + StickerConstant.ADD_TOUCH_SIZE;
        mTouchBoundRectF.bottom = mBoundRectF.bottom + StickerConstant.ADD_TOUCH_SIZE;
    }

    /**
     * 画关联内容
     *
     * @param canvas
     * @param cache
     * @param alpha
     */
    public void draw(Canvas canvas, Rect cache, int alpha) {
        // cache is a Rect owned by the caller and reused here; the float bounds are converted into
        // it because Drawable.setBounds takes integer bounds. The alpha set below stays on the
        // drawable after the call.
        MathUtil.convertToRect(cache, mBoundRectF);
        mModeDrawable.setAlpha(alpha);
        mModeDrawable.setBounds(cache);
        mModeDrawable.draw(canvas);
    }

    public float centerX() {
        return mBoundRectF.centerX();
    }

    public float centerY() {
        return mBoundRectF.centerY();
    }

    public int getMode() {
        return mMode;
    }

    /**
     * 记录icon的位置
     */
    public static final class Position {
        /**
         * Each flag is a separate bit, so values can be ORed, e.g. LEFT | TOP. fillPositionRectF
         * checks LEFT first, then CENTER, and sends every other value to the right edge, so RIGHT
         * itself is never tested.
         */
        public static final int LEFT = 0x01;
        public static final int RIGHT = 0x100;

        public static final int TOP = 0x10;
        public static final int BOTTOM = 0x1000;
        public static final int CENTER = 0x10000;

        /**
         * 把要填充的位置rect填充
         *
         * @param needFill
         * @param position
         * @param basedon
         * @param w
         * @param h
         */
        public static void fillPositionRectF(RectF needFill, int position, RectF basedon, float w, float h) {
            // Example: basedon (0,0,200,100), LEFT|CENTER, w=h=40 centres on (0,50) and fills
            // (-20,30,20,70). A LEFT value with neither TOP nor CENTER lands on the bottom-left
            // corner.
            if ((position & LEFT) == LEFT) {
                if ((position & TOP) == TOP) {
                    Utils.countRectF(needFill, basedon.left, basedon.top, w, h);
                } else if ((position & CENTER) == CENTER) {
                    Utils.countRectF(needFill, basedon.left, basedon.centerY(), w, h);
                } else {
                    Utils.countRectF(needFill, basedon.left, basedon.bottom, w, h);
                }
            } else if ((position & CENTER) == CENTER) {
                if ((position & TOP) == TOP) {
                    Utils.countRectF(needFill, basedon.centerX(), basedon.top, w, h);
                } else if ((position & BOTTOM) == BOTTOM) {
                    Utils.countRectF(needFill, basedon.centerX(), basedon.bottom, w, h);
                } else {
                    Utils.countRectF(needFill, basedon.right, basedon.centerY(), w, h);
                }
            } else {
                if ((position & TOP) == TOP) {
                    Utils.countRectF(needFill, basedon.right, basedon.top, w, h);
                } else if ((position & CENTER) == CENTER) {
                    Utils.countRectF(needFill, basedon.right, basedon.centerY(), w, h);
                } else {
                    Utils.countRectF(needFill, basedon.right, basedon.bottom, w, h);
                }
            }
        }

    }

    /**
     * 模式
     */
    public static final class Mode {
        // 无模式
        public static final int MODE_NONE = 0;
        // 缩放,旋转一体
        public static final int MODE_SCALE_ROTATE = 1;
        // 删除
        public static final int MODE_TOUCH_DELETE = 2;
        // 编辑
        public static final int MODE_TOUCH_EDIT = 3;
        // 其他的点击位置(关闭)
        public static final int MODE_TOUCH_OTHER = 4;
        // 多指捏合
        public static final int MODE_MULTI_SCALE = 5;
        // 移动
        public static final int MODE_TOUCH_MOVE = 6;
    }
}
