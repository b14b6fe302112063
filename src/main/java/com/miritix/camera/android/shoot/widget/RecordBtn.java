/*
 * Custom-drawn view whose whole look is recomputed in onDraw from a few fields: ring color and
 * width, inner scale, mode, status, elapsed time and segment stop times. Callers push state in
 * through setters, each of which invalidates. setSecond is also where the time limit is checked,
 * and setRecordStatus is where a video segment boundary is recorded. setSecond, setMax and the
 * stop times share one unit and must all be fed in it.
 */
package com.miritix.camera.android.shoot.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.miritix.camera.android.R;
import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.shoot.common.RecordStatus;
import com.miritix.camera.android.util.DimensUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄按钮：拍照时是快门；录像/直播时外圈显示录制进度，录像的每一段在圈上留一个分隔。
 * 直播模式下点击由按钮自己开始录制(startRecordLive)，其他模式交给 OnClickListener。
 * 录制时间(setSecond)达到上限时通知停止：直播 stopRecordLive，录像 stopRecord。
 */
public class RecordBtn extends View {
    /**
     * Width in degrees of the white mark drawn at each segment end.
     */
    private static final int SPLIT_DEGREES = 2;

    private Paint mRingPaint;
    private Paint mProgressPaint;
    private Paint mInnerPaint;
    private RectF mArcRect = new RectF();
    private int mRingWidth;
    private int mCircleColor = Color.WHITE;
    private float mInnerScale = 1f;
    private ValueAnimator mCircleAnimator;

    private CameraMode mRecordType = CameraMode.PHOTO;
    private RecordStatus mRecordStatus = RecordStatus.UNSTART;
    /**
     * Progress limit in the same unit as setSecond; it must be positive for the arc to be drawn.
     */
    private int mMax = 60000;
    private long mSecond;
    /**
     * 每一段录制结束时的总时长
     */
    private List<Long> mStopTimes = new ArrayList<>();
    private OnRecordListener mOnRecordListener;

    public RecordBtn(Context context) {
        this(context, null);
    }

