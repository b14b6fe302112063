/*
 * Spaces the items of a horizontal RecyclerView: outer gaps at the two ends, and the centre gap
 * split between each pair of neighbours.
 */
package com.miritix.camera.android.collage.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of a horizontal list: start before the first item, end after the last, center between.
 */
public class CollageItemDecoration extends RecyclerView.ItemDecoration {
    private final int mStart;
    private final int mEnd;
    private final int mCenter;

    public CollageItemDecoration(int start, int end, int center) {
        mStart = start;
        mEnd = end;
        mCenter = center;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Each inner side gets mCenter / 2, so two neighbours add up to mCenter, or one pixel less
        // when it is odd (9 gives 4 + 4). A single item gets both start and end.
        outRect.left = position == 0 ? mStart : mCenter / 2;
        outRect.right = position == count - 1 ? mEnd : mCenter / 2;
    }
}
