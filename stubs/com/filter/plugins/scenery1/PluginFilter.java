// Stand-in for the PluginFilter class of the bundled filter pack com.filter.plugins.scenery1, whose code (a
// plugin APK that FilterPluginHelper loads through DexClassLoader) is not in the pack here. The loader's
// parent class loader finds this class; it is the engine's GPUImageHDRFilter.
package com.filter.plugins.scenery1;

import android.content.Context;
import android.content.res.Resources;

import com.miritix.camera.android.filter.core.GPUImageHDRFilter;

public class PluginFilter extends GPUImageHDRFilter {
    public PluginFilter(Context context, Resources resources) {
        super();
    }
}
