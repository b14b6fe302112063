/*
 * Base of every filter: it compiles a vertex and fragment shader pair and draws the input texture
 * once over a full-screen quad. init calls onInit to compile and look up locations, then
 * onInitialized so subclasses can push their stored values. Next come onOutputSizeChanged and
 * repeated onDraw calls, with destroy at the end. Uniform setters may be called from any thread:
 * they queue Runnables that onDraw runs on the GL thread after binding the program. Subclasses add
 * extra textures or attributes through onDrawArraysPre.
 */
package com.miritix.camera.android.filter.core;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.miritix.camera.android.filter.utils.OpenGlUtils;
import com.miritix.camera.android.filter.utils.Rotation;
import com.miritix.camera.android.filter.utils.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * 滤镜基类: 画一次输入纹理. init() 编译程序, onOutputSizeChanged 给出输出大小, onDraw 每帧绘制;
 * uniform 的修改经 runOnDraw 排队, 在 GL 线程下一次绘制时执行.
 */
public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Corners run bottom left, bottom right, top left, top right; GL_TRIANGLE_STRIP with 4
     * vertices turns them into two triangles covering the whole viewport.
     */
    public static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * 是否支持半浮点帧缓冲 (GL_OES_texture_half_float), 艺术滤镜据此选择实现
     */
    public static boolean isSupportGLExtensions = false;

    /**
     * Guarded by its own lock because setters add to it from other threads while the GL thread
     * drains it.
     */
    private final LinkedList<Runnable> mRunOnDraw;
    private final String mVertexShader;
    private final String mFragmentShader;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected int mCameraWidth;
    protected int mCameraHeight;
    protected boolean mIsInitialized;
    /**
     * A subclass that reads an external texture must set this, since onDraw binds and unbinds the
     * input with it.
     */
    protected int mTextureTarget = GLES20.GL_TEXTURE_2D;

    /**
     * Default quad and texture coordinate buffers built in the constructor; onDraw uses whichever
     * buffers it is given.
     */
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;
    protected FloatBuffer mGLTextureFlipBuffer;

    protected Rotation mRotation = Rotation.NORMAL;
    protected boolean mFlipHorizontal;
    protected boolean mFlipVertical;

    /**
     * 绘制目标帧缓冲: 所在的 group 把它设为本滤镜要画进的帧缓冲, 0 是屏幕
     */
    protected int frameBufferBaseId = 0;
    /**
     * 艺术滤镜最后一步的输出帧缓冲, -1 表示画到屏幕
     */
    protected int mArtFilterLastOutputFramBufferId = -1;

    /**
     * Input texture and coordinates of the enclosing group, for filters that mix it with their
     * own input (selective blur, tilt shift). Set by GPUImageFilterGroup before each draw.
     */
    int mGroupInputTextureId = OpenGlUtils.NO_TEXTURE;
    FloatBuffer mGroupInputTextureBuffer;

    protected float mIntensity = 1.0f;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(final String vertexShader, final String fragmentShader) {
        mRunOnDraw = new LinkedList<Runnable>();
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;

        mGLCubeBuffer = createBuffer(CUBE);
        // The two texture coordinate sets differ only in the second flip argument passed to
        // Utils.getTextureCoord.
        mGLTextureBuffer = createBuffer(Utils.getTextureCoord(false, false, 0, Utils.VERTEX_MODE.ABDC));
        mGLTextureFlipBuffer = createBuffer(Utils.getTextureCoord(false, true, 0, Utils.VERTEX_MODE.ABDC));
    }

    protected static FloatBuffer createBuffer(float[] data) {
        // Direct, native-order memory so GL can read it. Each float takes 4 bytes, and the
        // position is reset to 0 so reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) buffer.put(data)).position(0);
        return buffer;
    }

    public void init() {
        // onInit runs first because subclasses look up their uniform locations there, and the
        // setters called by onInitialized need them.
        onInit();
        mIsInitialized = true;
        onInitialized();
    }

    public void onInit() {
        mGLProgId = OpenGlUtils.loadProgram(mVertexShader, mFragmentShader);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
        mIsInitialized = true;
    }

    public void onInitialized() {
    }

    public void destroy() {
        mIsInitialized = false;
        // Deletes only the program; subclasses free anything else they own in onDestroy.
        GLES20.glDeleteProgram(mGLProgId);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void onCameraSizeChanged(final int width, final int height) {
        mCameraWidth = width;
        mCameraHeight = height;
    }

    /**
     * Rotation and flips of the input, used by filters that sample a second texture the same way.
     */
    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
    }

    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        // The program is bound before the queued tasks run because glUniform calls write to the
        // current program. The tasks run even when the filter is not initialized, so the queue is
        // emptied then too.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        if (!mIsInitialized) {
            return;
        }

        ((Buffer) cubeBuffer).position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // NO_TEXTURE skips binding, which lets a filter draw only from uniforms or from textures
        // bound in onDrawArraysPre.
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(mTextureTarget, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        // Last point at which subclasses can bind extra textures and attributes while the program
        // and the main attributes are set.
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes and the input texture are unbound after each draw so the next filter starts
        // from a known state.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(mTextureTarget, 0);
    }

    protected void onDrawArraysPre() {
    }

    protected void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                // Tasks run in the order they were queued, so a later set of the same uniform
                // wins. Because the lock is reentrant and the loop runs until the list is empty, a
                // task that queues another has it run in the same pass.
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    /**
     * 读取当前帧, 子类按需实现
     */
    public void getDrawBitmap() {
    }

    /**
     * Frame buffer the filter draws its result into (0: the surface)
     */
    public void setFrameBufferBaseId(int frameBufferId) {
        frameBufferBaseId = frameBufferId;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public int getProgram() {
        return mGLProgId;
    }

    public boolean isSupportIntensity() {
        return false;
    }

    public float getIntensity() {
        return mIntensity;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    protected void setInteger(final int location, final int intValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(location, intValue);
            }
        });
    }

    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The PointF is read when the task runs, so changes made to it before the next
                // draw are what GL receives. The array setters likewise wrap their array at run
                // time.
                GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0);
            }
        });
    }

    /**
     * Callable from any thread; nothing reaches GL until the next onDraw of this filter.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }
}
