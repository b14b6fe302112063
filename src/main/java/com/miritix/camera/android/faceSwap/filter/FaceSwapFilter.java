/*
 * Swaps a face from a source photo onto a face region of a background image, warping it on the GPU
 * and blending it with OpenCV. Construction reads the source landmarks, builds a grid of mesh
 * points over the source face box, maps that grid through source-to-background control points, and
 * queues GL setup for the next onDraw. Each onDraw renders the input offscreen, masks and reads
 * back the source face, draws it through the warped mesh into a background-sized framebuffer,
 * reads the background face box back and seamlessly clones it into the whole background. The
 * blended bitmap is then drawn blurred when locked, or through a result framebuffer with an
 * optional cover overlay otherwise. resetBgFaceModuleDatas swaps the background while keeping the
 * source data.
 */
package com.miritix.camera.android.faceSwap.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.faceSwap.FaceSwapActivity;
import com.miritix.camera.android.faceSwap.bean.FaceSwapBean;
import com.miritix.camera.android.faceSwap.filter.renderer.NormalOverlayFilter;
import com.miritix.camera.android.faceSwap.filter.renderer.SrcFace2BgFaceRenderer;
import com.miritix.camera.android.faceSwap.filter.renderer.SrcFace2TranslateBgRenderer;
import com.miritix.camera.android.faceSwap.util.FaceSwapUtil;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.OpenGlUtils;
import com.miritix.camera.android.stasm.StasmUtil;
import com.miritix.camera.android.util.BlurUtils;
import com.miritix.stasm.StasmSDKHelper;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

/**
 * The base filter gets a passthrough shader pair, and the work is the multi-pass pipeline in
 * onDraw. That pipeline expects onInit and onOutputSizeChanged to have created its renderers and
 * source framebuffers.
 */
public class FaceSwapFilter extends GPUImageFilter {

    /**
     * Source landmarks as interleaved x,y pixel pairs: tranceVerAndTextureCoor reads 81 points,
     * and entries 0, 13, 24 and 33 bound the face box.
     */
    private float[] mFaceDatas;
    private int mBitmapW;
    private int mBitmapH;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    /**
     * Framebuffer and texture ids are held in one-element arrays that are handed to
     * OpenGlUtils.bindFrameBufferToTexture and read at index 0 in onDraw. They start at -1 until
     * then.
     */
    private int[] mSrcFramBuffer = {-1};
    private int[] mSrcTexture = {-1};
    private int[] mSrcFaceTranslateFrameBuffer = {-1};
    private int[] mSrcFaceTranslateFrameTexture = {-1};
    private int[] mResultFrameBuffer = {-1};
    private int[] mResultTexture = {-1};
    private int[] mSrc2BgFaceFrameBuffer = {-1};
    private int[] mSrc2BgFaceTexture = {-1};
    /**
     * Assigned on the GL thread by the task queued in bindBgBitmapCoverTexture.
     */
    private int mBgCoverBitmapTexture = -1;
    private Bitmap mBgBitmap;
    private GPUImageFilter mOriginalFiler = new GPUImageFilter();
    /**
     * Heap RGBA buffer of four bytes per pixel, sized to the floored source face box, which
     * glReadPixels fills with the masked source face every frame.
     */
    private ByteBuffer mTemFaceFaceByteBuffer;
    private RectF mSrcFaceRect;
    private SrcFace2BgFaceRenderer mSrcFace2BgFaceRenderer;
    private SrcFace2TranslateBgRenderer mSrcFace2TranslateBgRenderer;
    private float[] mSrcGridPoints;
    private FloatBuffer mCoverVertexBuffer;
    private int mCoverBitmapResourceId;
    private Bitmap mSrcBitmap;
    private NormalOverlayFilter mNormalOverlayFilter = new NormalOverlayFilter();
    private ArrayList<Buffer> mBuffers;
    private Rect mBgCoverFaceRect;
    /**
     * Mesh cell counts: the index buffer is built for MESH_HEIGHT + 1 by MESH_WIDTH + 1 vertices,
     * so 21 by 21 = 441.
     */
    public final static int MESH_WIDTH = 20;
    public final static int MESH_HEIGHT = 20;
    public final static float OFFSET = 1.0f;
    private Bitmap mBgRealFaceBitmap;
    private ShortBuffer indexBuffer;
    private float[] mBgFaceRoundDatas;
    private Bitmap mTemSrcFaceBitmap;
    private Rect mBgFaceRect;
    /**
     * Held weakly so the filter does not keep the listener alive. It is called at the end of every
     * onDraw that passes the init check.
     */
    private WeakReference<FaceSwapActivity.IRenderCompleteListener> mRenderCompleteListenerWeakReference;
    private FloatBuffer mContentVertexBuffer;
    /**
     * Chooses the blurred direct-to-screen path in onDraw; setLockState changes it for the next
     * frame.
     */
    private boolean mIsLock;
    /**
     * Allocated on the heap rather than direct, so array() in onDraw can hand its backing bytes to
     * mTargetFaceMat.
     */
    private ByteBuffer mTargetFaceByteBuffer;
    private Mat mBgFaceMat;
    private Mat mTargetFaceMat;
    /**
     * The whole background as an RGBA Mat, used as the seamless-clone destination.
     */
    private Mat mBgFaceMat22;

