/*
 * Runs face detection on one background thread and turns the result either into a mesh for drawing
 * an aged face image onto each detected face or into the adjusted landmarks of one face for face
 * swapping. Both background entry points share one busy flag, so a request made while any job is
 * running is dropped rather than queued. Detection writes the raw per-face floats and the face
 * count into shared fields, which the jobs and the UI-thread result tasks read afterwards. For
 * each face, the age path passes a 10 by 20 cell mesh over the aged image, AGE_OLD_FACE_DATAS and
 * that face's landmarks to StasmSDKHelper.mlsWithRigid to get the mesh's positions on the source
 * image. It then builds vertex, texture and index data and hands the combined buffers to the
 * callback on the UI thread.
 */
package com.miritix.camera.android.stasm;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.miritix.camera.android.TimeMachine.bean.TimeMachineBean;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.faceSwap.util.IStasmFacesSwapCallback;
import com.miritix.camera.android.log.Loger;
import com.miritix.stasm.StasmSDKHelper;
import com.miritix.stasm.Utils;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * face检测的辅助类
 */

public class StasmFaceHelper {
    private static StasmFaceHelper INSTANCE;
    /**
     * Target of the next age-path result; every faceDetectInBackground call replaces it, even a
     * dropped one, and removeCallback or a delivery clears it.
     */
    private WeakReference<IStasmFacesCallback> mCallback;
    /**
     * Number of faces found by the latest faceDetect; posted UI tasks read it when they run, so it
     * reflects whichever detection ran last by then.
     */
    private int mFaceCount = 0;
    private int mFaceIndex = 0;
    /**
     * Latest raw detector output: for each face, COUNT_EXTRA_INFO floats followed by
     * FACE_COUNT_PER_LANDMARKS landmark coordinates, with faces placed back to back.
     */
    private float[] mRawFaceData;
    public static final int COUNT_LANDMARKS = 81;
    public static final int FACE_COUNT_PER_LANDMARKS = COUNT_LANDMARKS * 2;
    public static final int COUNT_EXTRA_INFO = 4;
    /**
     * 166 floats per face in the raw data: 4 extra values, then 81 x,y pairs.
     */
    public static final int FULL_COUNT_PER_LANDMARKS = FACE_COUNT_PER_LANDMARKS + COUNT_EXTRA_INFO;
    /**
     * Set on the calling thread before a job is queued and cleared by the job after detection; any
     * request seen while it is set is ignored.
     */
    private volatile boolean mIsDetecting = false;

    /**
     * 81 x,y control points (162 floats) for the mesh laid over the aged bitmap, passed to
     * mlsWithRigid together with each detected face's 81 landmarks.
     */
    public static final float[] AGE_OLD_FACE_DATAS = new float[]{
            62, 296, 62, 362, 76, 430, 97, 505, 133, 558, 172, 590,
            228, 612, 282, 590, 327, 551, 368, 499, 383, 430, 389, 362,
            391, 296, 389, 210, 357, 146, 310, 94, 228, 77, 144, 94, 97, 146,
            68, 210, 162, 237, 125, 239, 96, 270, 125, 265, 166, 258, 195, 256, 251, 256, 287, 227,
            329, 228, 360, 258, 326, 256, 289, 254, 312, 265, 142, 267, 181, 301,
            164, 286, 144, 280, 119, 289, 100, 298, 119, 310, 144, 317, 168, 311, 144, 297,
            314, 297, 274, 294, 295, 285, 314, 279, 334, 289, 353, 301, 334, 313, 314, 317, 292, 313,
            248, 357, 228, 356, 207, 357, 205, 409, 227, 395, 252, 405, 272, 388, 266, 411, 228, 426, 191, 414, 183, 394,
            160, 485, 183, 465, 206, 458, 228, 460, 247, 458, 268, 462, 294, 481, 260, 480, 228, 484, 194, 482, 194, 488,
            227, 489, 260, 486, 276, 503, 253, 511, 227, 514, 201, 514, 178, 504
    };
    /**
     * Single thread, so queued jobs never run faceDetect at the same time as each other.
     */
    private Executor mFacesDetectionExecutor;

