/*
 * The constructor calls GPUImageFilter's no-argument constructor and never uses the path, so every
 * instance draws the same whatever path it is given.
 */
package com.miritix.camera.android.artfilter;

import com.miritix.camera.android.filter.core.GPUImageFilter;

/**
 * The layer that would draw with an encrypted shader asset (shader/artfilter/common/filter5-7.glsl).
 * Those assets are hidden and no decryption is part of this tree, so the layer keeps GPUImageFilter's
 * plain pass-through shaders: Filter5, Filter6 and Filter7 show no effect here.
 */
public class DecryptGpuImageFilter extends GPUImageFilter {

    public DecryptGpuImageFilter(String assetPath) {
        super();
    }
}