    static {
        // A load failure is only printed, so the class still loads.
        try {
            System.loadLibrary("opencv_java3");
            System.loadLibrary("seamlessClone_mask");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * initSrcDatas must run before resetBgFaceModuleDatas, which clears mTemFaceFaceByteBuffer and
     * reads mSrcFaceRect and mSrcGridPoints that initSrcDatas creates.
     */
    public FaceSwapFilter(float[] faceDatas, Bitmap srcBitmap, Bitmap bgBitmap, FaceSwapBean faceSwapBean, FloatBuffer contentVertexBuffer,boolean isLock) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}"
                , "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
        initSrcDatas(faceDatas, srcBitmap);
        mIsLock = isLock;
        resetBgFaceModuleDatas(bgBitmap, faceSwapBean, contentVertexBuffer);
    }

    private void initSrcDatas(float[] faceDatas, Bitmap srcBitmap) {
        mFaceDatas = faceDatas;
        mBitmapW = srcBitmap.getWidth();
        mBitmapH = srcBitmap.getHeight();
        mSrcBitmap = srcBitmap;
        // Direct native-order buffers with three floats per vertex and two per texture coordinate,
        // at four bytes each. A 162-entry landmark array gives 1944 and 1296 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(faceDatas.length * 3 * 4);
        bb.order(ByteOrder.nativeOrder());
        mVertexBuffer = bb.asFloatBuffer();

        ByteBuffer tt = ByteBuffer.allocateDirect(faceDatas.length * 2 * 4);
        tt.order(ByteOrder.nativeOrder());
        mTextureBuffer = tt.asFloatBuffer();
        tranceVerAndTextureCoor(faceDatas);
        RectF srcfaceRect = new RectF();
        // Left and right come from entries 0 and 24, top and bottom from entries 33 and 13. The
        // sides and bottom are padded by one pixel and everything is clamped to the bitmap.
        srcfaceRect.left = Math.max(mFaceDatas[0] - 1, 0);
        srcfaceRect.top = Math.max(mFaceDatas[33], 0);
        srcfaceRect.right = Math.min(mFaceDatas[24] + 1, mSrcBitmap.getWidth() - 1);
        srcfaceRect.bottom = Math.min(mFaceDatas[13] + 1, mSrcBitmap.getHeight() - 1);
        // Floored to whole pixels to match the integer Rect read back in onDraw; a left of 12.7
        // becomes 12.
        mSrcFaceRect = new RectF((int) Math.floor(srcfaceRect.left), (int) Math.floor(srcfaceRect.top),
                (int) Math.floor(srcfaceRect.right), (int) Math.floor(srcfaceRect.bottom));
        // The mesh uses face-local coordinates with its origin at the box corner, the same frame
        // that getSrcFacArroundData gets by subtracting the box origin.
        RectF srcMeshFaceRect = new RectF(0,0,srcfaceRect.width(),srcfaceRect.height());
        mTemFaceFaceByteBuffer = ByteBuffer.allocate((int) (mSrcFaceRect.width() * mSrcFaceRect.height()) * 4).order(ByteOrder.nativeOrder());
        mSrcGridPoints = StasmUtil.createMeshPoints(srcMeshFaceRect, MESH_WIDTH, MESH_HEIGHT);
        indexBuffer = FaceSwapUtil.getIndexShortBuffer();
    }

