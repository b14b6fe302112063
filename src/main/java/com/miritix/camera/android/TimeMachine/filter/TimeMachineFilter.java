/*
 * Wraps a TimeMachineRenderer in a GPUImageFilter. The base filter draws the frame first, then the
 * renderer overlays the aged face mesh using the same texture. The renderer is created in onInit;
 * after that, intensity changes are forwarded to it, and changeAge is queued through runOnDraw
 * instead of being called at once.
 */
package com.miritix.camera.android.TimeMachine.filter;

import android.graphics.Bitmap;

import com.miritix.camera.android.TimeMachine.bean.TimeMachineBean;
import com.miritix.camera.android.filter.core.GPUImageFilter;

import java.nio.FloatBuffer;

public class TimeMachineFilter extends GPUImageFilter {

    private final TimeMachineBean mTimeMachineBean;
    private TimeMachineRenderer mTimeMachineRenderer;
    /**
     * Held here because setIntensity may run before the renderer exists. onInitialized pushes it
     * through.
     */
    private float mIntensity = 0.5f;

    public TimeMachineFilter(TimeMachineBean bean) {
        super();
        mTimeMachineBean = bean;
    }

    @Override
    public void onInit() {
        super.onInit();
        mTimeMachineRenderer = new TimeMachineRenderer(mTimeMachineBean);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(mIntensity);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        // The renderer is skipped until the base filter reports it is initialized.
        if (!isInitialized()) {
            return;
        }
        if (mTimeMachineRenderer != null) {
            mTimeMachineRenderer.onDraw(textureId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimeMachineRenderer != null) {
            mTimeMachineRenderer.onDestroy();
        }
    }

    @Override
    public void setIntensity(float intensity) {
        mIntensity = intensity;
        if (mTimeMachineRenderer != null) {
            mTimeMachineRenderer.setIntensity(mIntensity);
        }
    }

    @Override
    public boolean isSupportIntensity() {
        return true;
    }

    public void changeAge(final Bitmap bitmap) {
        // Deferred with runOnDraw, so the renderer swaps its texture as part of the filter's draw
        // handling rather than on the calling thread.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (mTimeMachineRenderer != null) {
                    mTimeMachineRenderer.changeAge(bitmap);
                }
            }
        });
    }
}
