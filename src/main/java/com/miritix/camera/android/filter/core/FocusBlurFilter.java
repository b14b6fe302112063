/*
 * Mixes a blurred picture with the sharp original per pixel, using a GLSL blurAmount function that
 * subclasses supply through fragmentShader. Inside a group, onDraw receives the blurred texture as
 * its input. The group's own input texture and coordinates arrive in mGroupInputTextureId and
 * mGroupInputTextureBuffer, and onDrawArraysPre binds them as a second texture. The pressed flag
 * lightens the blurred area. normalizeX and normalizeY turn view pixels into the 0..1 space that
 * blurAmount works in.
 */
package com.miritix.camera.android.filter.core;

import android.opengl.GLES20;

import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Second stage of the selective blur and tilt shift groups: its input is the blurred picture, the
 * sharp picture is the group's input (inputImageTexture2). Positions are taken from gl_FragCoord,
 * so focus points are in view coordinates (0..1, origin top left) whatever the texture layout.
 */
abstract class FocusBlurFilter extends GPUImageFilter {
    static final String FOCUS_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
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

    /**
     * Fragment shader around a function "blurAmount(highp vec2 point)" (point in view
     * coordinates, 0..1) that gives 0 for sharp and 1 for blurred.
     */
    static String fragmentShader(String blurAmountFunction) {
        // The y of gl_FragCoord is flipped so that 0 is the top row. With pressed at 1, a fully
        // blurred pixel moves 30% of the way to white, while a sharp pixel (amount 0) is
        // untouched.
        return "" +
                "varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform highp vec2 outputSize;\n" +
                "uniform lowp float pressed;\n" +
                blurAmountFunction +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 sharp = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    lowp vec4 blurred = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp vec2 point = vec2(gl_FragCoord.x / outputSize.x, 1.0 - gl_FragCoord.y / outputSize.y);\n" +
                "    lowp float amount = blurAmount(point);\n" +
                "    lowp vec4 color = mix(sharp, blurred, amount);\n" +
                "    gl_FragColor = vec4(mix(color.rgb, vec3(1.0), 0.3 * pressed * amount), color.a);\n" +
                "}";
    }

    /**
     * Kept beside the uniform so onInitialized can send it again once the real location is known.
     */
    protected boolean mPressed;
    private int mOutputSizeLocation;
    private int mPressedLocation;
    private int mTexture2Location;
    private int mAttribTextureCoordinate2;

    FocusBlurFilter(String fragmentShader) {
        super(FOCUS_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mOutputSizeLocation = GLES20.glGetUniformLocation(getProgram(), "outputSize");
        mPressedLocation = GLES20.glGetUniformLocation(getProgram(), "pressed");
        mTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        mAttribTextureCoordinate2 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // A setPressed call made before init queued a uniform call with location 0, so the value
        // is sent again with the location found in onInit. Queued tasks run in order, so this one
        // wins.
        setPressed(mPressed);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The shader divides gl_FragCoord by this, so it has to be the size of the frame buffer
        // the filter draws into.
        setFloatVec2(mOutputSizeLocation, new float[]{width, height});
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
        setFloat(mPressedLocation, pressed ? 1.0f : 0.0f);
    }

    public boolean isPressed() {
        return mPressed;
    }

    /**
     * View pixels to 0..1; before the output has a size the value is taken as given.
     */
    protected float normalizeX(float x) {
        // For example, 540 in a 1080 px wide output gives 0.5.
        return mOutputWidth > 0 ? x / mOutputWidth : x;
    }

    protected float normalizeY(float y) {
        return mOutputHeight > 0 ? y / mOutputHeight : y;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Once set here, this input stays the sharp picture for later draws until the group
        // assigns another texture.
        if (mGroupInputTextureId == OpenGlUtils.NO_TEXTURE) {
            // drawn alone: there is no sharp picture but the input
            mGroupInputTextureId = textureId;
            mGroupInputTextureBuffer = textureBuffer;
        }
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        // Disabled after the draw so the next program does not inherit an enabled attribute that
        // points at this buffer.
        GLES20.glDisableVertexAttribArray(mAttribTextureCoordinate2);
    }

    @Override
    protected void onDrawArraysPre() {
        ((Buffer) mGroupInputTextureBuffer).position(0);
        GLES20.glEnableVertexAttribArray(mAttribTextureCoordinate2);
        GLES20.glVertexAttribPointer(mAttribTextureCoordinate2, 2, GLES20.GL_FLOAT, false, 0, mGroupInputTextureBuffer);
        // Unit 3 keeps the sharp picture apart from unit 0, which the base onDraw uses for the
        // blurred input.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGroupInputTextureId);
        GLES20.glUniform1i(mTexture2Location, 3);
    }
}
