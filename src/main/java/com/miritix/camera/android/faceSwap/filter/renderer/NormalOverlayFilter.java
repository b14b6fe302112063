/*
 * Composites an overlay texture onto the filter's main input. The vertex shader derives the base
 * image's texture coordinates from the clip-space position, while the overlay uses the supplied
 * per-vertex coordinates. The fragment shader keeps the base color unless the overlay texel is
 * fully opaque. onInit looks up the overlay sampler location, and setOverlayTextureId queues
 * binding the overlay to texture unit 2 for the next draw.
 */
package com.miritix.camera.android.faceSwap.filter.renderer;

import android.opengl.GLES20;

import com.miritix.camera.android.filter.core.GPUImageFilter;

public class NormalOverlayFilter extends GPUImageFilter {
    private int input2ImageLocation;
    /**
     * Base coordinates come from position: x maps to (x+1)/2, and the two y steps reduce to
     * (y+1)/2. So position (-1, 1) samples base texel (0, 1), and the output y is then negated,
     * which flips the drawn result vertically.
     */
    public static final String FILTER_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate.x = (gl_Position.x + 1.0) / 2.0;\n" +
            "     textureCoordinate.y = (-gl_Position.y + 1.0) / 2.0;\n" +
            "     textureCoordinate.y = 1.0-textureCoordinate.y;\n" +
            "     gl_Position.y = -position.y;\n" +
            "    textureCoordinate2 = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * Any overlay alpha below 1.0, even 0.99, falls back to the base color, so only fully opaque
     * overlay pixels replace it.
     */
    public static final String NORMAL_OVERLAY_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D input2ImageTexture;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp vec4 texture2Color = texture2D(input2ImageTexture, textureCoordinate2);\n" +
            "     if (texture2Color.a < 1.0){           gl_FragColor = textureColor;\n" +
            "      } else {            gl_FragColor = texture2Color;\n" +
            "      }\n" +
            " }";

    public NormalOverlayFilter() {
        super(FILTER_VERTEX_SHADER, NORMAL_OVERLAY_FILTER_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        input2ImageLocation = GLES20.glGetUniformLocation(mGLProgId, "input2ImageTexture");
    }

    /**
     * The GL calls are wrapped in runOnDraw instead of being issued here, and the Runnable reads
     * input2ImageLocation when it runs, not when it is queued.
     */
    public void setOverlayTextureId(final int overlayTextureId) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTextureId);
                GLES20.glUniform1i(input2ImageLocation, 2);
            }
        });
    }
}
