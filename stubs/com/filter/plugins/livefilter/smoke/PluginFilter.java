// Stand-in for the PluginFilter class of the bundled live-filter pack com.filter.plugins.livefilter.smoke,
// whose code (a plugin APK that FilterPluginHelper loads through DexClassLoader) is not in the pack here. The
// loader's parent class loader finds this class: the snow stand-in's brightness filter, brighter, with the
// speed and intensity the live wallpaper sets.
package com.filter.plugins.livefilter.smoke;

import android.content.Context;
import android.content.res.Resources;

public class PluginFilter extends com.filter.plugins.livefilter.snow.PluginFilter {
    public PluginFilter(Context context, Resources resources) {
        super(context, resources);
        setBrightness(0.2f);
    }
}
