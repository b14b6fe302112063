// Stand-in for FaceUnity's FURenderer, the wrapper of the native Nama beauty/AR-sticker SDK
// (libnama), which can't be had. Every frame passes through unchanged: onDrawFrame and
// onDrawRGBAFrame return the input texture, so beauty levels and sticker effects have no visible
// result and no face is ever tracked (the tracking listener hears nothing).
package com.miritix.camera.faceunity;

import android.content.Context;

import com.miritix.camera.faceunity.entity.Effect;

public class FURenderer implements OnFUControlListener {

    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    private OnFaceBeautyInitOverListener mBeautyInitOverListener;
    private GlDrawFrameListener mGlDrawFrameListener;

    private FURenderer() {
    }

    /**
     * The SDK is ready once its GL resources are made: the init listener hears it here.
     */
    public void onSurfaceCreated() {
        if (mBeautyInitOverListener != null) {
            mBeautyInitOverListener.onInited();
        }
    }

    public void onSurfaceDestroyed() {
    }

    /**
     * @return the texture to draw: the input, unchanged
     */
    public int onDrawFrame(byte[] nv21, int textureId, int width, int height) {
        return drawn(textureId);
    }

    public int onDrawRGBAFrame(byte[] rgba, int textureId, int width, int height) {
        return drawn(textureId);
    }

    private int drawn(int textureId) {
        if (mGlDrawFrameListener != null) {
            mGlDrawFrameListener.onDrawFrame();
        }
        return textureId;
    }

    public void onCameraChange(int currentCameraType, int inputImageOrientation) {
    }

    public void setTrackOrientation(int rotation) {
    }

    public void setFaceShapeLevel(boolean on) {
    }

    public void destroy() {
    }

    public void setBeautyInitOverListener(OnFaceBeautyInitOverListener listener) {
        mBeautyInitOverListener = listener;
    }

    public void setGlDrawFrameListener(GlDrawFrameListener listener) {
        mGlDrawFrameListener = listener;
    }

    @Override
    public void onBlurLevelSelected(float level) {
    }

    @Override
    public void onEyeEnlargeSelected(float level) {
    }

    @Override
    public void onCheekThinningSelected(float level) {
    }

    @Override
    public void onEffectSelected(Effect effect) {
    }

    public void onSkinDetectSelected(float value) {
    }

    public void onColorLevelSelected(float level) {
    }

    public void onRedLevelSelected(float level) {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder maxFaces(int maxFaces) {
            return this;
        }

        public Builder inputTextureType(int textureType) {
            return this;
        }

        public Builder createEGLContext(boolean createEGLContext) {
            return this;
        }

        public Builder needReadBackImage(boolean needReadBackImage) {
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            return this;
        }

        public Builder defaultEffect(Effect effect) {
            return this;
        }

        public Builder setCurrentCameraType(int cameraType) {
            return this;
        }

        /**
         * Every setting given to the builder is dropped, and the renderer is built without any of
         * them, whereas FaceUnity's builder hands them to the renderer it builds.
         */
        public FURenderer build() {
            return new FURenderer();
        }
    }
}
