// Stand-in for the PluginFilter class of the bundled filter pack com.filter.plugins.gray1, whose code (a
// plugin APK that FilterPluginHelper loads through DexClassLoader) is not in the pack here. The loader's
// parent class loader finds this class; it is the engine's GPUImageGrayLightFilter.
package com.filter.plugins.gray1;

import android.content.Context;
import android.content.res.Resources;

import com.miritix.camera.android.filter.core.GPUImageGrayLightFilter;

public class PluginFilter extends GPUImageGrayLightFilter {
    public PluginFilter(Context context, Resources resources) {
        super();
    }
}
