/*
 * Filter group that adds Filter1, an unsharp mask and CompoFilter2 in that order. It makes Filter1
 * its identify listener and forwards the output framebuffer target to CompoFilter2.
 */
package com.miritix.camera.android.artfilter.filters.artfilter10_coal;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;

public class CompoFilter1 extends ArtFilterGPUImageFilterGroup {
    private final Filter1 mFilter1;
    private final CompoFilter2 mFilter3;
    private UnsharpMaskFilter mFilter2;

    public CompoFilter1(Context c) {
        mFilter1 = new Filter1(c);
        addFilter(mFilter1);

        setIdentifyListener(mFilter1);

        //锐化滤镜
        mFilter2 = new UnsharpMaskFilter(c, 2.0f, 0.03f, 1);
        addFilter(mFilter2);

        mFilter3 = new CompoFilter2(c);
        addFilter(mFilter3);
    }

    /**
     * The array itself is forwarded, not its value, so CompoFilter2 reads the id at draw time.
     */
    public void setTargetFrameId(int[] targetFrameId) {
        if (mFilter3 != null) {
            mFilter3.setTargetFrameId(targetFrameId);
        }
    }
}
