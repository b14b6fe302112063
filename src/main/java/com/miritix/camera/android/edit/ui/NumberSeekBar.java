/*
 * Keeps a text label above a SeekBar showing minValue plus the current progress, with the label
 * centred over the thumb. Both child views are looked up after inflation, so the setters and
 * getters below must not run before onFinishInflate. Each progress change moves the label first
 * and then goes to the optional external listener. A layout pass with changed bounds also
 * repositions the label.
 */
package com.miritix.camera.android.edit.ui;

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

public class NumberSeekBar extends LinearLayout {

    private TextView mProgressText;
    /**
     * Offset that is added only to the displayed number; the SeekBar's own progress and max are
     * never shifted by it.
     */
    private int minValue = 0;
    private SeekBar mSeekBar;

    /**
     * May be null, in which case SeekBar events only move the label.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekbarChangeListener;


    public NumberSeekBar(Context context) {
        super(context);
    }

    public NumberSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated children must include views with the ids seekbar and progress, or the later
        // calls on them fail.
        mSeekBar = findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is moved before forwarding, so the external listener already sees
                // updated text.
                adjustProgressText(progress);
                if (mOnSeekbarChangeListener != null){
                    mOnSeekbarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnSeekbarChangeListener != null){
                    mOnSeekbarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnSeekbarChangeListener != null){
                    mOnSeekbarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
        mProgressText = findViewById(R.id.progress);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Widths are known only after layout, so the label is repositioned when the bounds change.
        if (changed) {
            adjustProgressText(mSeekBar.getProgress());
        }
    }

    private void adjustProgressText(int progress) {
        RectF seekBarRect = ImageRectUtils.getViewRect(mSeekBar);
        RectF basePointView = ImageRectUtils.getViewRect(this);
        // Usable track width, excluding the SeekBar's horizontal padding.
        float seekbarProgressValue = seekBarRect.width() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();

        // 数值容器的左边距
        float seekbarProgressLeft = seekbarProgressValue * progress / mSeekBar.getMax() + mSeekBar.getPaddingLeft();
        String value = String.valueOf(minValue + progress);

        // 数字文本长度
        float textWidth = StaticLayout.getDesiredWidth(value, mProgressText.getPaint());

        mProgressText.setText(String.valueOf(minValue + progress));
        LinearLayout.LayoutParams layoutParams = (LayoutParams) mProgressText.getLayoutParams();

        // Example: track 200, left padding 16, progress 50 of max 100 gives 116; a text 20 wide
        // gives 106; the SeekBar's left offset inside this view is then added.
        layoutParams.leftMargin = Math.round(seekbarProgressLeft - textWidth / 2 + seekBarRect.left - basePointView.left);

        mProgressText.setLayoutParams(layoutParams);
    }

    public void setMax(int value) {
        mSeekBar.setMax(value);
    }

    public void setMinValue(int value) {
        minValue = value;
    }

    public void setProgress(int value) {
        mSeekBar.setProgress(value);
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setOnSeekbarChangeListener(SeekBar.OnSeekBarChangeListener seekbarChangeListener) {
        mOnSeekbarChangeListener = seekbarChangeListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the SeekBar is disabled; super is not called, so this container keeps its own
        // enabled state.
        mSeekBar.setEnabled(enabled);
    }
}
