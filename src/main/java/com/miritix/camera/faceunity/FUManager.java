/*
 * Caches one FaceUnity renderer wrapper per caller-given int key, behind synchronized static
 * methods. The wrapper delegates camera, tracking and frame calls to its renderer. A volatile flag
 * pairs surface creation with destruction so repeat calls do nothing.
 */
package com.miritix.camera.faceunity;

import android.util.SparseArray;

/**
 * 按 hashCode 缓存 FURenderer 的管理类
 */
public class FUManager {

    private FURenderer mFURenderer;
    /**
     * Guards onSurfaceCreated and onSurfaceDestroyed so each reaches the renderer only once per
     * created surface.
     */
    private volatile boolean mCurrentRendererIsCreated;
    private static SparseArray<FUManager> mFuManagers = new SparseArray<>(2);

    private FUManager(FURenderer.Builder builder) {
        super();
        mFURenderer = builder.build();
        mCurrentRendererIsCreated = false;
    }

    /**
     * If the key exists the cached manager is returned and the new builder is ignored.
     */
    public static synchronized FUManager createFUManager(int hashcode, FURenderer.Builder builder) {
        FUManager fuManager = mFuManagers.get(hashcode);
        if (fuManager == null) {
            fuManager = new FUManager(builder);
            mFuManagers.put(hashcode, fuManager);
        }
        return fuManager;
    }

    public static synchronized FUManager getFUManager(int hashcode) {
        return mFuManagers.get(hashcode);
    }

    /**
     * Only drops the cache entry; destroy must be called separately to release the renderer.
     */
    public static synchronized void removeRenderer(int hashcode) {
        mFuManagers.remove(hashcode);
    }


    public void setFaceShapeLevel(boolean on) {
        mFURenderer.setFaceShapeLevel(on);
    }

    public void onCameraChange(int currentCameraType, int rotation) {
        mFURenderer.onCameraChange(currentCameraType, rotation);
    }

    public void setTrackOrientation(int rotation) {
        mFURenderer.setTrackOrientation(rotation);
    }

    public FURenderer getFURenderer() {
        return mFURenderer;
    }

    public void onSurfaceDestroyed() {
        if (mCurrentRendererIsCreated) {
            mFURenderer.onSurfaceDestroyed();
            mCurrentRendererIsCreated = false;
        }
    }

    public void onSurfaceCreated() {
        if (!mCurrentRendererIsCreated) {
            mFURenderer.onSurfaceCreated();
            mCurrentRendererIsCreated = true;
        }
    }

    /**
     * Returns the renderer's output texture id for the given image, input texture and size.
     */
    public int onDrawFrame(byte[] img, int tex, int w, int h) {
        return mFURenderer.onDrawFrame(img, tex, w, h);
    }

    public void destroy() {
        mFURenderer.destroy();
    }
}
