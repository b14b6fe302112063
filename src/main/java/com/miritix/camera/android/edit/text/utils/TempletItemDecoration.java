/*
 * Adds horizontal spacing around RecyclerView items. The first item gets the start/end gap on its
 * left and the last item gets it on its right. Every other side gets mCenterDistance, so
 * neighbouring items end up twice that distance apart.
 */
package com.miritix.camera.android.edit.text.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用来设置模版列表的列表距离边框的距离
 */
public class TempletItemDecoration extends RecyclerView.ItemDecoration {
    // 两边缩进距离
    private final int mStartEndDistance;
    // 居中缩进距离
    private final int mCenterDistance;

    public TempletItemDecoration(int startEndDistance, int centerDistance) {
        super();
        mStartEndDistance = startEndDistance;
        mCenterDistance = centerDistance;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int pos = parent.getChildAdapterPosition(view);
        // 开头位置向右偏移
        if (pos == 0) {
            outRect.left = mStartEndDistance;
            outRect.right = mCenterDistance;
        } else if (pos == layoutManager.getItemCount() - 1) {
            outRect.left = mCenterDistance;
            outRect.right = mStartEndDistance;
        } else {
            outRect.left = mCenterDistance;
            outRect.right = mCenterDistance;
        }
    }
}
