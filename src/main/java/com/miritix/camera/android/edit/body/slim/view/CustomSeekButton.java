/*
 * Draws a row of tappable stops whose circles grow from left to right. Each stop has a text label
 * under it, and the stops can be joined by a thin bar. Taps are reported through ISelectListener.
 * The order of use is: construct it, which reads the styled attributes; call create(Builder) to
 * copy in the labels and sizes; then the first onLayout runs layoutOver, which computes the
 * per-stop rectangles. Until layoutOver has run, mInit is false and drawing and touch do nothing.
 * mCurPos is the x of the highlight: selecting a stop either jumps it to the stop's center or
 * animates it there, and onDraw compares every stop against it.
 */
package com.miritix.camera.android.edit.body.slim.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ImageRectUtils;

import java.util.ArrayList;

public class CustomSeekButton extends View {
    /**
     * mText, mRangeRect, mCircleRect and both layout lists are parallel, indexed by stop, and all
     * hold one entry per label.
     */
    private ArrayList<String> mText;
    private ArrayList<RectF> mRangeRect;
    private ArrayList<RectF> mCircleRect;

    private ArrayList<StaticLayout> mTextLayout;
    private ArrayList<StaticLayout> mCheckdTextLayout;

    private RectF mViewRect;
    private RectF mSelectProgressRect;
    private RectF mUnSelectProgressRect;

    private TextPaint mUnselectTextPaint;
    private TextPaint mSelectTextPaint;

    private Paint mUnselectBgPaint;
    private Paint mSelectBgPaint;
    private Paint mUnselectCirclePaint;
    private int mSelectColor;
    private int mUnSelectColor;
    private boolean isJustCircleProgress;
    private boolean isSingleSelectProgress;
    private boolean isShowText;

    /**
     * Horizontal pixel position of the highlight; it equals a stop center except while an
     * animation is running.
     */
    private float mCurPos;
    private int mCurSelectIndex;
    private int mMinHeight;
    /**
     * Upper bound used by onMeasure before create() replaces it with the builder's value.
     */
    private int mMaxHeight = DimensUtil.dip2px(CameraApp.getApplication(), 32);
    private int mMargin;
    private float mEndTextWidth;
    private int mTextDistance;
    private int mTextSize;
    private int mProgressHeight;
    private float mTextTop;
    private float mTextBottom;

    /**
     * Set once by the first layoutOver; onLayout never recomputes after that.
     */
    private boolean mInit;
    private ISelectListener mSelectedListener;
    private ObjectAnimator mAnimator;

