/*
 * Passes each camera frame through FUManager between two rotation passes, then draws the result,
 * cropped, into the base framebuffer. onCameraViewSizeChanged must run first: it records the
 * camera size, the expected frame byte count, the crop coordinates and the per-camera rotation and
 * flip settings. onOutputSizeChanged sets up FUManager's surface and the offscreen framebuffers.
 * setCameraData hands over the latest frame bytes, and onDraw renders only when their length
 * matches the expected count; tracking status from the renderer goes to an optional listener as
 * face found or not.
 */
package com.miritix.camera.android.filter.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.beauty.Utils.IFaceCheckListener;
import com.miritix.camera.android.filter.utils.OpenGlUtils;
import com.miritix.camera.android.filter.utils.Utils;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.faceunity.FUManager;
import com.miritix.camera.faceunity.FURenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Faceunity基础道具和滤镜效果
 */

public class GPUCameraFUFilter extends GPUImageFilter implements FURenderer.OnTrackingStatusChangedListener{

    /**
     * Offscreen targets for pass 1 (rotated camera texture for FUManager) and pass 2 (FUManager
     * output rotated again); -1 means not allocated, which destroyFramebuffers relies on.
     */
    private int [] frameBufferId1 = {-1};

    private int [] textureId1 = {-1};

    private int [] frameBufferId2 = {-1};

    private int [] textureId2 = {-1};

    private int [] frameBufferId3 = {-1};

    private int [] textureId3 = {-1};

    /**
     * Scratch copy of the caller's eight texture coordinates, passed to
     * Utils.getRotationTextureCoord and then uploaded to mRotationGLTextureBuffer.
     */
    private float[] cacheBuffer = new float[8];

    /**
     * Rotation and flip arguments for pass 1 (ratition1, filH, filV) and pass 2 (ratition2, filH2,
     * filV2); onCameraViewSizeChanged overwrites all six according to the camera id.
     */
    private int ratition1 = 90;

    private int ratition2 = 270;

    boolean filH2 = false;

    boolean filV2 = false;

    private boolean filH = false;
    boolean filV =false;
    public FUManager mFUManager;
    /**
     * 相机旋转90°
     */
    protected FloatBuffer mRotationGLTextureBuffer;
    protected FloatBuffer mSqureGLTextureBuffer;
    /**
     * Static and shared by all instances of this class; resetSqureBuffer rewrites indices 1 and 3
     * (y of the first two pairs) and 2 and 6 (x of the second and fourth pairs).
     */
    public static final float TEXTURE_SQUARE[] = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    private IFaceCheckListener mFaceCheckStateListener;

