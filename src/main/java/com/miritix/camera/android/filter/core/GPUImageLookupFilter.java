/*
 * Recolours each pixel from a lookup image. Blue picks two of its 64 cells, red and green pick a
 * spot inside them, and the two colours are blended by blue's fraction and then mixed with the
 * original by intensity. The bitmap is uploaded on the draw thread through runOnDraw and kept so
 * onInitialized can upload it again. The texture is bound to unit 3 before each draw.
 */
package com.miritix.camera.android.filter.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miritix.camera.android.filter.utils.OpenGlUtils;

/**
 * 颜色查找表滤镜: 第二个纹理是 512x512 的 8x8 格查找表, intensity 为与原图的混合比例
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    /**
     * Example: blue 0.5 gives 31.5, so cell 31 (row 3, column 7) and cell 32 (row 4, column 0) are
     * read and mixed half and half. 0.125 is one cell of the 8x8 grid, and the half-texel terms
     * keep each sample inside its cell.
     */
    public static final String LOOKUP_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2; // lookup texture\n" +
            " \n" +
            " uniform lowp float intensity;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     \n" +
            "     highp float blueColor = textureColor.b * 63.0;\n" +
            "     \n" +
            "     highp vec2 quad1;\n" +
            "     quad1.y = floor(floor(blueColor) / 8.0);\n" +
            "     quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
            "     \n" +
            "     highp vec2 quad2;\n" +
            "     quad2.y = floor(ceil(blueColor) / 8.0);\n" +
            "     quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
            "     \n" +
            "     highp vec2 texPos1;\n" +
            "     texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n" +
            "     texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n" +
            "     \n" +
            "     highp vec2 texPos2;\n" +
            "     texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n" +
            "     texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n" +
            "     \n" +
            "     lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n" +
            "     lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n" +
            "     \n" +
            "     lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
            "     gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n" +
            " }";

    private int mIntensityLocation;
    private int mLookupTextureLocation;
    private int mLookupTextureId = OpenGlUtils.NO_TEXTURE;
    /**
     * The last bitmap set, reused on re-init; nothing in this filter recycles it.
     */
    private Bitmap mBitmap;

    public GPUImageLookupFilter() {
        super(NO_FILTER_VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        mLookupTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends again the values set before the program existed, since the uniform locations are
        // only known after onInit.
        setIntensity(mIntensity);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            setBitmap(mBitmap);
        }
    }

    @Override
    public void setIntensity(final float intensity) {
        super.setIntensity(intensity);
        setFloat(mIntensityLocation, intensity);
    }

    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap is ignored and the current one stays. Null clears the stored bitmap
        // but leaves any uploaded texture in place.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
        if (mBitmap == null) {
            return;
        }
        // The upload is put off until the next draw, which runs with the GL context current.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Checked again because the bitmap may be recycled before the task runs.
                if (!bitmap.isRecycled()) {
                    // The old texture is deleted first so that repeated calls do not pile up
                    // textures.
                    if (mLookupTextureId != OpenGlUtils.NO_TEXTURE) {
                        GLES20.glDeleteTextures(1, new int[]{mLookupTextureId}, 0);
                    }
                    mLookupTextureId = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{mLookupTextureId}, 0);
        mLookupTextureId = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDrawArraysPre() {
        if (mLookupTextureId != OpenGlUtils.NO_TEXTURE) {
            // The sampler is pointed at unit 3, the unit just bound; until an upload has run, this
            // filter binds nothing here.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLookupTextureId);
            GLES20.glUniform1i(mLookupTextureLocation, 3);
        }
    }
}
