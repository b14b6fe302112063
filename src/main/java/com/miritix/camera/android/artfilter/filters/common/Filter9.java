/*
 * Multiplies a colour image (the second input) by a line image raised to a fixed power, keeping
 * the colour's alpha. The power is set at construction and uploaded as a uniform before each draw.
 */
package com.miritix.camera.android.artfilter.filters.common;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Draws the line image (main input) onto the colours of the second input; the strength raises the
 * lines to a power, so larger values give darker, bolder lines.
 */
public class Filter9 extends ArtShaderFilter {
    /**
     * With strength 2 a line value of 0.5 becomes 0.25, while white stays 1 for any positive
     * strength. The clamp keeps the base of pow non-negative, because GLSL leaves pow undefined
     * for negative bases.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float u_Strength;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 lines = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 color = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    vec3 ink = pow(clamp(lines.rgb, 0.0, 1.0), vec3(u_Strength));\n" +
            "    gl_FragColor = vec4(color.rgb * ink, color.a);\n" +
            "}";

    private final float mStrength;
    private int mStrengthHandle;

    public Filter9(Context context) {
        // Strength 1 multiplies the lines in unchanged.
        this(context, 1.0f);
    }

    public Filter9(Context context, float strength) {
        super(FRAGMENT_SHADER);
        mStrength = strength;
    }

    @Override
    public void onInit() {
        super.onInit();
        mStrengthHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Strength");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glUniform1f(mStrengthHandle, mStrength);
    }
}
