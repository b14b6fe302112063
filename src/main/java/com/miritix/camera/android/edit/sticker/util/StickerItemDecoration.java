/*
 * Gives every grid item the same offsets, taken from two pixel distances passed to the
 * constructor, whatever its position in the list.
 */
package com.miritix.camera.android.edit.sticker.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the sticker grid: half the horizontal gap on each side of an item (the list padding
 * gives the outer half) and the vertical gap below each row.
 */
public class StickerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mLeftRightDistance;
    private final int mTopBottomDistance;

    public StickerItemDecoration(int leftRightDistance, int topBottomDistance) {
        mLeftRightDistance = leftRightDistance;
        mTopBottomDistance = topBottomDistance;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mLeftRightDistance / 2;
        // Subtracting the rounded-down half keeps left plus right equal to the whole gap for odd
        // values; for example, 9 gives 4 on the left and 5 on the right.
        outRect.right = mLeftRightDistance - mLeftRightDistance / 2;
        outRect.top = 0;
        outRect.bottom = mTopBottomDistance;
    }
}
