/*
 * A horizontal layout wrapping a SeekBar and a TextView that shows the current value, positioned
 * so the text sits centered above the thumb. Both children are found by id after inflation, so the
 * setters and getProgress work only once onFinishInflate has run. Every progress change and every
 * size change moves the label, and progress and tracking events are then passed on to an optional
 * outer listener.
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

public class BrightnessSeekBar extends LinearLayout {
    private SeekBar mSeekBar;
    private TextView mProgressText;
    /**
     * Added only to the displayed number; the bar's own progress and getProgress stay zero-based.
     */
    private int minValue = 0; // 最小值从0开始

    private SeekBar.OnSeekBarChangeListener mOnSeekbarChangeListener;

    public BrightnessSeekBar(Context context) {
        super(context);
    }

    public BrightnessSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightnessSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mSeekBar = (SeekBar) findViewById(R.id.brightness_seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                adjustProgressText(progress);

                if (null != mOnSeekbarChangeListener) {
                    mOnSeekbarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (null != mOnSeekbarChangeListener) {
                    mOnSeekbarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != mOnSeekbarChangeListener) {
                    mOnSeekbarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });

        mProgressText = (TextView) findViewById(R.id.progress);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // A new size or position moves the thumb, so the label is re-placed even when progress has
        // not changed.
        if (changed) {
            adjustProgressText(mSeekBar.getProgress());
        }
    }

    private void adjustProgressText(int progress) {

        // 拖动条的位置
        RectF rectF = ImageRectUtils.getViewRect(mSeekBar);
        RectF parentRectF = ImageRectUtils.getViewRect(this);
        // 实际拖动范围，其中需要减去相关padding
        float lineWidth = rectF.width() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();

        // Thumb x relative to the bar: with a 300 px bar, 20 px padding on each side, max 100 and
        // progress 50, the track is 260 px wide and the result is 50 * 260 / 100 + 20 = 150.
        float marginLeft = progress * lineWidth / mSeekBar.getMax() + mSeekBar.getPaddingLeft();

        // 计算文本长度，保证居中
        float textWidth = StaticLayout.getDesiredWidth(String.valueOf(minValue + progress), mProgressText.getPaint());

        mProgressText.setText(String.valueOf(minValue + progress));

        LinearLayout.LayoutParams lp = (LayoutParams) mProgressText.getLayoutParams();
        // Subtracting half the text width centers it on the thumb; adding the gap between the
        // bar's left edge and this layout's left edge converts the offset into this layout's
        // coordinates. With a 20 px-wide label and a 10 px gap, the 150 above gives 150 - 10 + 10
        // = 150.
        lp.leftMargin = Math.round(marginLeft - textWidth / 2 + rectF.left - parentRectF.left);
        mProgressText.setLayoutParams(lp);
    }
    
    public void setMax(int max){
        mSeekBar.setMax(max);
    }

    /**
     * The label refreshes only on the next progress change or layout, not when this is set.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setProgress(int progress){
        mSeekBar.setProgress(progress);
    }

    public int getProgress(){
        return mSeekBar.getProgress();
    }

    public void setOnSeekbarChangeListener(SeekBar.OnSeekBarChangeListener onSeekbarChangeListener) {
        mOnSeekbarChangeListener = onSeekbarChangeListener;
    }

}
