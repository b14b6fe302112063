/*
 * Drives the camera preview on the GL thread. The camera fills an external OES texture through a
 * SurfaceTexture and, at the same time, NV21 preview buffers. Each draw latches the newest texture
 * frame, hands the newest NV21 buffer to IRenderCallback, draws the filters, and reads the result
 * back when FiltFrameListener asks for it. Setters called from other threads either store into
 * volatile renderer fields or queue work with runOnDraw, then request a render. The SurfaceTexture
 * is created when the GL surface is made, and again before a camera is attached if it was marked
 * invalid.
 */
package com.miritix.camera.android.filter.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.miritix.camera.android.filter.base.BaseGLController;
import com.miritix.camera.android.filter.base.BaseRenderer;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;
import com.miritix.camera.android.filter.utils.Rotation;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机预览的 GL 控制器: 相机画面经 SurfaceTexture 进入外部纹理 (基础滤镜 GPUImageOESFilter),
 * NV21 数据在每帧绘制前交给 IRenderCallback, 画完后按 FiltFrameListener 的要求读出整帧.
 */
public class CameraGLController extends BaseGLController<CameraGLController.CameraRenderer> {
    private static final String TAG = "CameraGLController";

    public CameraGLController(Context context) {
        super(context, true);
    }

    @Override
    public CameraRenderer createRenderer(Context context) {
        return new CameraRenderer(mFilter);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        mRenderer.mScaleType = scaleType;
        // The scaling is recomputed on the GL thread because it rewrites the vertex buffers the
        // draw reads. requestRender applies it without waiting for a camera frame.
        mRenderer.runOnDraw(new Runnable() {
            @Override
            public void run() {
                mRenderer.adjustImageScaling();
            }
        });
        requestRender();
    }

    /**
     * Shows the camera's preview: attaches it to the SurfaceTexture on the GL thread, with two
     * NV21 callback buffers, and starts the preview.
     *
     * @param degrees         display orientation of the preview (0, 90, 180, 270)
     * @param flipHorizontal  mirror (front camera)
     * @param cameraHeight, cameraWidth  preview size as the camera gives it
     */
    public void setUpCamera(final Camera camera, final int degrees, final boolean flipHorizontal,
                            final boolean flipVertical, final int cameraHeight, final int cameraWidth) {
        mRenderer.setUpCamera(camera, degrees, flipHorizontal, flipVertical, cameraHeight, cameraWidth);
        requestRender();
    }

    public SurfaceTexture getSurfaceTexture() {
        return mRenderer.mSurfaceTexture;
    }

    /**
     * true: the SurfaceTexture is made anew before the camera is attached again (camera switch).
     */
    public void setSurfaceTextureInvalidate(boolean invalidate) {
        // Only a flag: the old SurfaceTexture stays in place but skips updateTexImage until
        // createSurfaceTexture replaces it, which the next setUpCamera task does.
        mRenderer.mSurfaceTextureInvalid = invalidate;
    }

    public void clearCameraNV21Byte() {
        // Stops cameraData calls until the camera delivers its next preview frame.
        mRenderer.mCameraNV21Byte = null;
    }

    public void setFiltFrameListener(FiltFrameListener listener) {
        mRenderer.mFiltFrameListener = listener;
        requestRender();
    }

    public void setIRenderCallbackListener(IRenderCallback callback) {
        mRenderer.mRenderCallback = callback;
    }

    /**
     * Fields written from the UI or camera threads and read on the GL thread are volatile. Each
     * method copies one into a local before its null check, so the value cannot change between the
     * check and the use.
     */
    public class CameraRenderer extends BaseRenderer implements SurfaceTexture.OnFrameAvailableListener,
            Camera.PreviewCallback {
        volatile SurfaceTexture mSurfaceTexture;
        volatile boolean mSurfaceTextureInvalid;
        volatile byte[] mCameraNV21Byte;
        volatile IRenderCallback mRenderCallback;
        volatile FiltFrameListener mFiltFrameListener;
        volatile ScaleType mScaleType = ScaleType.CENTER_CROP;
        private int mCameraWidth;
        private int mCameraHeight;

        CameraRenderer(GPUImageFilter filter) {
            super(filter);
        }

        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            super.onSurfaceCreated(unused, config);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
            OpenGlUtils.setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            mGLTextureId = textures[0];
            createSurfaceTexture();
        }

