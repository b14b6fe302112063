// Stand-in for the PluginFilter class of the bundled filter pack com.filter.plugins.sweet1, whose code (a
// plugin APK that FilterPluginHelper loads through DexClassLoader) is not in the pack here. The loader's
// parent class loader finds this class; it is the engine's GPUImageSoftLightColorBlendFilter.
package com.filter.plugins.sweet1;

import android.content.Context;
import android.content.res.Resources;

import com.miritix.camera.android.filter.core.GPUImageSoftLightColorBlendFilter;

public class PluginFilter extends GPUImageSoftLightColorBlendFilter {
    public PluginFilter(Context context, Resources resources) {
        super(new float[]{1f, 0.75f, 0.8f, 0.5f});
    }
}
