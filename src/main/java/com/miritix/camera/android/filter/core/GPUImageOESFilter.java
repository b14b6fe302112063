/*
 * Passes the camera frame through unchanged, sampling it as an external texture through
 * samplerExternalOES.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES11Ext;

/**
 * 相机输入: 从 SurfaceTexture 的外部纹理 (GL_TEXTURE_EXTERNAL_OES) 取色
 */
public class GPUImageOESFilter extends GPUImageFilter {
    public static final String OES_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public GPUImageOESFilter() {
        this(OES_FRAGMENT_SHADER);
    }

    /**
     * For subclasses with their own fragment shader, which must also sample an external texture;
     * setting mTextureTarget here gives each of them the external target.
     */
    protected GPUImageOESFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
