/*
 * Shared base for single-pass art shaders: it pairs the fixed vertex shader with a caller's
 * fragment shader. Before each draw it feeds the output size, an optional second texture on unit 3
 * and that texture's coordinates. onInit must run before drawing because it looks up the three
 * locations; any that a shader does not use come back as -1 and are skipped. The second texture
 * comes either from setTexture2, which the caller keeps owning, or from setBitmap, which uploads
 * on the GL thread and is deleted in onDestroy.
 */
package com.miritix.camera.android.artfilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miritix.camera.android.filter.utils.OpenGlUtils;
import com.miritix.camera.android.filter.utils.Rotation;
import com.miritix.camera.android.filter.utils.Utils;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * 艺术滤镜的单层着色器. 片元着色器可读 u_Size (输出像素大小) 和第二张纹理 inputImageTexture2
 * (坐标 textureCoordinate2, 纹理单元3); 第二张纹理由 setTexture2 给出, 或由 setBitmap 上传一张图.
 */
public class ArtShaderFilter extends ArtGpuImageFilter {
    public static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    private int mSizeHandle;
    private int mTexture2Handle;
    private int mTexture2CoordHandle;
    private int mTexture2 = OpenGlUtils.NO_TEXTURE;
    private boolean mIsOwnTexture2;
    /**
     * Second-input coordinates, starting with no flips and rotation 0; setTexture2 rewrites them
     * in place.
     */
    private final FloatBuffer mTexture2CoordBuffer = createBuffer(Utils.getTextureCoord(false, false, 0, Utils.VERTEX_MODE.ABDC));

    public ArtShaderFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mSizeHandle = GLES20.glGetUniformLocation(mGLProgId, "u_Size");
        mTexture2Handle = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture2");
        mTexture2CoordHandle = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate2");
    }

    /**
     * The second input for the next draw, sampled with the given rotation and flips.
     */
    public void setTexture2(int textureId, Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mTexture2 = textureId;
        // A texture given here is not deleted by onDestroy. The buffer is cast to Buffer before
        // position() so the call also links on older runtimes when built with a newer JDK.
        mIsOwnTexture2 = false;
        ((Buffer) mTexture2CoordBuffer.put(Utils.getTextureCoord(flipHorizontal, flipVertical, rotation.asInt(), Utils.VERTEX_MODE.ABDC))).position(0);
    }

    /**
     * Uploads the bitmap as the second input on the GL thread; it is kept until onDestroy.
     */
    protected void setBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Skips the upload when a second texture already exists or the bitmap was recycled
                // before the GL thread ran.
                if (mTexture2 == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                    // Unit 3 is made active first, so binding during the upload leaves the other
                    // units' bindings untouched.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    mTexture2 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, true);
                    mIsOwnTexture2 = true;
                }
            }
        });
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // u_Size is in output pixels, so a 1080x1920 output gives the shaders a texel step of
        // 1/1080 by 1/1920.
        if (mSizeHandle != -1) {
            GLES20.glUniform2f(mSizeHandle, getOutputWidth(), getOutputHeight());
        }
        // Both checks must pass: a shader without the sampler, or a filter with no second texture
        // yet, binds nothing on unit 3.
        if (mTexture2Handle != -1 && mTexture2 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture2);
            GLES20.glUniform1i(mTexture2Handle, 3);
        }
        if (mTexture2CoordHandle != -1) {
            GLES20.glEnableVertexAttribArray(mTexture2CoordHandle);
            GLES20.glVertexAttribPointer(mTexture2CoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexture2CoordBuffer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIsOwnTexture2 && mTexture2 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{mTexture2}, 0);
        }
        // Resetting to NO_TEXTURE lets a later setBitmap upload again, since it only loads when no
        // texture is set.
        mTexture2 = OpenGlUtils.NO_TEXTURE;
        mIsOwnTexture2 = false;
    }
}