    /**
     * mBgBitmap is set first because the cover and face-box code clamp against its size. GL
     * objects are rebuilt through runOnDraw, so the new background shows from the next onDraw.
     */
    public void resetBgFaceModuleDatas(Bitmap bgBitmap, FaceSwapBean faceSwapBean, FloatBuffer contentVertexBuffer) {
        mBgBitmap = bgBitmap;
        resetBgCoverDatas(faceSwapBean);
        mTemFaceFaceByteBuffer.clear();
        mBgFaceRoundDatas = faceSwapBean.getFaceModuleBgIndexMask();
        mContentVertexBuffer = contentVertexBuffer;
        resetBgDatas();
    }

    private void resetBgCoverDatas(FaceSwapBean faceSwapBean) {
        mCoverBitmapResourceId = faceSwapBean.getFaceModuleBgCoverResourceId();
        // A resource id of -1 means no cover: no texture or vertex buffer is made, and onDraw
        // skips the overlay.
        if (mCoverBitmapResourceId != -1) {
            Bitmap coverBitmap = BitmapFactory.decodeResource(CameraApp.getApplication().getResources(), faceSwapBean.getFaceModuleBgCoverResourceId());
            bindBgBitmapCoverTexture(coverBitmap);
            float[] faceModuleBgCoverLocation = faceSwapBean.getFaceModuleBgCoverLocation();
            RectF bgFaceRect = new RectF();
            bgFaceRect.left = Math.max(faceModuleBgCoverLocation[0], 0);
            bgFaceRect.top = Math.max(faceModuleBgCoverLocation[1], 0);
            bgFaceRect.right = Math.min(faceModuleBgCoverLocation[2], mBgBitmap.getWidth() - 1);
            bgFaceRect.bottom = Math.min(faceModuleBgCoverLocation[3], mBgBitmap.getHeight() - 1);
            mBgCoverFaceRect = new Rect((int) bgFaceRect.left, (int) bgFaceRect.top, (int) bgFaceRect.right, (int) bgFaceRect.bottom);
            countCoverVerBuffer(mBgCoverFaceRect);
        }
    }

