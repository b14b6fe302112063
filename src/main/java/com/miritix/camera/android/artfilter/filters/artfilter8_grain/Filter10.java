package com.miritix.camera.android.artfilter.filters.artfilter8_grain;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * Saturation and contrast (sliders).
 */
public class Filter10 extends ArtShaderFilter {
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float u_Saturation;\n" +
            "uniform float u_Contrast;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float lum = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    vec3 rgb = mix(vec3(lum), c.rgb, u_Saturation);\n" +
            "    rgb = (rgb - 0.5) * u_Contrast + 0.5;\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n" +
            "}";

    private float mSaturationValue = 1.0f;
    private float mContrastValue = 1.0f;
    private int mSaturationHandle;
    private int mContrastHandle;

    public Filter10(Context context) {
        super(FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mSaturationHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Saturation");
        mContrastHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Contrast");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glUniform1f(mSaturationHandle, mSaturationValue);
        GLES20.glUniform1f(mContrastHandle, mContrastValue);
    }

    @Override
    public void saturationChange(int progree) {
        mSaturationValue = range(progree, 0.0f, 2.0f);
    }

    @Override
    public void contrastChange(int progree) {
        mContrastValue = range(progree, 0.4f, 1.6f);
    }

    @Override
    public float getDefaultSaturationValue() {
        return mSaturationValue;
    }

    @Override
    public float getDefaultContrastValue() {
        return mContrastValue;
    }
}
