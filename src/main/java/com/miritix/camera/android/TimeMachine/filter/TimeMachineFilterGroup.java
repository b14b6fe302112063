/*
 * Chains the face overlay filter and the hair filter in one group, and routes setters by index: 0
 * is the face filter, 1 is the hair filter. Each method does nothing unless the group holds
 * exactly two filters.
 */
package com.miritix.camera.android.TimeMachine.filter;

import android.graphics.Bitmap;

import com.miritix.camera.android.TimeMachine.bean.TimeMachineBean;
import com.miritix.camera.android.filter.core.GPUImageFilterGroup;

public class TimeMachineFilterGroup extends GPUImageFilterGroup {
    public TimeMachineFilterGroup(TimeMachineBean timeMachineBean, Bitmap HairFilterBitmap, Bitmap hairMaskBitmap) {
        super();
        TimeMachineFilter ageOverlayFilter = new TimeMachineFilter(timeMachineBean);
        addFilter(ageOverlayFilter);
        // AutoHairFilter takes the mask first, so the constructor's two bitmap parameters are
        // passed in reverse order here.
        AutoHairFilter autoHairFilter = new AutoHairFilter(hairMaskBitmap, HairFilterBitmap);
        addFilter(autoHairFilter);
    }

    public void setHairIntensity(float intensity) {
        if (mFilters != null && mFilters.size() == 2) {
            mFilters.get(1).setIntensity(intensity);
        }
    }

    public void setFaceIntensity(float intensity) {
        if (mFilters != null && mFilters.size() == 2) {
            mFilters.get(0).setIntensity(intensity);
        }
    }

    public void changeAge(Bitmap bitmap) {
        if (mFilters != null && mFilters.size() == 2) {
            ((TimeMachineFilter)mFilters.get(0)).changeAge(bitmap);
        }
    }
}
