/*
 * Smooths skin by averaging nearby samples that are close in colour to the pixel, and blends that
 * average in only where the pixel's colour counts as skin, then brightens. The level is clamped
 * once in the constructor and turned into the two strengths in onInitialized. The sample step is
 * reset from each output size.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES20;

/**
 * 不依赖人脸检测的美颜: 在肤色区域把图像与其周围的平均色混合 (磨皮), 并略微提亮.
 * level 0..5, 0 为原图.
 */
public class GPUImageNoFaceDetectBeautyFilter extends GPUImageFilter {
    /**
     * Takes 24 samples: 12 directions at 4 and 8 texel steps. A sample's weight falls from 1 to 0
     * as its colour distance goes from 0 to 0.25, so strong colour edges are not averaged across.
     * Skin means cb in -0.2..0 and cr in 0.02..0.2. The brightening c + (1 - c)·c·b gives 0.55 for
     * c 0.5 and b 0.2.
     */
    public static final String BEAUTY_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec2 singleStepOffset;\n" +
            "uniform float smoothLevel;\n" +
            "uniform float brightLevel;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 centralColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 sum = vec3(0.0);\n" +
            "    float total = 0.0;\n" +
            "    for (int i = 0; i < 12; i++) {\n" +
            "        float a = float(i) * 0.5236;\n" +
            "        for (int r = 1; r <= 2; r++) {\n" +
            "            vec2 offset = vec2(cos(a), sin(a)) * float(r) * 4.0 * singleStepOffset;\n" +
            "            vec3 sampleColor = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n" +
            "            float weight = 1.0 - min(distance(sampleColor, centralColor.rgb) * 4.0, 1.0);\n" +
            "            sum += sampleColor * weight;\n" +
            "            total += weight;\n" +
            "        }\n" +
            "    }\n" +
            "    vec3 smoothColor = total > 0.0 ? sum / total : centralColor.rgb;\n" +
            "    float cb = -0.1687 * centralColor.r - 0.3313 * centralColor.g + 0.5 * centralColor.b;\n" +
            "    float cr = 0.5 * centralColor.r - 0.4187 * centralColor.g - 0.0813 * centralColor.b;\n" +
            "    float skin = step(-0.2, cb) * step(cb, 0.0) * step(0.02, cr) * step(cr, 0.2);\n" +
            "    vec3 color = mix(centralColor.rgb, smoothColor, smoothLevel * skin);\n" +
            "    color = color + (1.0 - color) * color * brightLevel;\n" +
            "    gl_FragColor = vec4(color, centralColor.a);\n" +
            "}";

    private int mLevel;
    private int mSingleStepOffsetLocation;
    private int mSmoothLevelLocation;
    private int mBrightLevelLocation;

    public GPUImageNoFaceDetectBeautyFilter(int level) {
        super(NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
        // Levels outside the range are clamped, so 9 acts as 5 and -1 as 0.
        mLevel = Math.max(0, Math.min(5, level));
    }

    @Override
    public void onInit() {
        super.onInit();
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        mSmoothLevelLocation = GLES20.glGetUniformLocation(getProgram(), "smoothLevel");
        mBrightLevelLocation = GLES20.glGetUniformLocation(getProgram(), "brightLevel");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Level 5 gives smoothing 0.8 and brightening 0.2; level 0 gives 0 for both, which leaves
        // the image unchanged.
        setFloat(mSmoothLevelLocation, mLevel * 0.16f);
        setFloat(mBrightLevelLocation, mLevel * 0.04f);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in texture coordinates, so the sampling radius stays the same number of pixels
        // at any output size.
        setFloatVec2(mSingleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
