/*
 * Text view that applies Typeface.DEFAULT_BOLD at construction, whether it is created in code or
 * inflated from XML.
 */
package com.miritix.camera.android.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Acrom Medium字体的文字控件；未内置该字体，使用系统粗体
 */
public class AcromMediumTextView extends AppCompatTextView {
    /**
     * Delegates to the two-argument constructor so that the bold typeface is set on both paths.
     */
    public AcromMediumTextView(Context context) {
        this(context, null);
    }

    public AcromMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
