/*
 * Draws a horizontal strip of equal-width colour squares and lets the user pick one by touch.
 * setColorList supplies the colours and onLayout supplies the view bounds; countColorRect needs
 * both before any square exists. setSelectedIndex turns an index into an enlarged square plus an
 * indicator above it, which onDraw paints. Touches map the x coordinate to an index and report the
 * colour through ISelectedColor, and a selection made before layout is kept as an index and
 * reapplied once the rects exist.
 */
package com.miritix.camera.android.edit.text.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.util.ImageRectUtils;

/**
 * 画布编辑右侧的颜色list视图
 */
public class ColorListView extends View {
    /**
     * Cell count used only by onMeasure; it comes from the attribute (default 18) until
     * setColorList replaces it with the array length.
     */
    private int mListSize;
    private Paint mPaint;
    private RectF mViewRect;

    /**
     * One square per colour in view-local coordinates; null until both the colours and the layout
     * are known.
     */
    private RectF[] mColorRect;
    // 选择颜色的位置
    private int mSelectedIndex = -1;
    private int[] mColorList;
    /**
     * Enlarged square of the selected cell; an empty rect means nothing is selected, which onDraw
     * checks before painting the selection.
     */
    private RectF mSelectedRect;

    private Drawable mIndicator;
    private Drawable mIndicatorBg;
    /**
     * Integer bounds shared by the indicator and its background, pinned to the top of the view
     * above the selected cell.
     */
    private Rect mIndicatorRect;

    // 选择颜色时候的扩大倍数
    private final float SELECTED_ADD_WIDTH_MULTI = 1f / 3;
    private ISelectedColor mSelectedColorListener;

    /**
     * 选中颜色回调
     */
    public interface ISelectedColor {
        void onColorSelected(int color);
    }

    public ColorListView(Context context) {
        super(context);
        initialize(null);
    }

    public ColorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public ColorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray t = getResources().obtainAttributes(attrs, R.styleable.ColorListView);
            // Attribute index 2 is read as the cell count, and indices 0 and 1 as the indicator
            // and background drawables; missing ones fall back to the bundled mipmaps.
            mListSize = t.getInteger(2, 18);

            int resId = t.getResourceId(0, -1);
            if (resId != -1) {
                mIndicator = getResources().getDrawable(resId);
            } else {
                mIndicator = getResources().getDrawable(R.mipmap.text_color_indicator);
            }

