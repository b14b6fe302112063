/*
 * GPU filter that blends a second image into the input frame. The blend is weighted per pixel by a
 * mask's red channel, and the result is then mixed with the original by intensity. Both bitmaps
 * become textures in onInitialized, are bound to units 2 and 3 before each draw, and are deleted
 * in onDestroy. The vertex shader passes the input coordinate through unchanged and flips it
 * vertically for the second image and the mask.
 */
package com.miritix.camera.android.TimeMachine.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class AutoHairFilter extends GPUImageFilter {

    /**
     * First newColor = mix(input, second image, mask.r), keeping the input alpha, then the output
     * is mix(input, newColor, intensity). For example, mask.r 1 with intensity 0.5 gives half
     * input and half second image. Where mask.r is 0, the output equals the input whatever the
     * intensity.
     */
    public static final String AUTOHAIR_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D input2ImageTexture;\n" +
            " uniform sampler2D maskImageTexture;\n" +
            " uniform lowp float intensity;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp vec4 texture2Color = texture2D(input2ImageTexture, textureCoordinate2);\n" +
            "     lowp vec4 maskColor = texture2D(maskImageTexture, textureCoordinate2);\n" +
            "     \n" +
            "     mediump vec4 newColor = vec4(mix(textureColor.rgb, texture2Color.rgb, maskColor.r), textureColor.w);\n" +
            "     gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.a), intensity);\n" +
            " }";

    /**
     * textureCoordinate2 is (x, 1 - y). For example (0.2, 0.3) becomes (0.2, 0.7), so the mask and
     * second image are sampled upside down relative to the input texture.
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = vec2(inputTextureCoordinate.x,1.0 - inputTextureCoordinate.y);\n" +
            "}";

    /**
     * -1 marks a texture id that was never loaded, and onDestroy skips deleting it.
     */
    private int maskImageTextureId = -1;
    private int input2ImageLocation;
    private int maskImageLocation;
    private int input2ImageTextureId = -1;
    private int mIntentsityLocation;
    /**
     * Default blend strength. It is held here so onInitialized can push it to the shader once the
     * uniform location exists.
     */
    private float mIntentsity = 0.5f;
    private Bitmap maskImage, mFilterBitmap;

    public AutoHairFilter(Bitmap maskBitmap, Bitmap bitmap) {
        super(VERTEX_SHADER, AUTOHAIR_FRAGMENT_SHADER);
        this.maskImage = maskBitmap;
        this.mFilterBitmap = bitmap;
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Uniform locations are looked up only after the superclass has initialized, which is when
        // the program id used here is set.
        input2ImageLocation = GLES20.glGetUniformLocation(mGLProgId, "input2ImageTexture");
        maskImageLocation = GLES20.glGetUniformLocation(mGLProgId, "maskImageTexture");
        mIntentsityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        // 纹理1
        maskImageTextureId = OpenGlUtils.loadTexture(maskImage, maskImageTextureId, false);
        // 纹理2
        input2ImageTextureId = OpenGlUtils.loadTexture(mFilterBitmap, input2ImageTextureId, false);
        // Re-applies the stored intensity now that mIntentsityLocation is valid, so a value set
        // before init takes effect.
        setIntensity(mIntentsity);
    }

    @Override
    public void setIntensity(float intensity) {
        // The value is kept as well as sent, so a later onInitialized can apply it again.
        mIntentsity = intensity;
        setFloat(mIntentsityLocation, intensity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each texture is deleted only if its id was set by a load.
        if (maskImageTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskImageTextureId}, 0);
        }
        if (input2ImageTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{input2ImageTextureId}, 0);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Each sampler uniform is given the same unit number just activated: 2 for the second
        // image, 3 for the mask.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input2ImageTextureId);
        GLES20.glUniform1i(input2ImageLocation, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskImageTextureId);
        GLES20.glUniform1i(maskImageLocation, 3);
    }

    @Override
    public boolean isSupportIntensity() {
        return true;
    }
}
