/*
 * Passes hasHeader to the store grid's decoration, so the cutout template grid gets the same
 * spacing.
 */
package com.miritix.camera.android.cutout.widget;

import com.miritix.camera.android.store.util.RecyclerViewSpacesItemDecoration;

/**
 * The store grid's spacing, for the cutout template grid.
 */
public class SpacesItemDecoration extends RecyclerViewSpacesItemDecoration {

    public SpacesItemDecoration(boolean hasHeader) {
        super(hasHeader);
    }
}
