/*
 * Spaces a grid RecyclerView, optionally with a full-width header at position 0. The header gets
 * only bottom spacing. Grid items are counted from after the header, and their column decides the
 * side insets: the first column gets a wide left and narrow right inset, the second column the
 * reverse. In vertical layouts every item gets bottom spacing.
 */
package com.miritix.camera.android.main.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.util.DimensUtil;

/**
 * RecyclerView Adapter 边距分隔线,当前用作为,首页
 */


public class RecyclerViewHomeSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean mHasHeader;
    private final int center;
    private final int leftRight;
    private final int topBottom;

    public RecyclerViewHomeSpacesItemDecoration(boolean hasHeader) {
        center = DimensUtil.dip2px(CameraApp.getApplication(), 3f);
        mHasHeader = hasHeader;
        leftRight = DimensUtil.dip2px(CameraApp.getApplication(), 14f);
        topBottom = DimensUtil.dip2px(CameraApp.getApplication(), 9f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childPosition = parent.getChildAdapterPosition(view);
        //当有头时候第一个不包括
        if (mHasHeader && childPosition == 0) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = topBottom;
        } else {

            // Assumes the layout manager is a GridLayoutManager; the cast fails for any other
            // kind.
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

            int spanCount = layoutManager.getSpanCount();

            //同样的在没有头时第一行需要对上部
            if (!mHasHeader && childPosition < spanCount) {
                outRect.top = topBottom;
                outRect.bottom = 0;
            }

            // Position within the grid once the header is skipped. For example, with a header and
            // 2 spans, adapter position 3 becomes grid index 2, so it falls in column 0.
            int aa = 0;

            if (mHasHeader) {
                aa = childPosition - 1;
            } else {
                aa = childPosition;
            }

            //设置边距
            int count = aa % spanCount;

            if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
                // Only columns 0 and 1 get side insets; a third or later column keeps no side
                // insets.
                if (count == 0) {
                    outRect.left = leftRight;
                    outRect.right = center;
                } else if (count == 1){
                    outRect.left = center;
                    outRect.right = leftRight;
                }
                // Applied in vertical layouts after the first-row block, so it replaces the zero
                // bottom set for the first row there.
                outRect.bottom = topBottom;
                Loger.d("getItemOffsets", outRect.toString());
            }

            Loger.d("RecyclerViewSpacesIte", outRect.toString());

        }
    }
}