    /**
     * Lazily creates the shared instance, with a second check inside the lock so concurrent first
     * calls get one object.
     */
    public static StasmFaceHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (StasmFaceHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StasmFaceHelper();
                }
            }
        }
        return INSTANCE;
    }

    private StasmFaceHelper() {
        mFacesDetectionExecutor = Executors.newSingleThreadExecutor();
    }

    public int getFaceCount() {
        return mFaceCount;
    }

    /**
     * Returns the stored array itself rather than a copy.
     */
    public float[] getRawFaceData() {
        return mRawFaceData;
    }

    /**
     * Age path: stores the callback first, then queues a job only if no job is running. The job
     * reads mCallback only after detection finishes, so a callback passed with a dropped request
     * can still receive the running job's result if it arrives before that point. The callback
     * gets null when no face yields buffers.
     */
    public void faceDetectInBackground(final Bitmap ageOldBitmap, final Bitmap src, WeakReference<IStasmFacesCallback> callback) {
        this.mCallback = callback;
        if (!mIsDetecting) {
            mIsDetecting = true;
            mFacesDetectionExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final float[] allFaceDatas = faceDetect(src);
                    // Captured after detection so the UI task can tell whether the callback
                    // changed meanwhile; if it is null here, after removeCallback, nothing is
                    // posted.
                    final WeakReference<IStasmFacesCallback> jobCallback = mCallback;
                    // Cleared before the mesh is built, so a new request may queue while this job
                    // is still computing.
                    mIsDetecting = false;
                    Loger.d("sadfsdf", "mFaceCount : " + mFaceCount);
                    // 11 by 21 grid points (231 x,y pairs) spanning the aged bitmap evenly; every
                    // face uses this same source mesh.
                    float[] srcGridPoints = StasmUtil.createMeshPoints(new RectF(0, 0, ageOldBitmap.getWidth(), ageOldBitmap.getHeight()), 10, 20);
                    ArrayList<float[]> singleFaceVertexAndCoordTextureFloats = new ArrayList<>();
                    ArrayList<short[]> singleIndexFloats = new ArrayList<>();
                    for (int i = 0; i < mFaceCount; i++) {
                        float[] targetControlPoints = StasmUtil.getSingleFaceFromIndex(allFaceDatas, i);
                        // The result is used below as the mesh points' positions on src, one x,y
                        // pair for each srcGridPoints pair.
                        float[] dstGridPoints = StasmSDKHelper.mlsWithRigid(srcGridPoints, AGE_OLD_FACE_DATAS, targetControlPoints, false);

                        // Vertex positions come from dstGridPoints in src pixels and texture
                        // coordinates from srcGridPoints in aged-bitmap pixels;
                        // srcGridPoints.length / 2 is the point count, 231.
                        float[] singleFaceVertexAndCoordTextureFloat = StasmUtil.createSingleFaceVertexAndCoordTextureFloat(
                                src.getWidth(),
                                src.getHeight(),
                                ageOldBitmap.getWidth(),
                                ageOldBitmap.getHeight(),
                                srcGridPoints.length / 2,
                                srcGridPoints,
                                dstGridPoints);
                        // Grid size must match the mesh above (10 by 20 cells means 11 by 21
                        // points); i offsets the indices by 231 per face so they address this
                        // face's block in the concatenated vertex buffer.
                        short[] singleIndexFloat = StasmUtil.getRendererIndex(11, 21, i);
                        singleFaceVertexAndCoordTextureFloats.add(singleFaceVertexAndCoordTextureFloat);
                        singleIndexFloats.add(singleIndexFloat);
                    }
                    // Null when no face was found, which leaves the bean null below.
                    final ArrayList<Buffer> buffers = singleFaceVertexAndCoordTextureFloats.size() == 0 ? null : StasmUtil.composeDatras(singleFaceVertexAndCoordTextureFloats, singleIndexFloats);
                    if (jobCallback != null) {
                        CameraApp.postRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TimeMachineBean timeMachineBean = null;
                                if (buffers != null && buffers.size() > 0) {
                                    // mFaceCount is read when this task runs, not captured by the
                                    // job.
                                    timeMachineBean = new TimeMachineBean(ageOldBitmap, buffers, mFaceCount);
                                }
                                // Checked again because removeCallback or a later request may
                                // replace it before this posted task runs; clearing it afterwards
                                // keeps a later request from reusing it.
                                if (mCallback == jobCallback) {
                                    IStasmFacesCallback callback = jobCallback.get();
                                    if (null != callback) {
                                        callback.detectFinish(timeMachineBean);
                                    }
                                    mCallback = null;
                                }
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Runs the native detector on src and stores the raw floats and face count; a null or recycled
     * src resets both fields and returns null.
     */
    private float[] faceDetect(Bitmap src) {
        if (src != null && !src.isRecycled()) {
            byte[] bitmapData = Utils.bitmapToByteArray(src);
            mRawFaceData = StasmSDKHelper.facesDetect(src.getWidth(), src.getHeight(), bitmapData);
            // Integer division: 332 floats give 2 faces, and a shorter trailing remainder is not
            // counted.
            mFaceCount = (mRawFaceData == null ? 0 : (mRawFaceData.length / FULL_COUNT_PER_LANDMARKS));
            return mRawFaceData;
        } else {
            mRawFaceData = null;
            mFaceCount = 0;
            mFaceIndex = 0;
            return null;
        }
    }

    /**
     * Moves selected landmark coordinates of one face in place and returns the same array.
     * faceDatas holds 81 x,y pairs without the extra info, so even indices are x and odd ones are
     * y, and each line pairs coordinates on the same axis. Each step shifts a value by a fraction
     * of its absolute distance to another coordinate, so the sign fixes the direction whichever
     * point lies further out.
     */
    public static float[] countExtendLandMarks(float[] faceDatas) {
        // Example: [0]=100 and [76]=160 give 100 + 60/6 = 110. The updated [0] is then used for
        // [44] below, so the order of these lines matters.
        faceDatas[0] = faceDatas[0] + Math.abs(faceDatas[76] - faceDatas[0]) / 6;

        faceDatas[44] = faceDatas[44] - Math.abs(faceDatas[44] - faceDatas[0]) * 3 / 5;
        faceDatas[45] = faceDatas[45] - Math.abs(faceDatas[39] - faceDatas[45]) * 3 / 5;
        faceDatas[43] = faceDatas[43] - Math.abs(faceDatas[37] - faceDatas[43]) * 2 / 5;
        faceDatas[41] = faceDatas[41] - Math.abs(faceDatas[35] - faceDatas[41]) / 5;
        faceDatas[55] = faceDatas[55] - Math.abs(faceDatas[31] - faceDatas[55]) / 5;
        faceDatas[57] = faceDatas[57] - Math.abs(faceDatas[29] - faceDatas[57]) * 2 / 5;
        faceDatas[58] = faceDatas[58] + Math.abs(faceDatas[24] - faceDatas[58]) * 3 / 5;
        faceDatas[59] = faceDatas[59] - Math.abs(faceDatas[27] - faceDatas[59]) * 3 / 5;
        // [24] changes only after [58] above has used its old value.
        faceDatas[24] = faceDatas[24] - Math.abs(faceDatas[96] - faceDatas[24]) / 6;
        faceDatas[98] = faceDatas[98] + Math.abs(faceDatas[98] - faceDatas[22]) * 2 / 5;
        faceDatas[99] = faceDatas[99] + Math.abs(faceDatas[99] - faceDatas[23]) * 2 / 5;
        faceDatas[101] = faceDatas[101] + Math.abs(faceDatas[101] - faceDatas[117]) * 2 / 5;
        // Uses [104] before it is shifted below.
        faceDatas[102] = faceDatas[102] - Math.abs(faceDatas[102] - faceDatas[104]) / 3;

        faceDatas[103] = faceDatas[103] + Math.abs(faceDatas[103] - faceDatas[105]) * 3 / 7;
        faceDatas[104] = faceDatas[104] + Math.abs(faceDatas[104] - faceDatas[22]) * 2 / 7;
        faceDatas[116] = faceDatas[116] + Math.abs(faceDatas[116] - faceDatas[20]) * 2 / 7;
        faceDatas[138] = faceDatas[138] + Math.abs(faceDatas[138] - faceDatas[18]) * 2 / 5;
        faceDatas[153] = faceDatas[153] + Math.abs(faceDatas[153] - faceDatas[15]) * 2 / 7;
        faceDatas[157] = faceDatas[157] + Math.abs(faceDatas[157] - faceDatas[13]) * 2 / 5;
        faceDatas[161] = faceDatas[161] + Math.abs(faceDatas[161] - faceDatas[9]) * 2 / 5;
        faceDatas[126] = faceDatas[126] - Math.abs(faceDatas[6] - faceDatas[126]) * 2 / 5;
        faceDatas[124] = faceDatas[124] - Math.abs(faceDatas[4] - faceDatas[124]) * 1 / 5;
        faceDatas[108] = faceDatas[108] - Math.abs(faceDatas[108] - faceDatas[2]) * 2 / 7;
        // Uses [108] as already shifted above.
        faceDatas[82] = faceDatas[82] + Math.abs(faceDatas[82] - faceDatas[108]) * 1 / 3;
        faceDatas[83] = faceDatas[83] + Math.abs(faceDatas[83] - faceDatas[109]) * 2 / 7;
        faceDatas[81] = faceDatas[81] + Math.abs(faceDatas[81] - faceDatas[125]) * 2 / 5;
        faceDatas[78] = faceDatas[78] - Math.abs(faceDatas[78] - faceDatas[2]) * 2 / 5;
        faceDatas[79] = faceDatas[79] + Math.abs(faceDatas[79] - faceDatas[3]) * 2 / 5;

        return faceDatas;
    }


    /**
     * Makes a pending age-path result be dropped: the running job then captures null, or its
     * posted task finds a different callback.
     */
    public void removeCallback() {
        this.mCallback = null;
    }

    /**
     * Resets the count and the busy flag but does not stop the executor; a job already running
     * still finishes and posts its result.
     */
    public void onDestroy() {
        if (mRawFaceData != null) {
            this.mRawFaceData = null;
        }
        mFaceCount = 0;
        mIsDetecting = false;
    }

    /**
     * Face-swap path: shares the busy flag with the age path and ignores the request while any job
     * runs. Only the first face's landmarks are taken and adjusted with countExtendLandMarks,
     * while the reported count covers all faces; with no face the callback gets null landmarks.
     * The job holds the callback itself rather than using mCallback, so removeCallback does not
     * affect it.
     */
    public void faceSwapDetectInBackground(final Bitmap src, final WeakReference<IStasmFacesSwapCallback> callback) {
        if (!mIsDetecting) {
            mIsDetecting = true;
            mFacesDetectionExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final float[] rawFaceData = faceDetect(src);
                    mIsDetecting = false;
                    // A separate array, so the adjustment below leaves mRawFaceData unchanged.
                    float[] faceDatas = new float[FACE_COUNT_PER_LANDMARKS];
                    final boolean hasFace = rawFaceData != null && rawFaceData.length >= FULL_COUNT_PER_LANDMARKS;
                    if (hasFace) {
                        // Offset 4 skips the first face's extra info, so only face 0 is copied.
                        System.arraycopy(rawFaceData, 4, faceDatas, 0, FACE_COUNT_PER_LANDMARKS);
                    }
                    final float[] realFaceDatas = hasFace ? countExtendLandMarks(faceDatas) : null;
                    CameraApp.postRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                IStasmFacesSwapCallback iStasmFacesCallback = callback.get();
                                if (null != iStasmFacesCallback) {
                                    // mFaceCount is read when this task runs on the UI thread.
                                    iStasmFacesCallback.detectFinish(mFaceCount, realFaceDatas);
                                }
                            }
                        }
                    });
                }
            });
        }
    }
}
