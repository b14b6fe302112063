/*
 * Wraps a SeekBar with a text label that shows minValue plus the current progress and follows the
 * thumb horizontally. The two children are found by id once inflation finishes. Every progress
 * change and every layout change moves the label by setting its left margin. Seek events are
 * passed on unchanged to an optional outside listener.
 */
package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.util.ImageRectUtils;

public class DiscreteSeekBar extends LinearLayout {
    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public DiscreteSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SeekBar mSeekBar;
    private TextView mProgressText;
    /**
     * Offset added to the raw progress for the displayed label only; getProgress still returns the
     * raw value.
     */
    private int minValue = 0;
    private SeekBar.OnSeekBarChangeListener mOnSeekbarChangeListener;

    /**
     * Children with ids seekbar and progress must exist by now. setMax, setProgress and
     * getProgress use mSeekBar, so they throw NullPointerException if called before this runs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mSeekBar = findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label moves before the outside listener is called, so the listener sees it
                // already updated.
                adjustProgressText(progress);
                if (mOnSeekbarChangeListener != null) {
                    mOnSeekbarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnSeekbarChangeListener != null) {
                    mOnSeekbarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnSeekbarChangeListener != null) {
                    mOnSeekbarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });

        mProgressText = findViewById(R.id.progress);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Repositions only when bounds change, since the rects used for placement depend on
        // layout.
        if (changed) {
            adjustProgressText(mSeekBar.getProgress());
        }
    }

    /**
     * Centers the label over the thumb. The track is the seekbar width minus its padding, and the
     * thumb x is progress * track / max + paddingLeft. For a 600 px bar with 30 px padding each
     * side, max 100 and progress 50, the thumb x is 270 + 30 = 300. A label 20 px wide gets 300 -
     * 10 = 290, plus the seekbar's left offset within this layout.
     */
    private void adjustProgressText(int progress) {
        RectF seekbarRect = ImageRectUtils.getViewRect(mSeekBar);
        RectF selfRectF = ImageRectUtils.getViewRect(this);
        // seekbar行程
        float seekbarWidth = seekbarRect.width() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
        float seekbarItemLeftMargin = (progress * seekbarWidth / mSeekBar.getMax()) + mSeekBar.getPaddingLeft();
        // 文字宽度
        float textWidth = StaticLayout.getDesiredWidth(String.valueOf(minValue + progress), mProgressText.getPaint());
        mProgressText.setText(String.valueOf(minValue + progress));
        // 应用
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProgressText.getLayoutParams();
        params.leftMargin = Math.round(seekbarItemLeftMargin - (textWidth / 2) + seekbarRect.left - selfRectF.left);
        mProgressText.setLayoutParams(params);
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    /**
     * Takes effect only at the next progress or layout change, because the label is not refreshed
     * here.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    /**
     * Replaces any earlier listener. Null stops forwarding.
     */
    public void setOnSeekbarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mOnSeekbarChangeListener = listener;
    }
}
