/*
 * Drives one GPUImageFilter from the GLSurfaceView callbacks. Surface creation initialises the
 * filter, and a size change sets the viewport and refits the vertex and texture buffers. Each
 * frame runs the queued tasks, draws mGLTextureId through the filter, then runs the end queue.
 * setFilter and setRotation write their fields on the caller's thread but touch GL only inside
 * queued tasks. Subclasses supply the texture id and may override textureCoord and
 * adjustImageScaling, using scale to fit images into the output.
 */
package com.miritix.camera.android.filter.base;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;
import com.miritix.camera.android.filter.utils.OpenGlUtils;
import com.miritix.camera.android.filter.utils.Rotation;
import com.miritix.camera.android.filter.utils.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染器基类: 在 GL 线程上初始化滤镜、处理尺寸变化并每帧用滤镜绘制输入纹理.
 * 其他线程的操作经 runOnDraw / runOnDrawEnd 排队, 在下一帧绘制前/后执行.
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer {
    public static final float CUBE[] = GPUImageFilter.CUBE;
    /**
     * 上下翻转的顶点, 画进帧缓冲后按行读出即为正向图像
     */
    public static final float FLIP_Y_CUBE[] = {
            -1.0f, 1.0f,
            1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f,
    };

    protected GPUImageFilter mFilter;
    /**
     * NO_TEXTURE until a subclass provides a texture; onSurfaceDestroy deletes the texture and
     * resets this field.
     */
    protected int mGLTextureId = OpenGlUtils.NO_TEXTURE;
    /**
     * Direct, native-order buffers that GL reads in place; each holds four vertices of two floats.
     */
    protected final FloatBuffer mGLCubeBuffer;
    protected final FloatBuffer mGLTextureBuffer;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected Rotation mRotation = Rotation.NORMAL;
    protected boolean mFlipHorizontal;
    protected boolean mFlipVertical;

    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();
    private final LinkedList<Runnable> mRunOnDrawEnd = new LinkedList<Runnable>();

    public BaseRenderer(final GPUImageFilter filter) {
        mFilter = filter;
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mGLCubeBuffer.put(CUBE)).position(0);
        // 8 floats make four s,t pairs. textureCoord runs here with rotation NORMAL and no flips,
        // and a subclass override of it is called before the subclass's own fields are set.
        mGLTextureBuffer = ByteBuffer.allocateDirect(8 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mGLTextureBuffer.put(textureCoord())).position(0);
    }

    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        // With depth testing off, a quad drawn later simply covers the ones before it.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // The filter is initialised here, after the GL context exists and before the first frame.
        mFilter.init();
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mFilter.getProgram());
        mFilter.onOutputSizeChanged(width, height);
        // The buffers are refitted to the new output size.
        adjustImageScaling();
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued tasks run before drawing, so a filter swap or rotation change already shows in
        // this frame.
        runAll(mRunOnDraw);
        mFilter.onDraw(mGLTextureId, mGLCubeBuffer, mGLTextureBuffer);
        // End tasks run after the filter has drawn, so they see this frame's output.
        runAll(mRunOnDrawEnd);
    }

    /**
     * Puts the new filter in place on the GL thread. The old one is destroyed, except the filters
     * the new one still draws with (a filter group built again from the same filters) and keep.
     */
    public void setFilter(final GPUImageFilter filter, final GPUImageFilter keep) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                final GPUImageFilter oldFilter = mFilter;
                mFilter = filter;
                // Everything reachable from the new filter, plus keep, is protected. For example,
                // if old group [A, B] is replaced by new group [A, C], A is in use, so only B and
                // the old group's framebuffers and program are released.
                List<GPUImageFilter> inUse = new ArrayList<GPUImageFilter>();
                collect(filter, inUse);
                if (keep != null) {
                    inUse.add(keep);
                }
                if (oldFilter != null) {
                    destroyUnused(oldFilter, inUse);
                }
                // The new filter has never seen the current rotation or output size, so both are
                // pushed right after init.
                mFilter.init();
                GLES20.glUseProgram(mFilter.getProgram());
                mFilter.setRotation(mRotation, mFlipHorizontal, mFlipVertical);
                mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
            }
        });
    }

    /**
     * Depth-first: adds the filter, then every descendant of a group, so nested groups are covered
     * too.
     */
    private static void collect(GPUImageFilter filter, List<GPUImageFilter> out) {
        out.add(filter);
        if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter child : ((GPUImageFilterGroup) filter).getFilters()) {
                collect(child, out);
            }
        }
    }

    private static void destroyUnused(GPUImageFilter filter, List<GPUImageFilter> inUse) {
        // A filter still in use is skipped together with all its children.
        if (inUse.contains(filter)) {
            return;
        }
        if (filter instanceof GPUImageFilterGroup) {
            GPUImageFilterGroup group = (GPUImageFilterGroup) filter;
            for (GPUImageFilter child : group.getFilters()) {
                destroyUnused(child, inUse);
            }
            // Only the group's own framebuffers and program are released here; its children were
            // handled one by one above.
            group.destroyFramebuffers();
            GLES20.glDeleteProgram(group.getProgram());
        } else {
            filter.destroy();
        }
    }

    public void setRotation(final Rotation rotation) {
        setRotation(rotation, mFlipHorizontal, mFlipVertical);
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        // The fields are set at once and read when the task runs, so several calls before one
        // frame all apply the last values.
        mRotation = rotation;
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mFilter.setRotation(mRotation, mFlipHorizontal, mFlipVertical);
                // Rescaling must follow, so the texture buffer matches the new rotation and flips.
                adjustImageScaling();
            }
        });
    }

    /**
     * Texture coordinates of the input for the current rotation and flips
     */
    protected float[] textureCoord() {
        return Utils.getTextureCoord(mFlipHorizontal, mFlipVertical, mRotation.asInt(), Utils.VERTEX_MODE.ABDC);
    }

    /**
     * Fits the input into the output: fills mGLCubeBuffer and mGLTextureBuffer.
     */
    protected void adjustImageScaling() {
        // The base version restores the full-screen quad and the rotated coordinates; subclasses
        // that fit images override it.
        fill(mGLCubeBuffer, CUBE);
        fill(mGLTextureBuffer, textureCoord());
    }

    protected static void fill(FloatBuffer buffer, float[] data) {
        ((Buffer) buffer).clear();
        ((Buffer) buffer.put(data)).position(0);
    }

    /**
     * Fits an image into the output. CENTER_CROP fills the output and cuts the overhang off the
     * texture coordinates; FIT_CENTER shrinks the vertices so the whole image shows; CENTER_INSIDE
     * does the same but never enlarges the image beyond its own pixel size.
     */
    protected static void scale(BaseGLController.ScaleType scaleType, float imageWidth, float imageHeight,
                      float outputWidth, float outputHeight, boolean sideways, float[] cube, float[] coord) {
        // A sideways image swaps width and height, so they are compared with the output as the
        // image appears on screen.
        if (sideways) {
            float swap = imageWidth;
            imageWidth = imageHeight;
            imageHeight = swap;
        }
        float ratioWidth = outputWidth / imageWidth;
        float ratioHeight = outputHeight / imageHeight;
        if (scaleType == BaseGLController.ScaleType.CENTER_CROP) {
            // Example: a 1000x500 image in a 500x500 output gives ratios 0.5 and 1, so ratioMax is
            // 1 and distHorizontal = (1 - 500/1000) / 2 = 0.25, and s runs from 0.25 to 0.75.
            float ratioMax = Math.max(ratioWidth, ratioHeight);
            float distHorizontal = (1 - outputWidth / (imageWidth * ratioMax)) / 2;
            float distVertical = (1 - outputHeight / (imageHeight * ratioMax)) / 2;
            for (int i = 0; i < coord.length; i += 2) {
                // along x on the screen the texture runs in s, or in t when it lies sideways
                int h = sideways ? i + 1 : i;
                int v = sideways ? i : i + 1;
                coord[h] = addDistance(coord[h], distHorizontal);
                coord[v] = addDistance(coord[v], distVertical);
            }
        } else {
            // Example: with FIT_CENTER, a 1000x500 image in 500x500 gives ratio 0.5, scaleX 1 and
            // scaleY 0.5. With CENTER_INSIDE, a 200x100 image has its ratio capped at 1, giving
            // 0.4 by 0.2.
            float ratio = Math.min(ratioWidth, ratioHeight);
            if (scaleType == BaseGLController.ScaleType.CENTER_INSIDE) {
                ratio = Math.min(ratio, 1.0f);
            }
            float scaleX = imageWidth * ratio / outputWidth;
            float scaleY = imageHeight * ratio / outputHeight;
            for (int i = 0; i < cube.length; i += 2) {
                // cube and coord are changed in place, so passing the shared CUBE array would
                // alter it for every user.
                cube[i] *= scaleX;
                cube[i + 1] *= scaleY;
            }
        }
    }

    private static float addDistance(float coordinate, float distance) {
        // Only coordinates that are exactly 0 move inward to distance; any other value is treated
        // as 1 and becomes 1 - distance, so inputs must be 0 or 1.
        return coordinate == 0.0f ? distance : 1 - distance;
    }

    /**
     * Deletes GL objects directly rather than through the queue, so it must run on the GL thread
     * while the context is current.
     */
    public void onSurfaceDestroy() {
        if (mFilter != null) {
            mFilter.destroy();
        }
        if (mGLTextureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{mGLTextureId}, 0);
            mGLTextureId = OpenGlUtils.NO_TEXTURE;
        }
    }

    /**
     * The lock is held only while taking one task, so a task may queue more tasks, which run in
     * this same pass.
     */
    protected void runAll(final LinkedList<Runnable> queue) {
        while (true) {
            Runnable runnable;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    return;
                }
                runnable = queue.removeFirst();
            }
            runnable.run();
        }
    }

    public void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            // Tasks run in the order they were queued.
            mRunOnDraw.add(runnable);
        }
    }

    public void runOnDrawEnd(final Runnable runnable) {
        synchronized (mRunOnDrawEnd) {
            mRunOnDrawEnd.add(runnable);
        }
    }
}