    public GPUCameraFUFilter() {
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
        FURenderer.Builder builder = new FURenderer.Builder(CameraApp.getApplication())
                .maxFaces(4)
                .inputTextureType(0)
                .createEGLContext(false)
                .needReadBackImage(false)
                .setOnTrackingStatusChangedListener(this)
                .defaultEffect(null);
        mFUManager = FUManager.createFUManager(hashCode(),builder);
        mFUManager.setFaceShapeLevel(true);
        mRotationGLTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_SQUARE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mSqureGLTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_SQUARE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        changeSize();
        mOldSqureGLTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_SQUARE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mOldSqureGLTextureBuffer.put(TEXTURE_SQUARE)).position(0);
    }
    private void changeSize() {
        ((Buffer) mSqureGLTextureBuffer).clear();
        ((Buffer) mSqureGLTextureBuffer.put(TEXTURE_SQUARE)).position(0);
    }
    /**
     * Keeps the array reference as given; the next onDraw checks its length and passes it to
     * FUManager along with the rotated texture.
     */
    public void setCameraData(byte[] data) {
        mCameraNV21Byte = data;
    }

    public FURenderer getFURenderer() {
        return mFUManager.getFURenderer();
    }
    public FUManager getFUManager(){
        return mFUManager;
    }
    /**
     * Only informs FUManager; the rotation and flip settings used in onDraw change only when
     * onCameraViewSizeChanged is called with the new camera id.
     */
    public void switchCamera(int currentCameraType,int inputImageOrientation) {

        mFUManager.onCameraChange(currentCameraType,inputImageOrientation);

    }

    @Override
    public void onInitialized() {
        super.onInitialized();

    }

    /**
     * FU 滤镜
     */
    private int mCameraWidth;
    private int mCameraHeight;

    public byte[] mCameraNV21Byte;
    private int mPreviewFormatSize;
    public void onCameraViewSizeChanged(int camerawidth, int cameraheight, final int videoWidth, final int videoHeight,int cameraID,int byteCount) {
        mCameraWidth = camerawidth;
        mCameraHeight = cameraheight;
        // The product is computed in int before dividing by 8f, so byteCount acts as bits per
        // pixel: 1280x720 with 12 gives 1280*720*12/8 = 1382400 bytes.
        mPreviewFormatSize = Math.round(mCameraWidth * mCameraHeight * byteCount / 8f);

        resetSqureBuffer(videoWidth,videoHeight);
        // Camera id 0 uses 270 for both passes with a vertical flip; any other id uses 90 then 270
        // with no flips.
        if(cameraID == 0){
            ratition1 = 270;
            ratition2 = 270;
            filH = false;
            filV =true;
            filH2 = false;
            filV2 =true;
        }else{
            ratition1 = 90;
            ratition2 = 270;
            filH = false;
            filV = false;
            filH2 = false;
            filV2 =false;
        }
    }
    /**
     * Same crop rule as AdjustRadioFilter, applied to this class's own TEXTURE_SQUARE. Example: a
     * 1280x720 camera on a 1080x1080 view (ratio 1 > 0.5625) scales its height to 1280*1080/720 =
     * 1920, so cutRatio = (1920-1080)/1920 = 0.4375 becomes the first two y values. The record
     * size is also derived here: a 1280-wide camera on a 720x1280 view gives mRecordHeight 1280
     * and mRecordWidth (int)(1280*0.5625) = 720.
     */
    public void resetSqureBuffer(int videoWidth,int videoHeight) {
        ((Buffer) mOldSqureGLTextureBuffer.put(mSqureGLTextureBuffer)).position(0);
        // The put above leaves mSqureGLTextureBuffer positioned at its end; changeSize below
        // clears and refills it before this method returns.
        float cameraR = mCameraHeight * 1.0f / mCameraWidth;
        float previewR = videoWidth * 1.0f / videoHeight;
        if (cameraR > previewR) { //拉伸上下
            float cameraNewH = videoHeight;
            float cameraNewW = mCameraHeight * cameraNewH / mCameraWidth;

            float cutRatio = (cameraNewW - videoWidth) * 1.0f / cameraNewW;
            //两点
            TEXTURE_SQUARE[1] = 0;
            TEXTURE_SQUARE[3] = 0;
            TEXTURE_SQUARE[2] = 1.0f - cutRatio;
            TEXTURE_SQUARE[6] = 1.0f - cutRatio;
        } else if (cameraR < previewR) { //拉伸左右
            float cameraNewW = videoWidth;
            float cameraNewH = mCameraWidth * cameraNewW / mCameraHeight;

            float cutRatio = (cameraNewH - videoHeight) * 1.0f / cameraNewH;

            TEXTURE_SQUARE[1] = cutRatio;
            TEXTURE_SQUARE[3] = cutRatio;
            TEXTURE_SQUARE[2] = 1.0f;
            TEXTURE_SQUARE[6] = 1.0f;
        } else {
            TEXTURE_SQUARE[1] = 0;
            TEXTURE_SQUARE[3] = 0;
            TEXTURE_SQUARE[2] = 1.0f;
            TEXTURE_SQUARE[6] = 1.0f;
        }
        mRecordHeight = mCameraWidth;
        mRecordWidth = (int) (mCameraWidth*previewR);
        changeSize();
    }
    private int mRecordHeight;
    private int mRecordWidth;

    public int getRecordHeight(){
        return mRecordHeight;
    }
    public int getmRecordWidth(){
        return mRecordWidth;
    }
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        mFUManager.onSurfaceCreated();
        // Framebuffer 1 gets the output dimensions in swapped order, matching the swapped viewport
        // pass 1 draws the rotated frame with.
        OpenGlUtils.bindFrameBufferToTexture(height, width, frameBufferId1, textureId1);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId2, textureId2);
        OpenGlUtils.bindFrameBufferToTexture(width, height, frameBufferId3, textureId3);
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        // Without a frame of the expected length nothing is drawn, not even a clear, so the base
        // framebuffer keeps its previous contents.
        if (previewDataIsAvaible(mCameraNV21Byte)) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId1[0]);

            GLES20.glViewport(0, 0, mOutputHeight, mOutputWidth);

            GLES20.glClearColor(0,0,0,0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);

            ((Buffer) textureBuffer).position(0);
            // Position is reset before and after the read so the caller's buffer stays at 0; it
            // must hold at least eight floats or get throws.
            textureBuffer.get(cacheBuffer);
            ((Buffer) textureBuffer).position(0);
            Utils.getRotationTextureCoord(cacheBuffer, filH, filV, ratition1, Utils.VERTEX_MODE.ABDC);

            ((Buffer) mRotationGLTextureBuffer.put(cacheBuffer)).position(0);

            super.onDraw(textureId, cubeBuffer, mRotationGLTextureBuffer);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // Restores the output-size viewport that pass 2 and pass 3 draw with.
            GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);

            // FUManager receives the raw frame bytes, the rotated texture from framebuffer 1 and
            // the camera size, and returns the texture id that pass 2 reads.
            int faceunityTextureID = mFUManager.onDrawFrame(mCameraNV21Byte, textureId1[0], mCameraWidth, mCameraHeight);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId2[0]);

            GLES20.glClearColor(0,0,0,0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);

            ((Buffer) textureBuffer).position(0);
            // Refilled from the caller's coordinates so pass 2 starts from them rather than from
            // pass 1's rotated values.
            textureBuffer.get(cacheBuffer);
            ((Buffer) textureBuffer).position(0);
            Utils.getRotationTextureCoord(cacheBuffer, filH2, filV2, ratition2, Utils.VERTEX_MODE.ABDC);
            ((Buffer) mRotationGLTextureBuffer.put(cacheBuffer)).position(0);
            super.onDraw(faceunityTextureID, cubeBuffer, mRotationGLTextureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferBaseId);

            GLES20.glClearColor(0,0,0,0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT|GLES20.GL_DEPTH_BUFFER_BIT);
            // Final pass draws framebuffer 2's texture into the base framebuffer through the crop
            // coordinates set by resetSqureBuffer.
            super.onDraw(textureId2[0],  cubeBuffer, mSqureGLTextureBuffer);
        }
    }

    @Override
    public void getDrawBitmap(){
        // Reads output-size RGBA pixels from whichever framebuffer is bound, one int per pixel,
        // with rows starting at the bottom as glReadPixels returns them; the GL context must be
        // current on the calling thread.
        int mWidth1 = getOutputWidth();
        int mHeight1 = getOutputHeight();
        Bitmap mBitmap = Bitmap.createBitmap(mWidth1, mHeight1, Bitmap.Config.ARGB_8888);
        IntBuffer ib = IntBuffer.allocate(mWidth1 * mHeight1);
        GLES20.glReadPixels(0, 0, mWidth1, mHeight1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
        mBitmap.copyPixelsFromBuffer(ib);
        Loger.i("TAG","------------------------getDrawBitmap:"+mBitmap);
    }

    private boolean previewDataIsAvaible(byte[] data) {
        if (data == null)
            return false;
        // After a size change, a frame sized for the earlier resolution is rejected; before
        // onCameraViewSizeChanged the expected size is 0.
        if (data.length != mPreviewFormatSize) {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyFramebuffers();
    }
    /**
     * Each id is deleted only if allocated and then reset to -1, so a second call, or one before
     * onOutputSizeChanged, deletes nothing.
     */
    private void destroyFramebuffers() {
        if (frameBufferId1[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId1.length, frameBufferId1, 0);
            frameBufferId1[0] = -1;
        }
        if (frameBufferId2[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId2.length, frameBufferId2, 0);
            frameBufferId2[0] = -1;
        }
        if (frameBufferId3[0] != -1) {
            GLES20.glDeleteFramebuffers(frameBufferId3.length, frameBufferId3, 0);
            frameBufferId3[0] = -1;
        }
        if (textureId1[0] != -1) {
            GLES20.glDeleteTextures(textureId1.length, textureId1, 0);
            textureId1[0] = -1;
        }
        if (textureId2[0] != -1) {
            GLES20.glDeleteTextures(textureId2.length, textureId2, 0);
            textureId2[0] = -1;
        }
        if (textureId3[0] != -1) {
            GLES20.glDeleteTextures(textureId3.length, textureId3, 0);
            textureId3[0] = -1;
        }
    }
    @Override
    public void onTrackingStatusChanged(int status) {
        if(mFaceCheckStateListener!=null){
            // Any positive status counts as a face being tracked, so 2 gives true and 0 gives
            // false; with no listener set the status is dropped.
            mFaceCheckStateListener.onTrackingStatusChange(status>0);
        }
    }
    public void setFaceDetectStateListener(IFaceCheckListener faceCheckListener){
        mFaceCheckStateListener = faceCheckListener;
    }

    /**
     * Holds the crop coordinates from before the latest resetSqureBuffer call.
     */
    protected FloatBuffer mOldSqureGLTextureBuffer;
}
