/*
 * Chains three GPU passes for the scribble look. Filter1 adjusts tone, an unsharp mask sharpens,
 * and CompoFilter1 runs its multi-stage composite and writes the final image. Filter1 is the
 * identify listener, and the group's saturation and contrast are set to preset values before any
 * filter is added.
 */
package com.miritix.camera.android.artfilter.filters.artfilter9_scribble;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;

public class ArtFilter9 extends ArtFilterGPUImageFilterGroup {

    private final UnsharpMaskFilter mFilter2;
    private final Filter1 mFilter1;
    private final CompoFilter1 mCompoFilter;

    public ArtFilter9(Context context) {
        super();
        mFilter1 = new Filter1(context);
        setIdentifyListener(mFilter1);
        saturationChange(50);
        contrastChange(49);

        mFilter2 = new UnsharpMaskFilter(context, 15.0f, 0.0f, 1);

        addFilter(mFilter1);
        addFilter(mFilter2);

        mCompoFilter = new CompoFilter1(context);
        addFilter(mCompoFilter);
    }

    @Override
    public boolean isSupportSaturation() {
        return true;
    }

    @Override
    public boolean isSupportContrast() {
        return true;
    }

    /**
     * Only the final CompoFilter1 gets the target framebuffer, because it alone binds the output
     * buffer before its last draw.
     */
    @Override
    public void setLastOutputFramBufferId(int frameBufferId) {
        if (mCompoFilter != null) {
            mCompoFilter.setLastOutputFramBufferId(frameBufferId);
        }
    }
}
