/*
 * Wraps a two-stage tilt-shift effect: a Gaussian blur stage feeds a tilt-shift stage, added to
 * the filter group in that order. Each setter forwards to the stage that owns the value. Focus
 * point, focus width, falloff, angle and pressed state live in the tilt-shift stage, and only blur
 * size lives in the blur stage. getFilterParam and setFilterParam move the whole state in and out
 * as one TiltShiftFilterParam.
 */
package com.miritix.camera.android.filter.core;

import android.annotation.SuppressLint;

/**
 * tilt shift filter 对外接口类
 */
@SuppressLint("WrongCall")
public class GPUImageTiltShiftFilter extends GPUImageFilterGroup{
    private GPUImageTiltShiftSubFilter mSubFilter;
    private GPUImageGaussianBlurFilter mBlurFilter;

    public GPUImageTiltShiftFilter(){
        super(null);
        mBlurFilter = new GPUImageGaussianBlurFilter(2.0f);
        mSubFilter = new GPUImageTiltShiftSubFilter();

        addFilter(mBlurFilter);
        addFilter(mSubFilter);
    }

    /**
     * A null source gives a filter with default settings. Otherwise the parameters are copied, and
     * the pressed flag is cleared rather than copied.
     */
    public static GPUImageTiltShiftFilter copyFrom(GPUImageTiltShiftFilter filter){
        GPUImageTiltShiftFilter result = new GPUImageTiltShiftFilter();
        if (null != filter) {
            result.setFilterParam(filter.getFilterParam());
            result.setPressed(false);
        }
        return  result;
    }

    public TiltShiftFilterParam getFilterParam(){
        return new TiltShiftFilterParam(mSubFilter.mFocusPointX, mSubFilter.mFocusPointY,
            mSubFilter.mFocusWidth, mSubFilter.mAngle, mSubFilter.getRotateMatrix(),
            mBlurFilter.mBlurSize);
    }

    /**
     * A null param leaves both stages unchanged.
     */
    public void setFilterParam(TiltShiftFilterParam param){
        if(null != param){
            mSubFilter.setFilterParam(param);
            mBlurFilter.setBlurSize(param.getBlurSize());
        }
    }
    
    public void setFocusPoint(float vx, float vy) {
        mSubFilter.setFocusPoint(vx, vy);
    }

    public void setFocusWidth(float width){
        mSubFilter.setFocusWidth(width);
    }

    public boolean scaleFocusWidth(float scale){
        return mSubFilter.scaleFocusWidth(scale);
    }

    public void setFoucsFallOffRate(float rate){
        mSubFilter.setFoucsFallOffRate(rate);
    }

    public void setBlurSize(float size) {
        mBlurFilter.setBlurSize(size);
    }

    public void setAngle(float angle, float ox, float oy){
        mSubFilter.setAngle(angle, ox, oy);
    }

    public void setPressed(boolean pressed){
        mSubFilter.setPressed(pressed);
    }

    public boolean isPressed(){
        return mSubFilter.isPressed();
    }
}
