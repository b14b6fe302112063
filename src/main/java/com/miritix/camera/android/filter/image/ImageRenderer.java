/*
 * Renders a single bitmap. The bitmap becomes a texture on the GL thread through runOnDraw tasks.
 * Its size, the output size, the rotation and the scale type drive adjustImageScaling(), which
 * rewrites the vertex and texture-coordinate buffers the base renderer draws with. After each
 * frame, an attached listener that asks for it also receives the whole picture drawn at the
 * picture's own size.
 */
package com.miritix.camera.android.filter.image;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.filter.base.BaseRenderer;
import com.miritix.camera.android.filter.camera.FiltFrameListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 图片渲染器: 把一张位图作为输入纹理, 按缩放方式放进输出并用滤镜绘制
 */
public class ImageRenderer extends BaseRenderer {
    /**
     * Size of the picture now in the texture; while it is 0, scaling is skipped.
     */
    private int mImageWidth;
    private int mImageHeight;
    private BaseGLController.ScaleType mScaleType = BaseGLController.ScaleType.CENTER_CROP;
    private FiltFrameListener mFiltFrameListener;

    public ImageRenderer(final GPUImageFilter filter) {
        super(filter);
    }

    public void setImageBitmap(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Texture work must happen on the GL thread, so it is queued to run at the next draw.
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // Checked again because the bitmap may be recycled between queuing and running.
                if (bitmap.isRecycled()) {
                    return;
                }
                if (mGLTextureId != OpenGlUtils.NO_TEXTURE
                        && (bitmap.getWidth() != mImageWidth || bitmap.getHeight() != mImageHeight)) {
                    // a picture of another size needs new texture storage
                    GLES20.glDeleteTextures(1, new int[]{mGLTextureId}, 0);
                    mGLTextureId = OpenGlUtils.NO_TEXTURE;
                }
                // When the size is unchanged, the existing id is handed back to loadTexture;
                // recycle is passed through to it.
                mGLTextureId = OpenGlUtils.loadTexture(bitmap, mGLTextureId, recycle);
                mImageWidth = bitmap.getWidth();
                mImageHeight = bitmap.getHeight();
                adjustImageScaling();
            }
        });
    }

    public void deleteImage() {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{mGLTextureId}, 0);
                mGLTextureId = OpenGlUtils.NO_TEXTURE;
            }
        });
    }

    public void setScaleType(BaseGLController.ScaleType scaleType) {
        // Stored at once so a later image load uses it; the buffers are recomputed on the GL
        // thread.
        mScaleType = scaleType;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                adjustImageScaling();
            }
        });
    }

    public void setFiltFrameListener(FiltFrameListener listener) {
        mFiltFrameListener = listener;
    }

    @Override
    protected void adjustImageScaling() {
        super.adjustImageScaling();
        // Scaling waits until both the output and the picture have a size, for example before the
        // first surface change or image load.
        if (mOutputWidth == 0 || mOutputHeight == 0 || mImageWidth == 0 || mImageHeight == 0) {
            return;
        }
        // CUBE is cloned so the shared array stays unchanged.
        float[] cube = CUBE.clone();
        float[] coord = textureCoord();
        scale(mScaleType, mImageWidth, mImageHeight, mOutputWidth, mOutputHeight,
                mRotation.asInt() % 180 != 0, cube, coord);
        fill(mGLCubeBuffer, cube);
        fill(mGLTextureBuffer, coord);
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        super.onDrawFrame(gl);
        // Read once so the listener that is checked is the same one that is called, even if
        // another is set meanwhile.
        FiltFrameListener listener = mFiltFrameListener;
        if (listener != null && listener.needCallback() && mGLTextureId != OpenGlUtils.NO_TEXTURE) {
            listener.onFiltFrameDraw(drawImageToBitmap());
        }
    }

    /**
     * Draws the whole picture through the filter at the picture's own size into a frame buffer
     * and reads it back; the output size is restored afterwards.
     */
    private Bitmap drawImageToBitmap() {
        int[] frameBuffer = {OpenGlUtils.NO_TEXTURE};
        int[] texture = {OpenGlUtils.NO_TEXTURE};
        OpenGlUtils.bindFrameBufferToTexture(mImageWidth, mImageHeight, frameBuffer, texture);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, mImageWidth, mImageHeight);
        mFilter.onOutputSizeChanged(mImageWidth, mImageHeight);
        mFilter.setFrameBufferBaseId(frameBuffer[0]);
        // The unscaled CUBE and texture coordinates draw the whole picture, whatever the scale
        // type.
        mFilter.onDraw(mGLTextureId, buffer(CUBE), buffer(textureCoord()));
        Bitmap bitmap = OpenGlUtils.readPixels(mImageWidth, mImageHeight);
        // The base id is reset and the default frame buffer bound before the temporary frame
        // buffer and texture are deleted.
        mFilter.setFrameBufferBaseId(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        GLES20.glDeleteTextures(1, texture, 0);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
        return bitmap;
    }

    private static FloatBuffer buffer(float[] data) {
        // Same layout as the vertex buffers: four bytes per float in native order, with the
        // position rewound to the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer.put(data)).position(0);
        return buffer;
    }
}
