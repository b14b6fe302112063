// Stand-in for the PluginFilter class of the bundled filter pack com.filter.plugins.film1, whose code (a
// plugin APK that FilterPluginHelper loads through DexClassLoader) is not in the pack here. The loader's
// parent class loader finds this class; it is the engine's GPUImageVignetteFilter.
package com.filter.plugins.film1;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;

import com.miritix.camera.android.filter.core.GPUImageVignetteFilter;

public class PluginFilter extends GPUImageVignetteFilter {
    public PluginFilter(Context context, Resources resources) {
        super(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
    }
}
