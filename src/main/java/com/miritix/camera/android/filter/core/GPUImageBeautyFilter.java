/*
 * Groups a bilateral filter and a white-balance and tone-curve filter, and forwards temperature,
 * tint and curve settings only to the second of them.
 */
package com.miritix.camera.android.filter.core;

public class GPUImageBeautyFilter extends GPUImageFilterGroup{
    GPUImageBilateralFilter mFilter1;
    GPUImageWhiteBalanceAndToneCurveFilter mFilter2;

    public GPUImageBeautyFilter() {
        mFilter1 = new GPUImageBilateralFilter();
        addFilter(mFilter1);
        mFilter2 = new GPUImageWhiteBalanceAndToneCurveFilter();
        addFilter(mFilter2);
    }

    public void setTemperature(float temperature) {
        mFilter2.setTemperature(temperature);
    }

    public void setTint(float tint) {
        mFilter2.setTint(tint);
    }
    public void setCurve(float curve){
        mFilter2.setCurve(curve);
    }
}