            resId = t.getResourceId(1, -1);
            if (resId != -1) {
                mIndicatorBg = getResources().getDrawable(resId);
            } else {
                mIndicatorBg = getResources().getDrawable(R.mipmap.text_color_indicator_bg);
            }
            t.recycle();
        } else {
            mListSize = 18;
            mIndicator = getResources().getDrawable(R.mipmap.text_color_indicator);
            mIndicatorBg = getResources().getDrawable(R.mipmap.text_color_indicator_bg);
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mSelectedRect = new RectF();
        mIndicatorRect = new Rect();
    }

    /**
     * 设置颜色列表数据
     *
     * @param color
     */
    public void setColorList(int[] color) {
        this.mColorList = color;
        // Keeps the measured cell count equal to the array length, so onMeasure and countColorRect
        // divide by the same number. If this runs before layout, the rects stay null until
        // onLayout.
        mListSize = color.length;
        countColorRect();
        invalidate();
    }

    /**
     * 获取被选择的颜色
     *
     * @return
     */
    public int getSelectedColor() {
        int selectedIndex = getSelectedIndex();
        // An out-of-range index or -1 falls back to the first colour, so this needs a non-null,
        // non-empty colour list.
        return selectedIndex >= 0 && selectedIndex < mColorList.length ? mColorList[selectedIndex]
                : mColorList[0];
    }

    /**
     * 设置被选择的颜色
     *
     * @param color
     */
    public void setSelectedColor(int color) {
        // Needs setColorList first. With duplicate colours the first match wins, no match clears
        // the selection, and the listener is never called from here.
        int size = mColorList.length;
        for (int i = 0; i < size; i++) {
            if (mColorList[i] == color) {
                setSelectedIndex(i, false);
                return;
            }
        }
        setSelectedIndex(-1, false);
    }

    /**
     * 获取被选择的Index
     *
     * @return
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * 设置被选择的index, 可以是-1,的，小于0和大于等于size的情况下视为反选
     *
     * @param i
     */
    public void setSelectedIndex(int i, boolean callback) {
        // The index is stored even before layout, so init can reapply it once the rects exist.
        mSelectedIndex = i;
        if (mColorRect == null) {
            return;
        }
        if (mSelectedIndex >= 0 && mSelectedIndex < mColorList.length) {
            RectF colorRectF = mColorRect[mSelectedIndex];
            // The cell grows by SELECTED_ADD_WIDTH_MULTI of its width on each side: a 30px cell
            // gives add = (50 − 30) / 2 = 10, so the selected square is 50px.
            float add = colorRectF.width() * (1 + 2 * SELECTED_ADD_WIDTH_MULTI);
            add = (add - colorRectF.width()) / 2;
            mSelectedRect.left = colorRectF.left - add;
            mSelectedRect.top = colorRectF.top - add;
            mSelectedRect.right = colorRectF.right + add;
            mSelectedRect.bottom = colorRectF.bottom + add;

            // The indicator keeps its intrinsic size, centred horizontally on the selected cell.
            int height = mIndicator.getIntrinsicHeight();
            int width = mIndicator.getIntrinsicWidth();
            mIndicatorRect.left = Math.round(mSelectedRect.centerX() - width / 2f);
            mIndicatorRect.top = 0;
            mIndicatorRect.right = mIndicatorRect.left + width;
            mIndicatorRect.bottom = height;
        } else {
            mSelectedRect.setEmpty();
            mIndicatorRect.setEmpty();
        }

        // 回调设置好的颜色
        if (callback && mSelectedColorListener != null) {
            // Also fires for an out-of-range index, in which case the listener receives the first
            // colour through getSelectedColor's fallback.
            mSelectedColorListener.onColorSelected(getSelectedColor());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        // Height is one cell plus a third of a cell above and below, plus the indicator
        // background. Example: width 360 with 18 cells gives w=20, so 20 × 5/3 ≈ 33.3 plus the
        // background height, rounded up.
        float w = measuredWidth * 1f / mListSize;
        float measuredHeight = w * (1 + 2 * SELECTED_ADD_WIDTH_MULTI) + mIndicatorBg
                .getIntrinsicHeight();
        this.setMeasuredDimension(measuredWidth, (int) Math.ceil(measuredHeight));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The view rect is shifted to the origin in init because cells are laid out in
            // view-local coordinates.
            init(ImageRectUtils.getViewRect(this));
        }
    }

    /**
     * 初始化颜色的数据
     *
     * @param rect
     */
    private void init(RectF rect) {
        rect.offset(-rect.left, -rect.top);
        mViewRect = rect;
        countColorRect();
        setSelectedIndex(getSelectedIndex(), false);
    }

    /**
     * 计算颜色列表中的rect数据
     */
    private void countColorRect() {
        if (mColorList == null || mViewRect == null) {
            return;
        }
        mColorRect = new RectF[mColorList.length];

        int indicatorBgHeight = mIndicatorBg.getIntrinsicHeight();

        int size = mColorRect.length;
        float viewHeight = mViewRect.height();
        float width = mViewRect.width() / size;
        // Cells sit below the indicator background, centred in the remaining height. With the
        // measured height this leaves about a third of a cell above and below, which is room for
        // the enlarged selected square.
        float offsetY = indicatorBgHeight + (viewHeight - indicatorBgHeight - width) / 2;

        float top = offsetY;
        float bottom = offsetY + width;
        for (int i = 0; i < size; i++) {
            mColorRect[i] = new RectF(i * width, top, width * (i + 1), bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mColorList == null) {
            return;
        }
        if (mColorRect == null) {
            return;
        }
        int size = mColorRect.length;
        for (int i = 0; i < size; i++) {
            mPaint.setColor(mColorList[i]);
            canvas.drawRect(mColorRect[i], mPaint);
        }

        // The selected square is painted after all cells so it covers its neighbours' edges. The
        // background is drawn first, then SRC_IN tints the indicator's opaque pixels with the
        // selected colour.
        if (!mSelectedRect.isEmpty()) {
            mPaint.setColor(getSelectedColor());
            canvas.drawRect(mSelectedRect, mPaint);

            mIndicatorBg.setBounds(mIndicatorRect);
            mIndicatorBg.draw(canvas);

            mIndicator.setColorFilter(getSelectedColor(), PorterDuff.Mode.SRC_IN);
            mIndicator.setBounds(mIndicatorRect);
            mIndicator.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getAction();
        float curX = event.getX();
        float curY = event.getY();

        // DOWN returns true so the view keeps receiving MOVE and UP events. Every action reselects
        // under the finger, so dragging changes the colour continuously and calls the listener at
        // each step.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            select(curX, curY);
            return true;
        } else {
            if (actionMasked == MotionEvent.ACTION_UP) {
                select(curX, curY);
            } else {
                select(curX, curY);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据触碰位置选择颜色
     *
     * @param x
     * @param y
     */
    private void select(float x, float y) {
        if (mColorList == null) {
            return;
        }
        float width = getMeasuredWidth();
        float singleWidth = width / mColorList.length;
        // floor makes touches left of the view give -1 and touches past the last cell give an
        // index of at least the length, both of which clear the selection. Example: width 360 over
        // 18 colours, x=45 gives index 2.
        int intX = (int) Math.floor(x / singleWidth);
        setSelectedIndex(intX, true);
    }

    /**
     * 获取增加的高度
     */
    public float getAddHeight(float w) {
        // Extra height beyond a cell of width w: a third of w for the enlarged square plus the
        // indicator's intrinsic height.
        return w * SELECTED_ADD_WIDTH_MULTI + mIndicator.getIntrinsicHeight();
    }

    /**
     * 设置选择颜色的回调
     *
     * @param l
     */
    public void setSelectedColorListener(ISelectedColor l) {
        this.mSelectedColorListener = l;
    }

}
