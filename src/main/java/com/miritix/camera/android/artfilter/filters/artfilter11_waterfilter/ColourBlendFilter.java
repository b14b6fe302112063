/*
 * Runs a blend fragment shader from the assets that samples the input texture plus a second
 * sampler, inputImageTexture2, which it points at texture unit 3.
 */
package com.miritix.camera.android.artfilter.filters.artfilter11_waterfilter;

import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.encoder.gles.ShaderUtils;

public class ColourBlendFilter extends ArtGpuImageFilter {

    private static String fragmentShadow = ShaderUtils.readAssetsTextFile(CameraApp.getApplication(), "shader/artfilter/waterfilter/color_blend.glsl");
    private int mFilterInputTextureUniform2;

    public ColourBlendFilter() {
        super(
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShadow);
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Only the sampler is set here; nothing in this class binds a texture to unit 3, so the
        // shader reads whatever another filter left bound there.
        GLES20.glUniform1i(mFilterInputTextureUniform2, 3);
    }

}
