/*
 * Applies the GPUImageHDRFilter curve straight to the camera's external texture, sampled through
 * samplerExternalOES; the extension line has to stay first in the shader.
 */
package com.miritix.camera.android.filter.core;

/**
 * 相机输入 (外部纹理) 上的 HDR 效果, 同 GPUImageHDRFilter
 */
public class GPUImageHDROESFilter extends GPUImageOESFilter {
    public static final String HDR_OES_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            GPUImageHDRFilter.HDR_FUNCTION +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(hdr(color.rgb), color.a);\n" +
            "}";

    public GPUImageHDROESFilter() {
        // Goes through GPUImageOESFilter's protected constructor, which sets the external texture
        // target.
        super(HDR_OES_FRAGMENT_SHADER);
    }
}