        /**
         * Runs only on the GL thread (onSurfaceCreated and the queued setUpCamera task), since the
         * new SurfaceTexture is tied to mGLTextureId of the current context. The old one is
         * detached from this listener before release so it can no longer request renders.
         */
        private void createSurfaceTexture() {
            if (mSurfaceTexture != null) {
                mSurfaceTexture.setOnFrameAvailableListener(null);
                mSurfaceTexture.release();
            }
            SurfaceTexture surfaceTexture = new SurfaceTexture(mGLTextureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            mSurfaceTexture = surfaceTexture;
            mSurfaceTextureInvalid = false;
            IRenderCallback callback = mRenderCallback;
            if (callback != null) {
                callback.onSurfaceTextureCreated(surfaceTexture);
            }
        }

        void setUpCamera(final Camera camera, final int degrees, final boolean flipHorizontal,
                         final boolean flipVertical, final int cameraHeight, final int cameraWidth) {
            // Sizes and rotation are stored at once so adjustImageScaling can see them. Everything
            // that touches the camera or the SurfaceTexture is queued for the GL thread.
            mCameraWidth = cameraWidth;
            mCameraHeight = cameraHeight;
            setRotation(Rotation.fromInt(degrees), flipHorizontal, flipVertical);
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    if (mSurfaceTexture == null || mSurfaceTextureInvalid) {
                        createSurfaceTexture();
                    }
                    mFilter.onCameraSizeChanged(cameraWidth, cameraHeight);
                    try {
                        camera.setPreviewTexture(mSurfaceTexture);
                        // NV21 takes 12 bits per pixel, so 1280 x 720 needs 1280 * 720 * 3 / 2 =
                        // 1,382,400 bytes. Two buffers let the camera fill one while the other is
                        // held for drawing.
                        int size = cameraWidth * cameraHeight * 3 / 2;
                        camera.addCallbackBuffer(new byte[size]);
                        camera.addCallbackBuffer(new byte[size]);
                        camera.setPreviewCallbackWithBuffer(CameraRenderer.this);
                        camera.startPreview();
                    } catch (IOException | RuntimeException e) {
                        // the camera was released meanwhile
                        Log.w(TAG, "camera set up failed", e);
                    }
                }
            });
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // keep this frame for the next draw and give the one drawn before back to the camera
            byte[] previous = mCameraNV21Byte;
            mCameraNV21Byte = data;
            // A buffer of another length comes from a preview of a different size, so it is
            // dropped instead of being queued again.
            if (previous != null && data != null && previous.length == data.length) {
                camera.addCallbackBuffer(previous);
            }
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // May arrive on any thread. It only requests a render; the frame itself is latched
            // later by updateTexImage in onDrawFrame.
            requestRender();
            IRenderCallback callback = mRenderCallback;
            if (callback != null) {
                callback.onFrameAvaliable(surfaceTexture.getTimestamp());
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            SurfaceTexture surfaceTexture = mSurfaceTexture;
            if (surfaceTexture != null && !mSurfaceTextureInvalid) {
                try {
                    // Latches the newest camera frame into the OES texture on the GL thread,
                    // before the filters sample it.
                    surfaceTexture.updateTexImage();
                } catch (RuntimeException e) {
                    // abandoned while the camera switches
                    Log.w(TAG, "updateTexImage failed", e);
                }
            }
            IRenderCallback callback = mRenderCallback;
            byte[] data = mCameraNV21Byte;
            // The handler gets the buffer before the filters of this frame are drawn.
            if (callback != null && data != null) {
                callback.cameraData(data);
            }
            super.onDrawFrame(gl);
            FiltFrameListener listener = mFiltFrameListener;
            // The frame is read back only after drawing and only once the output size is known,
            // and then at the full output size each time needCallback returns true.
            if (listener != null && listener.needCallback() && mOutputWidth > 0 && mOutputHeight > 0) {
                Bitmap bitmap = OpenGlUtils.readPixels(mOutputWidth, mOutputHeight);
                listener.onFiltFrameDraw(bitmap);
            }
        }

        @Override
        protected void adjustImageScaling() {
            super.adjustImageScaling();
            // Until both the output size and the camera size are known, the layout set by the base
            // class stays in place.
            if (mOutputWidth == 0 || mOutputHeight == 0 || mCameraWidth == 0 || mCameraHeight == 0) {
                return;
            }
            // CUBE is shared static data, so it is cloned before scale rewrites the copy. The last
            // flag passed to scale is true for 90 and 270 degrees, where the camera's width and
            // height cross over on screen.
            float[] cube = CUBE.clone();
            float[] coord = textureCoord();
            scale(mScaleType, mCameraWidth, mCameraHeight, mOutputWidth, mOutputHeight,
                    mRotation.asInt() % 180 != 0, cube, coord);
            fill(mGLCubeBuffer, cube);
            fill(mGLTextureBuffer, coord);
        }

        @Override
        public void onSurfaceDestroy() {
            super.onSurfaceDestroy();
            SurfaceTexture surfaceTexture = mSurfaceTexture;
            // The field is cleared before release so that draws and getSurfaceTexture on other
            // threads stop seeing the released object.
            mSurfaceTexture = null;
            if (surfaceTexture != null) {
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture.release();
            }
        }
    }
}
