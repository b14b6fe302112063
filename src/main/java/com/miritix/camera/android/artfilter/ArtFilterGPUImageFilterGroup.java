/*
 * Base filter group for art filters. It forwards saturation and contrast changes to an optional
 * listener and takes its default values from that listener. With no listener set, changes are
 * dropped and both defaults are 1.0.
 */
package com.miritix.camera.android.artfilter;

import com.miritix.camera.android.artfilter.utils.IArtFilterParamsListener;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;

public class ArtFilterGPUImageFilterGroup extends GPUImageFilterGroup implements IArtFilterParamsListener {

    private IArtFilterParamsListener mIdentifyStateChangeListener;

    public ArtFilterGPUImageFilterGroup()
    {
        super(null);
    }

    /**
     * Both support flags return false here, so the activity hides both sliders unless a subclass
     * overrides them.
     */
    @Override
    public boolean isSupportSaturation()
    {
        return false;
    }

    @Override
    public boolean isSupportContrast()
    {
        return false;
    }


    @Override
    public void saturationChange(int progree) {
        if(mIdentifyStateChangeListener!=null){
            mIdentifyStateChangeListener.saturationChange(progree);
        }
    }

    @Override
    public void contrastChange(int progree) {
        if(mIdentifyStateChangeListener!=null){
            mIdentifyStateChangeListener.contrastChange(progree);
        }
    }

    @Override
    public float getDefaultSaturationValue() {
        if(mIdentifyStateChangeListener!=null){
            return mIdentifyStateChangeListener.getDefaultSaturationValue();
        }
        // 1.0 lands at slider position 50 under the activity's saturation mapping.
        return 1.0f;
    }

    @Override
    public float getDefaultContrastValue() {
        if(mIdentifyStateChangeListener!=null){
            return mIdentifyStateChangeListener.getDefaultContrastValue();
        }
        return 1.0f;
    }

    @Override
    public void setIdentifyListener(IArtFilterParamsListener listener) {
        mIdentifyStateChangeListener=listener;
    }

    /**
     * Accepts the framebuffer id and ignores it.
     */
    @Override
    public void setLastOutputFramBufferId(int fbo) {
    }
}
