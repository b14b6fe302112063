/*
 * Runs the insteadExtension shader with the output size, a radius and a spacing as uniforms, and
 * can draw into a framebuffer chosen by the caller. setLastOutputFramBufferId stores that
 * framebuffer name, and onDraw binds it just before the base draw.
 */
package com.miritix.camera.android.artfilter.filters.common;

import android.content.Context;
import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtGpuImageFilter;
import com.miritix.camera.android.filter.encoder.gles.ShaderUtils;

import java.nio.FloatBuffer;

public class InsteadExtensionsFilter extends ArtGpuImageFilter{
    /**
     * Loaded once when the class is first used, so the application from CameraApp.getApplication
     * must already exist.
     */
    private static String fragmentShadow = ShaderUtils.
            readAssetsTextFile(CameraApp.getApplication(),
            "shader/artfilter/common/insteadExtension.glsl");
    private int mSizeHandle;
    private int mRadiusHandle;
    private int mSpacingHandle;
    private float u_Radius;
    private float u_Spacing;

    public InsteadExtensionsFilter(Context context){
        // Passes fixed radius and spacing values to the full constructor.
        this(context,8e-45f,1f);
    }

    public InsteadExtensionsFilter(Context context,float u_Radius,float u_Spacing) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragmentShadow);
        this.u_Radius = u_Radius;
        this.u_Spacing = u_Spacing;
    }
    @Override
    public void onInit() {
        super.onInit();
        mSizeHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Size");
        mRadiusHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Radius");
        mSpacingHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Spacing");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }
    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // The size is read at draw time, while radius and spacing stay as given to the
        // constructor.
        GLES20.glUniform2f(mSizeHandle, getOutputWidth(), getOutputHeight());
        GLES20.glUniform1f(mRadiusHandle, u_Radius);
        GLES20.glUniform1f(mSpacingHandle, u_Spacing);

    }
    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // A value of -1 leaves whatever framebuffer is currently bound; any other value is bound
        // just before the base draw.
        if (mArtFilterLastOutputFramBufferId != -1) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mArtFilterLastOutputFramBufferId);
        }
        super.onDraw(textureId, vertexBuffer, textureBuffer);
    }
    @Override
    public void setLastOutputFramBufferId(int art_lastOutputFramBufferId){
        // Only stores the name; it takes effect on the next onDraw.
        this.mArtFilterLastOutputFramBufferId = art_lastOutputFramBufferId;
    }

}
