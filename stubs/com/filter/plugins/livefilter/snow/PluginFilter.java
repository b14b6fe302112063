// Stand-in for the PluginFilter class of the bundled live-filter pack com.filter.plugins.livefilter.snow,
// whose code (a plugin APK that FilterPluginHelper loads through DexClassLoader) is not in the pack here. The
// loader's parent class loader finds this class: the engine's GPUImageBrightnessFilter, with the speed and
// intensity the live wallpaper sets.
package com.filter.plugins.livefilter.snow;

import android.content.Context;
import android.content.res.Resources;

import com.miritix.camera.android.filter.core.GPUImageBrightnessFilter;
import com.miritix.camera.android.filter.utils.ILiveFilter;

public class PluginFilter extends GPUImageBrightnessFilter implements ILiveFilter {
    private int mLiveSpeed = 50;

    public PluginFilter(Context context, Resources resources) {
        super();
        setBrightness(0.1f);
    }

    @Override
    public int getLiveSpeed() {
        return mLiveSpeed;
    }

    @Override
    public void setLiveSpeed(int speed) {
        mLiveSpeed = speed;
    }

    @Override
    public boolean isSupportIntensity() {
        return true;
    }
}
