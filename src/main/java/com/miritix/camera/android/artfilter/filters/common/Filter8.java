/*
 * A two-weight 3x3 cross filter: each pixel and its four direct neighbours are combined with
 * weights fixed at construction. The result is a weighted average, or an edge strength when the
 * weights cancel. The weights reach the shader as uniforms set before every draw.
 */
package com.miritix.camera.android.artfilter.filters.common;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.artfilter.ArtShaderFilter;

/**
 * 3x3 cross kernel: centre weight and neighbour weight. Weights adding up to a non-zero sum give
 * their weighted mean (a blur); weights adding up to zero (a Laplacian, -4 and 1) give dark lines on white.
 */
public class Filter8 extends ArtShaderFilter {
    /**
     * Centre 4 and side 1 give a total of 8, so the pixel keeps weight 0.5 and each neighbour
     * 0.125. With -4 and 1, flat areas give sum 0 and stay white. A step of 0.1 in every channel
     * gives a length of 0.17 and a value of 0.83.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 u_Size;\n" +
            "uniform float u_Center;\n" +
            "uniform float u_Side;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 texel = 1.0 / u_Size;\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 n = texture2D(inputImageTexture, textureCoordinate + vec2(texel.x, 0.0)).rgb\n" +
            "           + texture2D(inputImageTexture, textureCoordinate - vec2(texel.x, 0.0)).rgb\n" +
            "           + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texel.y)).rgb\n" +
            "           + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texel.y)).rgb;\n" +
            "    vec3 sum = u_Center * c.rgb + u_Side * n;\n" +
            "    float total = u_Center + 4.0 * u_Side;\n" +
            "    vec3 rgb = abs(total) > 0.0001 ? sum / total : vec3(1.0 - clamp(length(sum), 0.0, 1.0));\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n" +
            "}";

    private final float mCenter;
    private final float mSide;
    private int mCenterHandle;
    private int mSideHandle;

    public Filter8(Context context, float center, float side) {
        super(FRAGMENT_SHADER);
        mCenter = center;
        mSide = side;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Both handles are looked up once, from mGLProgId, after the parent's onInit has run.
        mCenterHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Center");
        mSideHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Side");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // The weights are uploaded right before each draw through the handles found in onInit.
        GLES20.glUniform1f(mCenterHandle, mCenter);
        GLES20.glUniform1f(mSideHandle, mSide);
    }
}