    /**
     * Converts background pixels to normalized device coordinates as (p - half) / half; with an
     * 800-wide background, left 200 gives -0.5 and right 600 gives 0.5. Vertices go (left,bottom),
     * (right,bottom), (left,top), (right,top), and y is not flipped, so pixel row 0 maps to -1.
     */
    private void countCoverVerBuffer(Rect mBgCoverFaceRect) {
        float[] result = new float[8];
        float halfW = (mBgBitmap.getWidth()*1.0f)/2.0f;
        float halfH = (mBgBitmap.getHeight()*1.0f)/2.0f;
        result[0] = (mBgCoverFaceRect.left-halfW)/halfW;
        result[1] = (mBgCoverFaceRect.bottom-halfH)/halfH;
        result[2] = (mBgCoverFaceRect.right-halfW)/halfW;
        result[3] = (mBgCoverFaceRect.bottom-halfH)/halfH;
        result[4] = (mBgCoverFaceRect.left-halfW)/halfW;
        result[5] = (mBgCoverFaceRect.top- halfH)/halfH;
        result[6] = (mBgCoverFaceRect.right-halfW)/halfW;
        result[7] = (mBgCoverFaceRect.top-halfH)/halfH;
        ByteBuffer bb = ByteBuffer.allocateDirect(
                result.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mCoverVertexBuffer = bb.asFloatBuffer();
        mCoverVertexBuffer.put(result).position(0);
    }


    private void resetBgDatas() {
        RectF bgFaceRect = new RectF();
        // Bounds come from background mask entries 0, 4, 7 and 3, padded and clamped the same way
        // as the source box.
        bgFaceRect.left = Math.max(mBgFaceRoundDatas[0] - 1, 0);
        bgFaceRect.top = Math.max(mBgFaceRoundDatas[7], 0);
        bgFaceRect.right = Math.min(mBgFaceRoundDatas[4] + 1, mBgBitmap.getWidth() - 1);
        bgFaceRect.bottom = Math.min(mBgFaceRoundDatas[3] + 1, mBgBitmap.getHeight() - 1);
        mBgFaceRect = new Rect((int) bgFaceRect.left, (int) bgFaceRect.top, (int) bgFaceRect.right, (int) bgFaceRect.bottom);
        // The cropped face box feeds mBgFaceMat, and its size fixes mTargetFaceMat and
        // mTargetFaceByteBuffer, so all three stay the same size.
        mBgRealFaceBitmap = Bitmap.createBitmap(mBgFaceRect.width(), mBgFaceRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBgRealFaceBitmap);
        canvas.drawBitmap(mBgBitmap, mBgFaceRect, new RectF(0, 0, mBgRealFaceBitmap.getWidth(), mBgRealFaceBitmap.getHeight()), null);
        mBgFaceMat = new Mat(mBgRealFaceBitmap.getHeight(), mBgRealFaceBitmap.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(mBgRealFaceBitmap, mBgFaceMat);
        mTargetFaceMat = new Mat(mBgFaceMat.size(), CvType.CV_8UC4);
        mBgFaceMat22 = new Mat(mBgBitmap.getHeight(), mBgBitmap.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(mBgBitmap, mBgFaceMat22);
        mTargetFaceByteBuffer = ByteBuffer.allocate(mBgFaceRect.width() * mBgFaceRect.height() * 4).order(ByteOrder.nativeOrder());
        // The source control points are shifted by the box origin so they share a frame with
        // mSrcGridPoints.
        float[] srcFacControllerPoint = FaceSwapUtil.getSrcFacArroundData(mFaceDatas, mSrcFaceRect.left, mSrcFaceRect.top);
        float[] bgFacControllerPoint = FaceSwapUtil.getBgFacArroundData(mBgFaceRoundDatas);
        // dstGridPoints is paired with mSrcGridPoints as destination and source positions of the
        // same mesh vertices in the call below.
        float[] dstGridPoints = StasmSDKHelper.mlsWithRigid(mSrcGridPoints, srcFacControllerPoint, bgFacControllerPoint, false);
        // The point count is length / 2 because the points are x,y pairs.
        float[] singleFaceVertexAndCoordTextureFloat = StasmUtil.createSingleFaceVertexAndCoordTextureFloat(mBgBitmap.getWidth(), mBgBitmap.getHeight(),
                (int) mSrcFaceRect.width(), (int) mSrcFaceRect.height(), mSrcGridPoints.length / 2, mSrcGridPoints, dstGridPoints);
        short[] singleIndexFloat = StasmUtil.getRendererIndex(MESH_HEIGHT + 1, MESH_WIDTH + 1, 0);
        ArrayList<float[]> singleFaceVertexAndCoordTextureFloats = new ArrayList<>();
        ArrayList<short[]> singleIndexFloats = new ArrayList<>();
        singleFaceVertexAndCoordTextureFloats.add(singleFaceVertexAndCoordTextureFloat);
        singleIndexFloats.add(singleIndexFloat);
        mBuffers = StasmUtil.composeDatras(singleFaceVertexAndCoordTextureFloats, singleIndexFloats);
        // GL calls must run on the render thread, so framebuffer creation and the renderer buffer
        // reset are queued. The task uses mSrcFace2BgFaceRenderer, which onInit creates.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                OpenGlUtils.bindFrameBufferToTexture(mBgBitmap.getWidth(), mBgBitmap.getHeight(), mSrc2BgFaceFrameBuffer, mSrc2BgFaceTexture);
                OpenGlUtils.bindFrameBufferToTexture(mBgBitmap.getWidth(), mBgBitmap.getHeight(), mResultFrameBuffer, mResultTexture);
                mSrcFace2BgFaceRenderer.resetFaceModuleBuffer(mBuffers);
            }
        });
    }

    @Override
    public void onInit() {
        super.onInit();
        mOriginalFiler.onInit();
        mNormalOverlayFilter.onInit();
        // Built on the GL thread with the mBuffers that construction already composed.
        mSrcFace2BgFaceRenderer = new SrcFace2BgFaceRenderer(mBuffers);
        mSrcFace2TranslateBgRenderer = new SrcFace2TranslateBgRenderer();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        mOriginalFiler.onOutputSizeChanged(width, height);
        mNormalOverlayFilter.onOutputSizeChanged(width, height);
        // Source-side framebuffers take the source bitmap size, not the output size, because
        // onDraw reads face pixels in source coordinates.
        OpenGlUtils.bindFrameBufferToTexture(mSrcBitmap.getWidth(), mSrcBitmap.getHeight(), mSrcFramBuffer, mSrcTexture);
        OpenGlUtils.bindFrameBufferToTexture(mSrcBitmap.getWidth(), mSrcBitmap.getHeight(), mSrcFaceTranslateFrameBuffer, mSrcFaceTranslateFrameTexture);
    }

