/*
 * Image view that tints its drawable white, black or with a selector color, picked by a color-type
 * code set from layout XML or at runtime through setColorType.
 */
package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.miritix.camera.android.R;

public class IconImageView extends AppCompatImageView {

    /**
     * Color-type codes; any other value clears the tint instead.
     */
    public static final int ICON_WHITE =0;
    public static final int ICON_BLACK =1;
    public static final int ICON_MIAN =2;

    private int mColorType;
    public IconImageView(Context context) {
        this(context,null);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithAttr(attrs);
    }

    private void initWithAttr(AttributeSet attrs){
        if(attrs!=null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IconImageView);
            // Reads the styleable's first attribute, defaulting to ICON_WHITE when it is absent.
            mColorType = typedArray.getInteger(0,0);
            setColorType(mColorType);
            typedArray.recycle();
        }
    }

    public void setColorType(int colorType){
        mColorType = colorType;
        // With no drawable, the type is only stored and nothing is tinted.
        if(getDrawable()==null){
            return;
        }
        if(colorType ==ICON_WHITE){
            // mutate keeps the filter off other users of the same drawable state; SRC_IN recolors
            // the visible pixels and keeps their alpha.
            getDrawable().mutate().setColorFilter(getResources().getColor(R.color.icon_white),
                    PorterDuff.Mode.SRC_IN);
        }else if(colorType ==ICON_BLACK){
            getDrawable().mutate().setColorFilter(getResources().getColor(R.color.icon_black),
                    PorterDuff.Mode.SRC_IN);
        }else if(colorType == ICON_MIAN){
            getDrawable().mutate().setColorFilter(getResources().getColor(R.color.icon_selector_tint),
                    PorterDuff.Mode.SRC_IN);
        }else{
            getDrawable().clearColorFilter();
        }
    }
}
