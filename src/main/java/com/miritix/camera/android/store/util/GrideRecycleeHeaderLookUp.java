/*
 * Span lookup that gives the first grid item a full row and every other item one cell.
 */
package com.miritix.camera.android.store.util;

import android.support.v7.widget.GridLayoutManager;

/**
 * The header (position 0) spans the whole row of a grid.
 */
public class GrideRecycleeHeaderLookUp extends GridLayoutManager.SpanSizeLookup {

    private final GridLayoutManager mLayoutManager;

    public GrideRecycleeHeaderLookUp(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // Reads the span count on each call, so it follows later changes; for example, with 3
        // spans, position 0 takes 3 and all others take 1.
        return position == 0 ? mLayoutManager.getSpanCount() : 1;
    }
}
