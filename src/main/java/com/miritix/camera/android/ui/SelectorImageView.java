/*
 * Image view whose on/off state is the view's selected flag, so a selector drawable shows the
 * matching image.
 */
package com.miritix.camera.android.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 选中/未选中两态的图片，图片用selector按selected状态切换
 */
public class SelectorImageView extends AppCompatImageView {
    public SelectorImageView(Context context) {
        super(context);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only setSelected is called; the drawable state change redraws the image from the selector.
     */
    public void toggle(boolean checked) {
        setSelected(checked);
    }
}
