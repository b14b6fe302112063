/*
 * Holds a selective-blur setting: an exclude circle's radius and centre, the width of its blur
 * edge, and a blur size, together with the output width and height. It can travel through an
 * Android Parcel. Values are set once in a constructor and only read afterwards.
 */
package com.miritix.camera.android.filter.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模糊参数
 *
 */
public class SelectiveBlurFilterParam implements Parcelable {

    /**
     * 不需要模糊的圆环半径
     */
    private float mExcludeCircleRadius;

    /**
     * 不需要模糊的圆环圆心位置
     */
    private float mExcludeCirclePointX;
    private float mExcludeCirclePointY;

    /**
     * 不需要模糊的圆环单位宽度
     */
    private float mExcludeBlurSize;

    /**
     * 模糊单位宽度
     */
    private float mBlurSize;

    /**
     * Kept alongside the circle values; nothing in this class scales one by the other.
     */
    private float mOutputWidth;
    private float mOutputHeight;

    /**
     * The parameter order differs from the parcel order, where blurSize comes before
     * excludeBlurSize.
     */
    public SelectiveBlurFilterParam(float excludeCircleRadius, float excludeCirclePointX, float excludeCirclePointY,
                                    float excludeBlurSize, float blurSize, float outputWidth, float outputHeight) {
        this.mExcludeCircleRadius = excludeCircleRadius;
        this.mExcludeCirclePointX = excludeCirclePointX;
        this.mExcludeCirclePointY = excludeCirclePointY;
        this.mExcludeBlurSize = excludeBlurSize;
        this.mBlurSize = blurSize;
        this.mOutputWidth = outputWidth;
        this.mOutputHeight = outputHeight;
    }

    public float getExcludeCircleRadius() {
        return mExcludeCircleRadius;
    }

    public float getExcludeCirclePointX() {
        return mExcludeCirclePointX;
    }

    public float getExcludeCirclePointY() {
        return mExcludeCirclePointY;
    }

    public float getExcludeBlurSize() {
        return mExcludeBlurSize;
    }

    public float getBlurSize() {
        return mBlurSize;
    }

    public float getOutputHeight(){
        return mOutputHeight;
    }

    public float getOutputWidth(){
        return mOutputWidth;
    }


    @Override
    public int describeContents() {
        // 0 because only plain floats are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven floats go out in a fixed order. The Parcel constructor must read them back in
        // exactly this order, because a Parcel stores no field names.
        dest.writeFloat(this.mExcludeCircleRadius);
        dest.writeFloat(this.mExcludeCirclePointX);
        dest.writeFloat(this.mExcludeCirclePointY);
        dest.writeFloat(this.mBlurSize);
        dest.writeFloat(this.mExcludeBlurSize);
        dest.writeFloat(this.mOutputWidth);
        dest.writeFloat(this.mOutputHeight);
    }

    /**
     * Reads back the seven values written by writeToParcel, in the order they were written.
     */
    protected SelectiveBlurFilterParam(Parcel in) {
        this.mExcludeCircleRadius = in.readFloat();
        this.mExcludeCirclePointX = in.readFloat();
        this.mExcludeCirclePointY = in.readFloat();
        this.mBlurSize = in.readFloat();
        this.mExcludeBlurSize = in.readFloat();
        this.mOutputWidth = in.readFloat();
        this.mOutputHeight = in.readFloat();
    }

    /**
     * Required by Parcelable: Android uses this static CREATOR field to rebuild instances and
     * arrays of them.
     */
    public static final Parcelable.Creator<SelectiveBlurFilterParam> CREATOR = new Parcelable.Creator<SelectiveBlurFilterParam>() {
        @Override
        public SelectiveBlurFilterParam createFromParcel(Parcel source) {
            return new SelectiveBlurFilterParam(source);
        }

        @Override
        public SelectiveBlurFilterParam[] newArray(int size) {
            return new SelectiveBlurFilterParam[size];
        }
    };
}
