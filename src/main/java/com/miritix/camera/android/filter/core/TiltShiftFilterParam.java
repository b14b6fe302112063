/*
 * Carries one tilt-shift setting (focus point, focus width, angle, rotation matrix and blur size)
 * as a single value. GPUImageTiltShiftFilter reads and writes it, and it can be passed through an
 * Android Parcel.
 */
package com.miritix.camera.android.filter.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * tilt shift参数
 *
 */
public class TiltShiftFilterParam implements Parcelable {

    private float mFocusPointX;                 //聚焦中心点x
    private float mFocusPointY;                 //聚焦中心点y
    private float mFocusWidth;                  //聚焦区域
    private float mAngle;                       //倾斜角度
    private float[] mRotateMatrix;              //旋转矩阵
    private float mBlurSize;                    //模糊尺寸

    public TiltShiftFilterParam(float focusPointX, float focusPointY, float focusWidth, float angle, float[] matrix, float blurSize){
        this.mFocusPointX = focusPointX;
        this.mFocusPointY = focusPointY;
        this.mFocusWidth = focusWidth;
        this.mAngle = angle;
        // The array is stored as given, not copied, so later changes the caller makes to it show
        // through here and through getRotateMatrix.
        this.mRotateMatrix = matrix;
        this.mBlurSize = blurSize;
    }

    public float getFocusPointX(){
        return mFocusPointX;
    }

    public float getFocusPointY(){
        return mFocusPointY;
    }

    public float getFocusWidth(){
        return mFocusWidth;
    }

    public float getAngle(){
        return mAngle;
    }

    /**
     * Returns the stored array itself, so writing to it changes this object.
     */
    public float[] getRotateMatrix(){
        return mRotateMatrix;
    }

    public float getBlurSize(){
        return mBlurSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.mFocusPointX);
        dest.writeFloat(this.mFocusPointY);
        dest.writeFloat(this.mFocusWidth);
        dest.writeFloat(this.mAngle);
        // The matrix is written with its length first, so it must be read back with
        // createFloatArray, which allocates an array of that length.
        dest.writeFloatArray(this.mRotateMatrix);
        dest.writeFloat(this.mBlurSize);
    }

    /**
     * Reads in the same order writeToParcel writes: four floats, then the matrix, then the blur
     * size.
     */
    protected TiltShiftFilterParam(Parcel in) {
        this.mFocusPointX = in.readFloat();
        this.mFocusPointY = in.readFloat();
        this.mFocusWidth = in.readFloat();
        this.mAngle = in.readFloat();
        this.mRotateMatrix = in.createFloatArray();
        this.mBlurSize = in.readFloat();
    }

    public static final Parcelable.Creator<TiltShiftFilterParam> CREATOR = new Parcelable.Creator<TiltShiftFilterParam>() {
        @Override
        public TiltShiftFilterParam createFromParcel(Parcel source) {
            return new TiltShiftFilterParam(source);
        }

        @Override
        public TiltShiftFilterParam[] newArray(int size) {
            return new TiltShiftFilterParam[size];
        }
    };
}
