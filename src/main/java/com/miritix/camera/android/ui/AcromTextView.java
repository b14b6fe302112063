/*
 * Text view with no behaviour of its own beyond AppCompatTextView; the two constructors allow use
 * from code and from XML layouts.
 */
package com.miritix.camera.android.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Acrom字体的文字控件；未内置该字体，使用系统默认字体
 */
public class AcromTextView extends AppCompatTextView {
    public AcromTextView(Context context) {
        super(context);
    }

    public AcromTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