    public CustomSeekButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 1 is selected until a caller changes it, and layoutOver turns it into the starting
        // mCurPos.
        mCurSelectIndex = 1;
        init(context, attrs);
    }

    public CustomSeekButton(Context context) {
        this(context, null);
    }

    public CustomSeekButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        mText = new ArrayList<>();
        mRangeRect = new ArrayList<>();
        mCircleRect = new ArrayList<>();
        mTextLayout = new ArrayList<>();
        mCheckdTextLayout = new ArrayList<>();
        mViewRect = new RectF();
        mSelectProgressRect = new RectF();
        mUnSelectProgressRect = new RectF();
        mUnselectTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mSelectTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mUnselectBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnselectCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Without attributes the colors stay 0 and all three flags stay false, so isShowText is
        // false.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekButton);
            mSelectColor = typedArray.getColor(3, context.getResources().getColor(R.color.seek_bar_cilcle_select_color));
            mUnSelectColor = typedArray.getColor(4, context.getResources().getColor(R.color.seek_bar_cilcle_unselect_color));
            isJustCircleProgress = typedArray.getBoolean(0, false);
            isSingleSelectProgress = typedArray.getBoolean(2, false);
            isShowText = typedArray.getBoolean(1, true);
            typedArray.recycle();
        }
    }

    /**
     * Must run before the first layout because layoutOver reads mText. Labels are appended, so a
     * second call duplicates every stop.
     */
    public void create(Builder builder) {
        mText.addAll(builder.mText);
        mMinHeight = builder.mMinHeight;
        mMaxHeight = builder.mMaxHeight;
        mTextDistance = builder.mTextDistance;
        mMargin = builder.mMargin;
        mTextSize = builder.mTextSize;
        mProgressHeight = builder.mProgressHeight;

        mUnselectTextPaint.setTextSize(mTextSize);
        mUnselectTextPaint.setColor(mUnSelectColor);

        mSelectTextPaint.setTextSize(mTextSize);
        mSelectTextPaint.setColor(mSelectColor);

        mUnselectBgPaint.setColor(mUnSelectColor);

        mSelectBgPaint.setColor(mSelectColor);

        mUnselectCirclePaint.setStyle(Paint.Style.FILL);
        mUnselectCirclePaint.setStrokeWidth(mProgressHeight);
        mUnselectCirclePaint.setColor(mUnSelectColor);
    }

    private void layoutOver(RectF rect) {
        // Moves the rect to the origin so rectangles are in view-local coordinates; nothing is
        // recomputed when the size is unchanged.
        rect.offset(-rect.left, -rect.top);
        if (!mViewRect.equals(rect)) {
            mInit = true;

            mViewRect.set(rect);

            int buttonSize = mText.size();
            // With fewer than two labels the lists stay empty while mInit is already true, so
            // onDraw draws nothing and taps match no stop.
            if (buttonSize < 2) {
                return;
            }

            float vH = rect.height();
            float vW = rect.width();

            // Diameter step and center spacing: with 5 stops, min 10, max 30, margin 22 and a
            // width of 360, addHeight = 20/4 = 5 and addWidth = (360 − 44 − 30)/4 = 71.5.
            float addHeight = (mMaxHeight - mMinHeight) * 1.0F / (buttonSize - 1);
            float addWidth = (vW - mMargin * 2 - mMaxHeight) / (buttonSize - 1);

            // The label ellipsis width is the smallest of an equal share of the width, twice the
            // margin plus the largest radius, and the stop spacing.
            mEndTextWidth = mViewRect.width() / buttonSize;
            mEndTextWidth = Math.min(mEndTextWidth, (mMargin + mMaxHeight / 2) * 2);
            mEndTextWidth = Math.min(mEndTextWidth, addWidth);

            initTextLayout(buttonSize);
            // The height of the first label is used for every label.
            int textTotalHight = mTextDistance + mTextLayout.get(0).getHeight();
            // Centers the circle band vertically; the text band is added to the height that gets
            // centered only when isShowText is false.
            float top = (vH - (mMaxHeight + (isShowText ? 0 : textTotalHight))) / 2;
            float bottom = top + mMaxHeight;
            float left = mMargin;

            mTextTop = bottom + mTextDistance;
            mTextBottom = mTextTop + mTextLayout.get(0).getHeight();
            mRangeRect.clear();
            mCircleRect.clear();

            for (int i = 0; i < buttonSize; i++) {
                RectF rangePos = new RectF();
                RectF circlePos = new RectF();
                float add = i * addWidth;
                float r = (mMinHeight + i * addHeight) / 2;
                // Every range rect is a square mMaxHeight wide; the circle inside it is centered
                // with diameter min + i·addHeight.
                rangePos.set(left + add, top, left + add + mMaxHeight, bottom);
                circlePos.set(rangePos.centerX() - r, rangePos.centerY() - r, rangePos.centerX() + r, rangePos.centerY() + r);
                mRangeRect.add(rangePos);
                mCircleRect.add(circlePos);
            }
            // mCurSelectIndex must already be below the label count here, or get throws.
            mCurPos = mRangeRect.get(mCurSelectIndex).centerX();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With an unspecified height larger than mMaxHeight, the height is fixed at exactly
        // mMaxHeight; a width that is not exact becomes an upper limit.
        if (heightMode == MeasureSpec.UNSPECIFIED && heightSize > mMaxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.EXACTLY);
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mInit) {
            layoutOver(ImageRectUtils.getViewRect(this));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mInit) {
            return;
        }
        int size = mRangeRect.size();
        for (int i = 0; i < size; i++) {
            RectF rangePos = mRangeRect.get(i);
            RectF circlePos = mCircleRect.get(i);
            StaticLayout layout = mTextLayout.get(i);

            // In single-select mode only the stop under mCurPos is highlighted; otherwise every
            // stop at or left of mCurPos is.
            if ((isSingleSelectProgress && circlePos.centerX() == mCurPos)
                    || (!isSingleSelectProgress && circlePos.centerX() <= mCurPos)) {
                if (!isJustCircleProgress && i != 0) {
                    // The connector runs from the previous circle's right edge to this circle's
                    // left edge, mProgressHeight thick.
                    mSelectProgressRect.set(mCircleRect.get(i - 1).right, circlePos.centerY() - mProgressHeight / 2, mCircleRect.get(i).left, circlePos.centerY() + mProgressHeight / 2);
                    canvas.drawRect(mSelectProgressRect, mUnselectBgPaint);
                }
                canvas.drawCircle(circlePos.centerX(), circlePos.centerY(), circlePos.width() / 2, mSelectBgPaint);
                // The selected-color label is used only when the highlight sits exactly on this
                // stop, not while it passes over.
                if (circlePos.centerX() == mCurPos) {
                    layout = mCheckdTextLayout.get(i);
                }
            } else {
                if (!isJustCircleProgress && i != 0) {
                    RectF prePos = mCircleRect.get(i - 1);
                    // The connector has three cases: the highlight is left of the gap, the
                    // highlight is past the gap, or the highlight is inside it, in which case the
                    // gap is split at mCurPos into two rects.
                    if (prePos.right > mCurPos) {
                        mUnSelectProgressRect.set(prePos.right, circlePos.centerY() - mProgressHeight / 2, circlePos.left, circlePos.centerY() + mProgressHeight / 2);
                        canvas.drawRect(mUnSelectProgressRect, mUnselectBgPaint);
                    } else if (circlePos.left <= mCurPos) {
                        mSelectProgressRect.set(prePos.right, circlePos.centerY() - mProgressHeight / 2, circlePos.left, circlePos.centerY() + mProgressHeight / 2);
                        canvas.drawRect(mSelectProgressRect, mUnselectBgPaint);
                    } else {
                        mSelectProgressRect.set(prePos.right, circlePos.centerY() - mProgressHeight / 2, mCurPos, circlePos.centerY() + mProgressHeight / 2);
                        canvas.drawRect(mSelectProgressRect, mUnselectBgPaint);
                        mUnSelectProgressRect.set(mCurPos, circlePos.centerY() - mProgressHeight / 2, circlePos.left, circlePos.centerY() + mProgressHeight / 2);
                        canvas.drawRect(mUnSelectProgressRect, mUnselectBgPaint);
                    }

                }
                // Unselected stops use a radius smaller by half the bar thickness, drawn with the
                // fill style.
                canvas.drawCircle(circlePos.centerX(), circlePos.centerY(), circlePos.width() / 2 - mProgressHeight / 2, mUnselectCirclePaint);
            }

            if (!isJustCircleProgress) {
                // Each label is centered on its stop and drawn at mTextTop, and only when
                // isJustCircleProgress is false.
                float txtX = rangePos.centerX() - layout.getLineWidth(0) / 2;
                int save = canvas.save();
                canvas.translate(txtX, mTextTop);
                layout.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        if (mAnimator != null && mAnimator.isRunning()) {
            // While animating, a moving circle's diameter is interpolated by position between the
            // first and last centers. Halfway between them with min 10 and max 30 gives 10 +
            // 0.5·20 = 20.
            float rate = (mViewRect.width() - mMargin * 2 - mMaxHeight);
            float paddingLeft = mRangeRect.get(0).centerX();
            float r = mMinHeight + ((mCurPos - paddingLeft) / rate) * (mMaxHeight - mMinHeight);
            canvas.drawCircle(mCurPos, mRangeRect.get(0).centerY(), r / 2, mSelectBgPaint);
        }

    }

    /**
     * 仅仅是为了处理点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInit) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // Consuming DOWN is what makes the matching UP arrive here.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                for (int i = 0; i < mRangeRect.size(); i++) {
                    RectF rect = mRangeRect.get(i);
                    // A tap hits a stop when its x is inside that stop's square and its y is
                    // between the square's top and the label bottom; the first stop that matches
                    // wins.
                    if (x <= rect.right && x >= rect.left && y <= mTextBottom && y >= rect.top) {
                        setCurSelectIndex(i, true, true);
                        break;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void initTextLayout(int buttonSize) {
        for (int i = 0; i < buttonSize; i++) {
            String text = mText.get(i);
            float width = StaticLayout.getDesiredWidth(text, mUnselectTextPaint);
            StaticLayout layout = new StaticLayout(text, 0, text.length(), mUnselectTextPaint,
                    (int) (width + 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false, TextUtils.TruncateAt.END, (int) (mEndTextWidth + 1));
            mTextLayout.add(layout);
            float bwidth = StaticLayout.getDesiredWidth(text, mSelectTextPaint);
            StaticLayout checklayout = new StaticLayout(text, 0, text.length(), mSelectTextPaint,
                    (int) (bwidth + 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false, TextUtils.TruncateAt.END, (int) (mEndTextWidth + 1));
            mCheckdTextLayout.add(checklayout);
        }
    }

    /*--------------------------获取当前选取的索引------------------------*/
    public int getCurSelectIndex() {
        return mCurSelectIndex;
    }

    public void setCurSelectIndex(int index, boolean needAnimation) {
        setCurSelectIndex(index, needAnimation, false);
    }

    /**
     * The listener can veto: when it returns false the index is kept, and the animation or jump
     * then goes to the old index. Before layout only the index is stored.
     */
    private void setCurSelectIndex(int index, boolean needAnimation, boolean byUser) {
        boolean changed = true;
        if (mSelectedListener != null) {
            changed = mSelectedListener.onSelected(byUser, index);
        }
        if (changed) {
            mCurSelectIndex = index;
        }
        if (mInit) {
            if (needAnimation) {
                doAnimation(mCurSelectIndex);
            } else {
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                // Cancels any running animation so it cannot move mCurPos after the jump.
                setCurPos(mRangeRect.get(mCurSelectIndex).centerX());
            }
        }
    }

    /**
     * A single animator is reused. Restarting it from the current mCurPos lets a new tap change
     * the target mid-motion, easing for 300 ms to the target stop's center.
     */
    private void doAnimation(int startIndex) {
        float centerX = mRangeRect.get(startIndex).centerX();
        if (mAnimator == null) {
            mAnimator = ObjectAnimator
                    .ofFloat(this, "curPos", new float[]{getCurPos(), centerX})
                    .setDuration(300);
        } else {
            mAnimator.cancel();
            mAnimator.setFloatValues(getCurPos(), centerX);
        }
        mAnimator.start();
    }

    private float getCurPos() {
        return mCurPos;
    }

    /**
     * Redraws on every update, which is how the animator moves the highlight.
     */
    private void setCurPos(float curPos) {
        this.mCurPos = curPos;
        invalidate();
    }

    public static class Builder {
        ArrayList<String> mText;
        int mMinHeight;
        int mMaxHeight;
        int mTextDistance;
        int mMargin;
        int mTextSize;
        int mProgressHeight;

        /**
         * Defaults: min 20dp, max 32dp, label gap 8dp, margin 48dp, text 12sp, bar 2dp, and no
         * labels.
         */
        public Builder() {
            mMinHeight = DimensUtil.dip2px(CameraApp.getApplication(), 20);
            mMaxHeight = DimensUtil.dip2px(CameraApp.getApplication(), 32);
            mTextDistance = DimensUtil.dip2px(CameraApp.getApplication(), 8);
            mMargin = DimensUtil.dip2px(CameraApp.getApplication(), 48);
            mTextSize = DimensUtil.sp2px(CameraApp.getApplication(), 12);
            mProgressHeight = DimensUtil.dip2px(CameraApp.getApplication(), 2);
            mText = new ArrayList<>();
        }

        public Builder addButton(String text) {
            mText.add(text);
            return this;
        }

        public Builder minHeight(int minHeight) {
            this.mMinHeight = minHeight;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.mMaxHeight = maxHeight;
            return this;
        }

        public Builder textDistance(int textDistance) {
            this.mTextDistance = textDistance;
            return this;
        }

        public Builder margin(int margin) {
            this.mMargin = margin;
            return this;
        }

        public Builder textSize(int textSize) {
            this.mTextSize = textSize;
            return this;
        }

        public Builder progressHeight(int progressHeight) {
            this.mProgressHeight = progressHeight;
            return this;
        }
    }

    public void setSelectedListener(ISelectListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    public interface ISelectListener {
        /**
         * Return false to keep the current index.
         */
        boolean onSelected(boolean byUser, int index);
    }
}
