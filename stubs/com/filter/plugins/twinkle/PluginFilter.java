// Stand-in for the PluginFilter class of the bundled filter pack com.filter.plugins.twinkle, whose code (a
// plugin APK that FilterPluginHelper loads through DexClassLoader) is not in the pack here. The loader's
// parent class loader finds this class; it is the engine's GPUImageSharpenFilter.
package com.filter.plugins.twinkle;

import android.content.Context;
import android.content.res.Resources;

import com.miritix.camera.android.filter.core.GPUImageSharpenFilter;

public class PluginFilter extends GPUImageSharpenFilter {
    public PluginFilter(Context context, Resources resources) {
        super(1f);
    }
}
