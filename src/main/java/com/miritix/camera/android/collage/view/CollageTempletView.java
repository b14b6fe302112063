/*
 * Draws the outlines of a collage template's blocks, fitted to the template's aspect ratio and
 * centred in the view, and fills the space between the blocks with one colour. On layout, it
 * computes mDstRect, the fitted frame, and mDrawRect, the same frame inset by half a stroke
 * wherever it touches a view edge. It then builds one path of rounded block shapes sized to
 * mDrawRect. onDraw strokes that path, then, in an offscreen layer, fills the blocks and draws the
 * frame with SRC_OUT, so that block interiors become transparent and the gaps keep the colour.
 * Setters for template, radius and colour rebuild or redraw once the view has been laid out.
 */
package com.miritix.camera.android.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.collage.entity.Ratio;
import com.miritix.camera.android.collage.entity.SimpleTemplet;
import com.miritix.camera.android.collage.entity.SingleBlock;
import com.miritix.camera.android.collage.utils.RoundPathUtil;
import com.miritix.camera.android.util.ImageRectUtils;

public class CollageTempletView extends View {

    private boolean mIsInit = false;

    private Paint mPaint;
    private Paint mFillPaint;
    private Paint mDstPaint;
    private float mRoundRadius = 0;
    /**
     * Stroke width of the outline, also used as the inset that keeps edge strokes inside the view.
     */
    private final float mPathWidth;

    private SimpleTemplet mTemplet;

    private RectF mViewRect;
    private RectF mDrawRect;
    private RectF mDstRect;

    private Path mPath;

    public CollageTempletView(Context context) {
        this(context, null);
    }

    public CollageTempletView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageTempletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPathWidth = getResources().getDimension(R.dimen.collage_templet_line_width);
        initialize();
    }

    private void initialize() {
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mPathWidth);

        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setColor(Color.BLACK);
        mFillPaint.setStyle(Paint.Style.FILL);

        mDstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_OUT paints the source only where the layer is still empty, so the rounded frame
        // fills the gaps and erases the block fills it overlaps.
        mDstPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        mDstPaint.setColor(Color.BLACK);
        mDstPaint.setStyle(Paint.Style.FILL);

        mPath = new Path();
        mDrawRect = new RectF();
        mDstRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsInit) {
            int stack = canvas.save();
            // Path coordinates are relative to mDrawRect's top-left corner.
            canvas.translate(mDrawRect.left, mDrawRect.top);
            canvas.drawPath(mPath, mPaint);
            canvas.restoreToCount(stack);

            // The offscreen layer makes SRC_OUT compose only against the block fill, not against
            // the stroke or whatever lies beneath the view.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            int layerStack = canvas.save();
            canvas.translate(mDrawRect.left, mDrawRect.top);
            canvas.drawPath(mPath, mFillPaint);
            canvas.restoreToCount(layerStack);
            canvas.drawRoundRect(mDstRect, mRoundRadius, mRoundRadius, mDstPaint);
            canvas.restoreToCount(layer);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            init(ImageRectUtils.getViewRect(this));
        }
    }

    private void init(final RectF viewRect) {
        // Rebuilds only on the first layout or when the view rect has changed.
        if (!mIsInit || !mViewRect.equals(viewRect)) {
            mIsInit = true;
            mViewRect = viewRect;
            initDrawRect(mViewRect);
            initPath();
        }
    }

    public void setTemplet(SimpleTemplet templet) {
        mTemplet = templet;
        if (mIsInit) {
            initDrawRect(mViewRect);
            initPath();
        }
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        if (mIsInit) {
            initPath();
        }
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        mDstPaint.setColor(color);
        mFillPaint.setColor(color);
        if (mIsInit) {
            requestLayout();
            invalidate();
        }
    }

    private void initDrawRect(RectF rect) {
        final float width = rect.width();
        final float height = rect.height();
        // Falls back to the 1:1 ratio without a template; the factor is used as width divided by
        // height, since w = h * factor.
        float factor = Ratio.SCALE_FACTOR[Ratio.RATIO.RATIO_1_1.ordinal()];
        if (mTemplet != null) {
            factor = Ratio.SCALE_FACTOR[mTemplet.getType().ordinal()];
        }
        float w, h;
        // For a 1000x800 view and factor 1, 1.25 >= 1, so h=800, w=800, left=100, top=0, giving
        // (100,0,900,800).
        if ((width / height) >= factor) {
            h = height;
            w = h * factor;
        } else {
            w = width;
            h = w / factor;
        }
        float left, top, right, bottom;
        left = (width - w) / 2;
        top = (height - h) / 2;
        right = left + w;
        bottom = top + h;
        mDstRect.set(left, top, right, bottom);

        // Edges that exactly touch the view are moved inward by half the stroke so the centred
        // stroke is not clipped; in the example, top becomes mPathWidth/2 and bottom becomes 800 -
        // mPathWidth/2, while mDstRect keeps the unshifted values.
        if (left == 0) {
            left = left + mPathWidth / 2;
        }
        if (top == 0) {
            top = top + mPathWidth / 2;
        }
        if (right == mViewRect.width()) {
            right = right - mPathWidth / 2;
        }
        if (bottom == mViewRect.height()) {
            bottom = bottom - mPathWidth / 2;
        }
        mDrawRect.set(left, top, right, bottom);
    }

    private void initPath() {
        mPath.reset();
        if (mTemplet != null) {
            int number = mTemplet.getBlockNumber();
            for (int i = 0; i < number; i++) {
                SingleBlock block = mTemplet.getBlock(i);
                // Each block's rounded path is built at mDrawRect's size, with the current radius
                // and the template bound, and merged into mPath.
                Path temp = RoundPathUtil.getRoundCornerFitPath(block, mDrawRect.width(),
                        mDrawRect.height(), mRoundRadius, mTemplet.getBound());
                mPath.addPath(temp);
            }
        }
        requestLayout();
        invalidate();
    }
}
