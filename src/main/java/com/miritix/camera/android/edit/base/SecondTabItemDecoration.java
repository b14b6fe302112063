/*
 * Adds horizontal spacing around each cell of a RecyclerView. The first cell gets the start margin
 * on its left, the last cell gets the end margin on its right, and every other side gets the
 * center margin.
 */
package com.miritix.camera.android.edit.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SecondTabItemDecoration extends RecyclerView.ItemDecoration{
    private int mStartMargin;
    private int mEndMargin;
    private int mCenterMargin;

    public SecondTabItemDecoration(int startMargin,int endMargin,int centerMargin){
        mStartMargin= startMargin;
        mEndMargin = endMargin;
        mCenterMargin= centerMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int postion =  parent.getChildAdapterPosition(view);
        // With one item, position 0 takes this branch, so it gets the start margin on the left and
        // the center margin, not the end margin, on the right.
        if (postion == 0) {
            outRect.left = mStartMargin;
            outRect.right = mCenterMargin;
        }
        else if(postion == layoutManager.getItemCount() -1){
            outRect.left = mCenterMargin;
            outRect.right = mEndMargin;
        }else{
            outRect.left = mCenterMargin;
            outRect.right = mCenterMargin;
        }

    }
}
