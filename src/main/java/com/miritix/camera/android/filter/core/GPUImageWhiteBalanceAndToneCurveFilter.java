/*
 * Applies tint, then temperature, then an S-shaped contrast curve in a single fragment pass. Tint
 * shifts the Q component in YIQ space. Temperature mixes each channel toward an overlay with a
 * warm color. The curve mixes toward the cubic b²(3 - 2b). The setters convert user units to
 * shader units and store the user value, and onInitialized pushes all three once onInit has found
 * the locations.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES20;

/**
 * 白平衡加色调曲线. temperature 以 K 为单位, 5000 为原图; tint -200..200, 0 为原图;
 * curve 为 S 形对比度曲线的强度, 0 为原图.
 */
public class GPUImageWhiteBalanceAndToneCurveFilter extends GPUImageFilter {
    /**
     * A negative temperature uniform extrapolates away from the warm overlay, which cools the
     * image; the clamp keeps the result within 0..1. For the curve term, 0.25 maps to 0.156, 0.75
     * maps to 0.844, and 0.5 stays 0.5, so contrast rises around the midpoint.
     */
    public static final String WHITE_BALANCE_TONE_CURVE_FRAGMENT_SHADER = "" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform lowp float temperature;\n" +
            "uniform lowp float tint;\n" +
            "uniform lowp float curve;\n" +
            "\n" +
            "const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
            "\n" +
            "const mediump mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
            "const mediump mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "\tlowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n" +
            "\t\n" +
            "\tmediump vec3 yiq = RGBtoYIQ * source.rgb; //adjusting tint\n" +
            "\tyiq.b = clamp(yiq.b + tint*0.5226*0.1, -0.5226, 0.5226);\n" +
            "\tlowp vec3 rgb = YIQtoRGB * yiq;\n" +
            "\n" +
            "\tlowp vec3 processed = vec3(\n" +
            "\t\t(rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))), //adjusting temperature\n" +
            "\t\t(rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))), \n" +
            "\t\t(rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));\n" +
            "\n" +
            "\tlowp vec3 balanced = clamp(mix(rgb, processed, temperature), 0.0, 1.0);\n" +
            "\tlowp vec3 curved = balanced * balanced * (3.0 - 2.0 * balanced);\n" +
            "\tgl_FragColor = vec4(mix(balanced, curved, curve), source.a);\n" +
            "}";

    private int mTemperatureLocation;
    private float mTemperature;
    private int mTintLocation;
    private float mTint;
    private int mCurveLocation;
    private float mCurve;

    public GPUImageWhiteBalanceAndToneCurveFilter() {
        this(5000.0f, 0.0f, 0.0f);
    }

    public GPUImageWhiteBalanceAndToneCurveFilter(final float temperature, final float tint, final float curve) {
        super(NO_FILTER_VERTEX_SHADER, WHITE_BALANCE_TONE_CURVE_FRAGMENT_SHADER);
        mTemperature = temperature;
        mTint = tint;
        mCurve = curve;
    }

    @Override
    public void onInit() {
        super.onInit();
        mTemperatureLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
        mTintLocation = GLES20.glGetUniformLocation(getProgram(), "tint");
        mCurveLocation = GLES20.glGetUniformLocation(getProgram(), "curve");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setTemperature(mTemperature);
        setTint(mTint);
        setCurve(mCurve);
    }

    public void setTemperature(final float temperature) {
        mTemperature = temperature;
        // 5000K is neutral; cooler values use a smaller step per kelvin, as in GPUImage
        setFloat(mTemperatureLocation, mTemperature < 5000 ? (float) (0.0004 * (mTemperature - 5000.0)) : (float) (0.00006 * (mTemperature - 5000.0)));
    }

    public void setTint(final float tint) {
        mTint = tint;
        // For example, a user tint of 200 becomes 2.0 in the shader, which shifts Q by 2 × 0.05226
        // ≈ 0.105 before the clamp to ±0.5226.
        setFloat(mTintLocation, (float) (mTint / 100.0));
    }

    public void setCurve(final float curve) {
        mCurve = curve;
        // The curve is sent unchanged: 0 keeps the balanced color and 1 applies the full cubic.
        setFloat(mCurveLocation, mCurve);
    }
}
