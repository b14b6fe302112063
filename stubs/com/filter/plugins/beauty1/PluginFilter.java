// Stand-in for the PluginFilter class of the bundled filter pack com.filter.plugins.beauty1, whose code (a
// plugin APK that FilterPluginHelper loads through DexClassLoader) is not in the pack here. The loader's
// parent class loader finds this class; it is the engine's GPUImageBeautyFilter.
package com.filter.plugins.beauty1;

import android.content.Context;
import android.content.res.Resources;

import com.miritix.camera.android.filter.core.GPUImageBeautyFilter;

public class PluginFilter extends GPUImageBeautyFilter {
    public PluginFilter(Context context, Resources resources) {
        super();
    }
}