    /**
     * Maps 81 points from pixels to texture space [0,1] and clip space [-1,1] with z = 1. For
     * example, x 360 in a 720-wide bitmap gives 0.5 and 0.0. The buffer positions are left at the
     * end.
     */
    private void tranceVerAndTextureCoor(float[] faceDatas) {
        for (int i = 0; i < 81; i++) {
            float texPositionX = faceDatas[i * 2] / mBitmapW;
            float texPositionY = faceDatas[i * 2 + 1] / mBitmapH;
            float x = texPositionX * 2.0F - 1.0F;
            float y = 2.0F * texPositionY - 1.0F;
            mVertexBuffer.put(x);
            mVertexBuffer.put(y);
            mVertexBuffer.put(1);
            mTextureBuffer.put(texPositionX);
            mTextureBuffer.put(texPositionY);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        // Runs queued texture, framebuffer and renderer setup before anything binds those ids.
        runPendingOnDrawTasks();
        if (!mIsInitialized) {
            return;
        }
        // Pass one copies the input texture into the source-sized framebuffer, read by drawMask as
        // mSrcTexture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mSrcFramBuffer[0]);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glViewport(0, 0, mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
        mOriginalFiler.onDraw(textureId, mGLCubeBuffer, mGLTextureFlipBuffer);
        // Pass two draws the landmark-masked source face into a cleared framebuffer, so pixels
        // outside the mask stay transparent black.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mSrcFaceTranslateFrameBuffer[0]);
        GLES20.glViewport(0, 0, mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mSrcFace2TranslateBgRenderer.drawMask(mFaceDatas, mSrcBitmap.getWidth(), mSrcBitmap.getHeight(), mSrcTexture[0]);
        float[] textureCoordNotFlip = com.miritix.camera.android.filter.utils.Utils.getTextureCoord(mFlipHorizontal, mFlipVertical, mRotation.asInt(),
                com.miritix.camera.android.filter.utils.Utils.VERTEX_MODE.ABDC);
        //生成新的srcFace
        Rect srcTempRect = new Rect((int) mSrcFaceRect.left, (int) mSrcFaceRect.top, (int) mSrcFaceRect.right, (int) mSrcFaceRect.bottom);
        // Adjusts the rect for the current flip and rotation so glReadPixels reads the face box in
        // framebuffer coordinates.
        com.miritix.camera.android.filter.utils.Utils.countReadPixelRect(srcTempRect, 0, false, false, textureCoordNotFlip,
                com.miritix.camera.android.filter.utils.Utils.VERTEX_MODE.ABDC);
        mTemFaceFaceByteBuffer.clear();
        GLES20.glReadPixels(srcTempRect.left, srcTempRect.top, srcTempRect.width(), srcTempRect.height(), GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, mTemFaceFaceByteBuffer);
        mTemSrcFaceBitmap = Bitmap.createBitmap(srcTempRect.width(), srcTempRect.height(), Bitmap.Config.ARGB_8888);
        mTemSrcFaceBitmap.copyPixelsFromBuffer(mTemFaceFaceByteBuffer);
        // The per-frame face texture is deleted right after the mesh pass uses it.
        int temFaceTextureId = OpenGlUtils.loadTexture(mTemSrcFaceBitmap, -1, false);
        // Pass three draws the face texture through the warped mesh into the background-sized
        // framebuffer, placing the face over the background face box.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mSrc2BgFaceFrameBuffer[0]);
        GLES20.glViewport(0, 0, mBgBitmap.getWidth(), mBgBitmap.getHeight());
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        mSrcFace2BgFaceRenderer.onDraw(temFaceTextureId);
        GLES20.glDeleteTextures(1, new int[]{temFaceTextureId}, 0);
        mTargetFaceByteBuffer.position(0);
        float[] textureCoordBg = com.miritix.camera.android.filter.utils.Utils.getTextureCoord(mFlipHorizontal, mFlipVertical, mRotation.asInt(),
                com.miritix.camera.android.filter.utils.Utils.VERTEX_MODE.ABDC);
        Rect tempRect = new Rect(mBgFaceRect);
        com.miritix.camera.android.filter.utils.Utils.countReadPixelRect(tempRect, 0, false, false, textureCoordBg,
                com.miritix.camera.android.filter.utils.Utils.VERTEX_MODE.ABDC);
        mTargetFaceByteBuffer.clear();
        GLES20.glReadPixels(tempRect.left, tempRect.top, tempRect.width(), tempRect.height(), GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, mTargetFaceByteBuffer);
        // Copies the read-back RGBA bytes into the Mat; the sizes match because both come from
        // mBgFaceRect.
        mTargetFaceMat.put(0,0, mTargetFaceByteBuffer.array());
        // A zeroed single-channel mask that the native countMaskMat fills from the target face
        // through the Mats' native addresses.
        Mat mask = new Mat(mTargetFaceMat.size(), CvType.CV_8UC1, Scalar.all(0));
        countMaskMat(mask.getNativeObjAddr(), mTargetFaceMat.getNativeObjAddr());
        // seamlessClone centers the source on p in the destination, so the blended face lands back
        // on the face box.
        Point p = new Point(tempRect.centerX(), tempRect.centerY());
        Mat result = new Mat(mBgBitmap.getHeight(), mBgBitmap.getWidth(), CvType.CV_8UC3);
        Mat bgBgrMat = new Mat(mBgFaceMat22.width(),mBgFaceMat22.height(),CvType.CV_8UC3);
        // Both images drop alpha so seamlessClone gets three-channel input.
        Imgproc.cvtColor(mBgFaceMat22,bgBgrMat, Imgproc.COLOR_RGBA2RGB);
        Mat targetBgrMat = new Mat(mTargetFaceMat.width(),mTargetFaceMat.height(),CvType.CV_8UC3);
        Imgproc.cvtColor(mTargetFaceMat,targetBgrMat, Imgproc.COLOR_RGBA2RGB);
        Photo.seamlessClone(targetBgrMat, bgBgrMat, mask, p, result, Photo.NORMAL_CLONE);
        Bitmap resultBitmap = Bitmap.createBitmap(result.width(), result.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(result, resultBitmap);
        // The locked path blurs the whole blend and draws it straight to the screen, with no cover
        // overlay.
        if(mIsLock){
            Bitmap tempBitmap = BlurUtils.doBlur(resultBitmap);
            int bitmapTextureId = OpenGlUtils.loadTexture(tempBitmap, -1);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            mOriginalFiler.onDraw(bitmapTextureId, mContentVertexBuffer, mGLTextureFlipBuffer);
            GLES20.glDeleteTextures(1, new int[]{bitmapTextureId}, 0);
        }else{
            int bitmapTextureId = OpenGlUtils.loadTexture(resultBitmap, -1);
            // The unlocked path composes into the result framebuffer at background size, so the
            // cover's background-pixel vertices line up.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mResultFrameBuffer[0]);
            GLES20.glViewport(0, 0, mBgBitmap.getWidth(), mBgBitmap.getHeight());
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            mOriginalFiler.onDraw(bitmapTextureId, mGLCubeBuffer, textureBuffer);
            // The overlay only draws inside mCoverVertexBuffer's quad, blending the cover texture
            // over the blended image there.
            if (mCoverBitmapResourceId != -1) {
                mNormalOverlayFilter.setOverlayTextureId(mBgCoverBitmapTexture);
                mNormalOverlayFilter.onDraw(bitmapTextureId, mCoverVertexBuffer, textureBuffer);
            }
            GLES20.glDeleteTextures(1, new int[]{bitmapTextureId}, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, getOutputWidth(), getOutputHeight());
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            // Draws the composed result to the screen framebuffer, fitted by mContentVertexBuffer.
            mOriginalFiler.onDraw(mResultTexture[0], mContentVertexBuffer, textureBuffer);
        }
        if (mRenderCompleteListenerWeakReference != null) {
            FaceSwapActivity.IRenderCompleteListener iRenderCompleteListener = mRenderCompleteListenerWeakReference.get();
            if (iRenderCompleteListener != null)
                iRenderCompleteListener.rendererComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOriginalFiler.onDestroy();
        mNormalOverlayFilter.onDestroy();
    }

    public void setLockState(boolean isLock) {
        mIsLock = isLock;
    }

    public void bindBgBitmapCoverTexture(final Bitmap bitmap) {
        // Uploads are deferred to the GL thread. The bitmap is checked again there because it may
        // be recycled between queuing and running.
        if (bitmap == null || bitmap.isRecycled())
            return;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (bitmap.isRecycled())
                    return;
                mBgCoverBitmapTexture = OpenGlUtils.loadTexture(bitmap, -1, false);
            }
        });
    }

    public void setRenderCompleteListener(WeakReference<FaceSwapActivity.IRenderCompleteListener> iRenderCompleteListener) {
        mRenderCompleteListenerWeakReference = iRenderCompleteListener;
    }

    // Native: fills the mask Mat from the rendered target face Mat
    public native void countMaskMat(long address, long mat);
}
