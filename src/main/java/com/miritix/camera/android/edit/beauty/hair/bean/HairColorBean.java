/*
 * Immutable pair of a thumbnail resource id and a colour value for one hair colour entry; both are
 * fixed by the constructor and only read afterwards.
 */
package com.miritix.camera.android.edit.beauty.hair.bean;

/**
 * One hair colour of the list: its thumbnail resource and the colour; (-1, -1) is the original.
 */
public class HairColorBean {

    private int mResId;
    private int mColor;

    public HairColorBean(int resId, int color) {
        mResId = resId;
        mColor = color;
    }

    public int getResId() {
        return mResId;
    }

    public int getColor() {
        return mColor;
    }
}
