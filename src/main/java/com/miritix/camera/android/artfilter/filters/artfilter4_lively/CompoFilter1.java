/*
 * Chains three stages into one group, in the order they are added: Filter1 for saturation and
 * contrast, an unsharp mask with fixed parameters, and then CompoFilter2. Filter1 is registered
 * with setIdentifyListener. setTargetFrameId only forwards the caller's framebuffer array to the
 * CompoFilter2 stage, which writes its final pass there.
 */
package com.miritix.camera.android.artfilter.filters.artfilter4_lively;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;

public class CompoFilter1 extends ArtFilterGPUImageFilterGroup {
    private final CompoFilter2 mFilter3;
    private final Filter1 mFilter1;
    private UnsharpMaskFilter mFilter2;
    
    public CompoFilter1(Context context) {
        mFilter1 = new Filter1(context);
        addFilter(mFilter1);
        setIdentifyListener(mFilter1);
        
        mFilter2 = new UnsharpMaskFilter(context, 14.0f, 0.03f, 1);
        addFilter(mFilter2);
        
        mFilter3 = new CompoFilter2(context);
        addFilter(mFilter3);
    }
    
    public void setTargetFrameId(int[] mFrameBufferId) {
        if (mFilter3 != null) {
            mFilter3.setTargetFrameId(mFrameBufferId);
        }
    }
}
