// Stand-in for the PluginFilter class of the bundled filter pack com.filter.plugins.fresh1, whose code (a
// plugin APK that FilterPluginHelper loads through DexClassLoader) is not in the pack here. The loader's
// parent class loader finds this class; it is the engine's GPUImageBaseAdjustFilter.
package com.filter.plugins.fresh1;

import android.content.Context;
import android.content.res.Resources;

import com.miritix.camera.android.filter.core.GPUImageBaseAdjustFilter;

public class PluginFilter extends GPUImageBaseAdjustFilter {
    public PluginFilter(Context context, Resources resources) {
        super(1.05f, 0.05f, 1.2f);
    }
}
