// Stand-in for the PluginFilter class of the store stand-in's filter pack com.filter.plugins.cold1, whose
// code (a plugin APK that FilterPluginHelper loads through DexClassLoader) is not in the pack here. The
// loader's parent class loader finds this class; it is the engine's GPUImageWhiteBalanceAndToneCurveFilter.
package com.filter.plugins.cold1;

import android.content.Context;
import android.content.res.Resources;

import com.miritix.camera.android.filter.core.GPUImageWhiteBalanceAndToneCurveFilter;

public class PluginFilter extends GPUImageWhiteBalanceAndToneCurveFilter {
    public PluginFilter(Context context, Resources resources) {
        super(4000f, 0f, 0f);
    }
}
