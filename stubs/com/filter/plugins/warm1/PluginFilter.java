// Stand-in for the PluginFilter class of the store stand-in's filter pack com.filter.plugins.warm1, whose
// code (a plugin APK that FilterPluginHelper loads through DexClassLoader) is not in the pack here. The
// loader's parent class loader finds this class; it is the engine's GPUImageTemperatureAndToneCurveFilter.
package com.filter.plugins.warm1;

import android.content.Context;
import android.content.res.Resources;

import com.miritix.camera.android.filter.core.GPUImageTemperatureAndToneCurveFilter;

public class PluginFilter extends GPUImageTemperatureAndToneCurveFilter {
    public PluginFilter(Context context, Resources resources) {
        super();
        setTemperature(6500f);
    }
}
