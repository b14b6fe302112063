/*
 * A GPU filter that runs a face-beauty renderer on each frame. Callers first hand over the image
 * as RGBA bytes with its size, then set levels that are forwarded to the renderer. onDraw swaps
 * the incoming texture for the renderer's output unless the original is requested. Face-tracking
 * changes are posted to the UI thread as a found or not-found flag.
 */
package com.miritix.camera.android.edit.beauty;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.beauty.Utils.IFaceCheckListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.faceunity.FURenderer;
import com.miritix.camera.faceunity.GlDrawFrameListener;
import com.miritix.camera.faceunity.OnFaceBeautyInitOverListener;

import java.nio.FloatBuffer;

public class BeautyFilter extends GPUImageFilter implements FURenderer.OnTrackingStatusChangedListener {

    public final static float imgDataMatrix[] = new float[]{
            0f, -1f,
            0f, 0f,
            -1f, 0f,
            0f, 0f,
            0f, 0f,
            1f, 0f,
            1f, 1f,
            0f, 1f,
    };

    public final static float ROTATE_90[] = new float[]{
            0f, 1f,
            0f, 0f,
            -1f, 0f,
            0f, 0f,
            0f, 0f,
            1f, 0f,
            0f, 0f,
            0f, 1f,
    };

    /**
     * Built in the constructor to track up to four faces and reused for the filter's whole life.
     */
    private final FURenderer mFURenderer;
    //是否显示原图
    private boolean mIsShowOriginal;
    private byte[] mImageRgbaByte;
    private int bitmapWidth;
    private int bitmapHeight;
    private IFaceCheckListener mFaceCheckListner;
    private int mMode;

    public BeautyFilter(OnFaceBeautyInitOverListener listener) {
        this(listener, null);
    }

    public BeautyFilter(OnFaceBeautyInitOverListener listener, GlDrawFrameListener glDrawFrameLIstner) {
        // The shaders pass vertex positions and texture coordinates through and only sample the
        // texture, so any beauty effect comes from the texture chosen in onDraw.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.mFURenderer = new FURenderer.Builder(CameraApp.getApplication())
                .maxFaces(4)
                .createEGLContext(false)
                .needReadBackImage(false)
                .defaultEffect(null)
                .setCurrentCameraType(0)
                .setOnTrackingStatusChangedListener(this)
                .build();
        mFURenderer.setBeautyInitOverListener(listener);
        // The frame listener is optional; the one-argument constructor passes null and so skips
        // it.
        if (glDrawFrameLIstner != null) {
            mFURenderer.setGlDrawFrameListener(glDrawFrameLIstner);
        }
    }


    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // Renderer surface setup runs on every output size change, after the base filter has
        // updated its size.
        mFURenderer.onSurfaceCreated();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        int newTextureId = textureId;
        if (!mIsShowOriginal) { //展示美颜后的
            // The renderer reads the RGBA bytes and size from setImageBitmapByte and returns the
            // texture to draw, so those must be set first; after reset the bytes are null.
            newTextureId = mFURenderer.onDrawRGBAFrame(mImageRgbaByte, textureId, bitmapWidth, bitmapHeight);
        }
        super.onDraw(newTextureId, cubeBuffer, textureBuffer);
    }

    /**
     * 设置要处理的图片数据
     *
     * @param bytes
     */
    public void setImageBitmapByte(byte[] bytes, int width, int height) {
        mImageRgbaByte = bytes;
        bitmapWidth = width;
        bitmapHeight = height;
    }

    /**
     * 设置细腻
     *
     * @param progress
     */
    public void setBlurLevel(int progress) {
        // Progress 0 to 100 maps to 0.0 to 1.0, for example 40 gives 0.4; the same scaling is used
        // for color and red levels.
        float value = progress * 1.0f / 100.0f;
        mFURenderer.onBlurLevelSelected(value);
    }

    /**
     * 是否显示原图
     *
     * @param isShowOriginal
     */
    public void setIsShowOriginal(boolean isShowOriginal) {
        this.mIsShowOriginal = isShowOriginal;
    }

    /**
     * 设置肤色检测开关
     */
    public void setSkinDetectSelected(boolean isOpen) {
        // The switch is sent as a float, 1.0 for on and 0.0 for off.
        float value = isOpen ? 1.0f : 0.0f;
        mFURenderer.onSkinDetectSelected(value);
    }

    /**
     * 设置美白
     *
     * @param progress
     */
    public void setColorLevel(int progress) {
        float value = progress * 1.0f / 100.0f;
        mFURenderer.onColorLevelSelected(value);
    }

    /**
     * 设置红润
     *
     * @param progress
     */
    public void setRedLevel(int progress) {
        float value = progress * 1.0f / 100.0f;
        mFURenderer.onRedLevelSelected(value);
    }

    /**
     * 设置精细瘦脸是否打开
     * @param isOpen
     */
    public void setFaceShapeState(boolean isOpen) {
        mFURenderer.setFaceShapeLevel(isOpen);
    }

    public void setFaceThinningLevel(int progress) {
        // Uses a factor of 2, so progress 50 gives 1.0 and 100 gives 2.0; it also switches face
        // shaping on before sending the level.
        float value = progress * 2.0f / 100.0f;
        setFaceShapeState(true);
        mFURenderer.onCheekThinningSelected(value);
    }

    public void setEyesLevel(int progress) {
        // Turns face shaping on first and uses the same doubled scale as face thinning.
        setFaceShapeState(true);
        float value = progress * 2.0f / 100.0f;
        mFURenderer.onEyeEnlargeSelected(value);
    }

    @Override
    public void onTrackingStatusChanged(final int status) {
        // The renderer's callback is posted to the UI thread so the listener can touch views; any
        // status above 0 counts as a face found.
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                //通知是否检测到人脸
                if (mFaceCheckListner != null) {
                    // The listener is read when the posted task runs, so a listener set or cleared
                    // in between is the one used.
                    mFaceCheckListner.onTrackingStatusChange(status > 0);
                }
            }
        });
    }

    public void setFaceTrackingListner(IFaceCheckListener listner) {
        mFaceCheckListner = listner;
    }

    @Override
    public void onDestroy() {
        // Base filter resources are released before the renderer's surface teardown.
        super.onDestroy();
        mFURenderer.onSurfaceDestroyed();
    }


    public void reset() {
        // Clears only the image bytes; the width and height are kept until the next
        // setImageBitmapByte call.
        mImageRgbaByte = null;
    }

}
