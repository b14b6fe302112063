/*
 * Reuses the coal filter's saturation and contrast layer as it is; the constructor only passes the
 * context on.
 */
package com.miritix.camera.android.artfilter.filters.artfilter8_grain;

import android.content.Context;

import com.miritix.camera.android.artfilter.filters.artfilter10_coal.Filter9;

/**
 * Saturation and contrast (sliders), the same layer as the coal filter's.
 */
public class Filter10 extends Filter9 {
    public Filter10(Context context) {
        super(context);
    }
}
