/*
 * Adds nothing to the coal filter's colour layer; it only passes the context on, under this
 * package's name.
 */
package com.miritix.camera.android.artfilter.filters.artfilter4_lively;

import android.content.Context;

/**
 * Colour layer of the sketch: saturation (slider) and contrast, the same layer as the coal filter's.
 */
public class Filter9 extends com.miritix.camera.android.artfilter.filters.artfilter10_coal.Filter9 {
    public Filter9(Context context) {
        super(context);
    }
}
