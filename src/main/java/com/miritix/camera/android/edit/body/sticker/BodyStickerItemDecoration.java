/*
 * Sets each list item's left and right gaps from three dimension resources, using the outer
 * margins at the first and last positions and the centre margin everywhere else.
 */
package com.miritix.camera.android.edit.body.sticker;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritix.camera.android.R;

/**
 * Horizontal spacing of the body sticker list: the second-tab start/end margins at the ends and
 * the centre margin between items.
 */
public class BodyStickerItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int start = parent.getResources().getDimensionPixelSize(R.dimen.edit_second_tab_margin_start);
        int end = parent.getResources().getDimensionPixelSize(R.dimen.edit_second_tab_margin_end);
        int center = parent.getResources().getDimensionPixelSize(R.dimen.edit_second_tab_margin_center);
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getLayoutManager().getItemCount();
        // With 3 items, position 0 gets start and center, position 1 center on both sides, and
        // position 2 center and end; a single item is both first and last, so it gets start and
        // end.
        outRect.left = position == 0 ? start : center;
        outRect.right = position == count - 1 ? end : center;
    }
}
