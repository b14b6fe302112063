/*
 * Builds a four-stage chain: a colour lookup, a sharpening pass, a fabric-texture pass (Filter3),
 * and a final compositing stage that writes to the caller's output framebuffer. The sharpening
 * filter and the final stage are chosen by isSupportGLExtensions. setLastOutputFramBufferId reads
 * the same flag, so it reaches whichever final stage was built.
 */
package com.miritix.camera.android.artfilter.filters.artfilter12_flow;

import android.content.Context;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.common.ArtLookupFilter;
import com.miritix.camera.android.artfilter.filters.common.InsteadExtensionsFilter;
import com.miritix.camera.android.artfilter.filters.common.UnsharpMaskFilter;

public class ArtFilter12 extends ArtFilterGPUImageFilterGroup {

    /**
     * Set only when isSupportGLExtensions is true; it stays null otherwise.
     */
    private CompoFilter mCompoFilter;
    /**
     * Set only in the branch without extensions, so at most one of mCompoFilter and mFilter4 is
     * non-null.
     */
    private InsteadExtensionsFilter mFilter4;

    public ArtFilter12(Context context) {
        ArtLookupFilter lookupFilter1 = new ArtLookupFilter(context, R.drawable.artfilter_malako, 1.0F, 1.0F, -0.05F);
        setIdentifyListener(lookupFilter1);

        saturationChange(59);
        contrastChange(52);

        Filter3 filter3 = new Filter3(context, R.drawable.artfilter_fabric);

        // Both branches add filters in the same order: lookup, sharpen, texture, final stage. The
        // final stage is added last because it draws into the framebuffer given to
        // setLastOutputFramBufferId.
        if (isSupportGLExtensions) {
            Filter2 filter2 = new Filter2(context, 4f, 0.03f, 1);
            mCompoFilter = new CompoFilter(context);
            addFilter(lookupFilter1);
            addFilter(filter2);
            addFilter(filter3);
            addFilter(mCompoFilter);
        } else {
            UnsharpMaskFilter filter2 = new UnsharpMaskFilter(context, 1f, 0.03f, 1);
            mFilter4 = new InsteadExtensionsFilter(context, 2f, 2f);
            addFilter(lookupFilter1);
            addFilter(filter2);
            addFilter(filter3);
            addFilter(mFilter4);
        }
    }

    @Override
    public boolean isSupportSaturation() {
        return true;
    }

    @Override
    public boolean isSupportContrast() {
        return true;
    }

    @Override
    public void setLastOutputFramBufferId(int id) {
        // This branches on the same flag as the constructor, so it only dereferences the field
        // that was actually created.
        if (isSupportGLExtensions) {
            mCompoFilter.setLastOutputFramBufferId(id);
        } else {
            mFilter4.setLastOutputFramBufferId(id);
        }
    }

}
