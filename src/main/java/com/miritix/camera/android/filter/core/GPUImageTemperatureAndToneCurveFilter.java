/*
 * Preset of the white balance and tone curve filter: 5000 K, zero tint and zero curve, which is
 * its neutral setting.
 */
package com.miritix.camera.android.filter.core;

/**
 * 色温调节 (5000K 为原图), 经白平衡加色调曲线的着色器; 曲线强度为 0, 中间值时输出原图
 */
public class GPUImageTemperatureAndToneCurveFilter extends GPUImageWhiteBalanceAndToneCurveFilter {

    public GPUImageTemperatureAndToneCurveFilter() {
        super(5000.0f, 0.0f, 0.0f);
    }
}