    public RecordBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingWidth = DimensUtil.dip2px(context, 5);
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
        mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean performClick() {
        // In live mode a click never reaches the OnClickListener; it starts a recording only when
        // idle and is swallowed otherwise.
        if (mRecordType == CameraMode.LIVE) {
            if (mRecordStatus == RecordStatus.UNSTART && mOnRecordListener != null) {
                mOnRecordListener.startRecordLive();
            }
            return true;
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is subtracted so the ring stays inside the bounds; for example, a 100 px
        // square view with a 15 px ring gives radius 42.5.
        float radius = Math.min(cx, cy) - mRingWidth / 2f;
        if (radius <= 0) {
            return;
        }
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setColor(mCircleColor);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        // The inner disc takes the progress color while recording and the ring color otherwise.
        mInnerPaint.setColor(mRecordStatus == RecordStatus.RECORDING
                ? mProgressPaint.getColor() : mCircleColor);
        // Leaves a gap of one ring width between the ring and the disc; for example, radius 42.5
        // and ring 15 give 12.5 before scaling.
        canvas.drawCircle(cx, cy, (radius - mRingWidth * 2) * mInnerScale, mInnerPaint);
        if (mRecordType != CameraMode.PHOTO && mSecond > 0 && mMax > 0) {
            mProgressPaint.setStrokeWidth(mRingWidth);
            mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The sweep starts at the top and is capped at a full circle; for example, 15000 of
            // 60000 sweeps 90 degrees.
            canvas.drawArc(mArcRect, -90, 360f * Math.min(mSecond, mMax) / mMax, false, mProgressPaint);
            // The ring paint is reused for the marks and forced to white; the next draw sets it
            // back to mCircleColor.
            mRingPaint.setColor(Color.WHITE);
            for (Long stopTime : mStopTimes) {
                // Each mark starts where its segment ended; for example, a stop at 30000 of 60000
                // puts a 2-degree mark at the bottom.
                canvas.drawArc(mArcRect, -90 + 360f * stopTime / mMax, SPLIT_DEGREES, false, mRingPaint);
            }
        }
    }

    public void setOnRecordListener(OnRecordListener listener) {
        mOnRecordListener = listener;
    }

    /**
     * 录制中停下(STOP/END)时记下这一段的结束时间
     */
    public void setRecordStatus(RecordStatus recordStatus) {
        // Only video keeps segments, and only leaving RECORDING counts, so repeated stop calls add
        // just one entry.
        if (mRecordStatus == RecordStatus.RECORDING && recordStatus != RecordStatus.RECORDING
                && mRecordType == CameraMode.VIDEO) {
            mStopTimes.add(mSecond);
        }
        mRecordStatus = recordStatus;
        invalidate();
    }

    public RecordStatus getmRecordStatus() {
        return mRecordStatus;
    }

    public void setRecordType(CameraMode recordType) {
        mRecordType = recordType;
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
    }

    public int getMax() {
        return mMax;
    }

    public void setSecond(long second) {
        mSecond = second;
        invalidate();
        // Checked on every tick, so the listener is called on each tick at or past the limit until
        // the status leaves RECORDING.
        if (mRecordStatus == RecordStatus.RECORDING && mSecond >= mMax && mOnRecordListener != null) {
            if (mRecordType == CameraMode.LIVE) {
                mOnRecordListener.stopRecordLive();
            } else if (mRecordType == CameraMode.VIDEO) {
                mOnRecordListener.stopRecord();
            }
        }
    }

    public long getSecond() {
        return mSecond;
    }

    /**
     * 删掉最后一段，返回剩下的总时长
     */
    public Long deleteStopTime() {
        // For example, stops [10, 25] become [10] with progress 10; with no stops left, progress
        // becomes 0.
        if (!mStopTimes.isEmpty()) {
            mStopTimes.remove(mStopTimes.size() - 1);
        }
        mSecond = mStopTimes.isEmpty() ? 0 : mStopTimes.get(mStopTimes.size() - 1);
        invalidate();
        return mSecond;
    }

    /**
     * 进度退回到最后一段的结束处(停止后迟到的计时不算)
     */
    public void deleteOne() {
        // With no segments, the progress is left as it is.
        if (!mStopTimes.isEmpty()) {
            mSecond = mStopTimes.get(mStopTimes.size() - 1);
        }
        invalidate();
    }

    /**
     * 清空所有分段和进度
     */
    public void reSetVideoMode() {
        mStopTimes.clear();
        mSecond = 0;
        invalidate();
    }

    /**
     * 开始录制时中间的圆缩小
     */
    public void addCircleAnim() {
        // Cancelling a running shrink keeps two animators from writing mInnerScale at once.
        if (mCircleAnimator != null) {
            mCircleAnimator.cancel();
        }
        // The scale goes from full size to 60% over 300 ms, and each frame triggers a redraw.
        mCircleAnimator = ValueAnimator.ofFloat(1f, 0.6f);
        mCircleAnimator.setDuration(300);
        mCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mInnerScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mCircleAnimator.start();
    }

    /**
     * 中间的圆恢复原大小
     */
    public void setScal() {
        // Cancelling first keeps a running shrink from overwriting the reset on its next frame.
        if (mCircleAnimator != null) {
            mCircleAnimator.cancel();
        }
        mInnerScale = 1f;
        invalidate();
    }

    public void setCricleColor(int color) {
        mCircleColor = color;
        invalidate();
    }

    public void setringWidth(int ringWidth) {
        // The ring width also sets the gap to the inner disc, so a wider ring shrinks the disc.
        mRingWidth = ringWidth;
        invalidate();
    }

    public interface OnRecordListener {
        void startRecordLive();

        void stopRecordLive();

        void stopRecord();
    }
}
