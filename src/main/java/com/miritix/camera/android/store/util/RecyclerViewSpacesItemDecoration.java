/*
 * Computes per-item spacing for a RecyclerView laid out by a GridLayoutManager, with an optional
 * header at position 0 that gets only top spacing. The constructor converts its dip values to
 * pixels once. getItemOffsets then chooses top and bottom spacing by row and mode, and gallery
 * mode adds a 30dp bottom margin near the end of the list. For vertical grids it splits the
 * horizontal spacing across columns by span index.
 */
package com.miritix.camera.android.store.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.util.DimensUtil;

public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration{

	private int mLeftRight;
	private int mTopBottom;
	private boolean mIsGallery;
	private final boolean mHasHeader;
	private final int lastBottomMagin = DimensUtil.dip2px(CameraApp.getApplication(), 30);
	boolean mNeedBottomMagin = false;

	public RecyclerViewSpacesItemDecoration(boolean hasHeader) {
		// Defaults are 13dp horizontal and 7dp vertical spacing, no forced top spacing, and
		// gallery mode off.
		this(hasHeader, 13, 7, false, false);
	}

	public RecyclerViewSpacesItemDecoration(boolean hasHeader, int left, int top, boolean needBottomMagin, boolean isGallery) {
		mHasHeader = hasHeader;
		mNeedBottomMagin = needBottomMagin;
		mLeftRight = DimensUtil.dip2px(CameraApp.getApplication(), left);
		mTopBottom = DimensUtil.dip2px(CameraApp.getApplication(), top);
		mIsGallery = isGallery;
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if(mHasHeader && position == 0){
			outRect.left = 0;
			outRect.right = 0;
			outRect.top = mTopBottom;
			outRect.bottom = 0;
			return;
		}
		// These casts throw ClassCastException if the layout manager is not a GridLayoutManager or
		// the item has other layout params.
		final GridLayoutManager llm = (GridLayoutManager) parent.getLayoutManager();
		GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
		final int spanCount = llm.getSpanCount();

		if (mIsGallery) { // 对gallery单独设置
			// 设置top间距
			outRect.top = mTopBottom;

			if (position < spanCount) {//第一行设置top
				outRect.top = mTopBottom;//上
				outRect.bottom = 0;//下
			}

			final RecyclerView.Adapter adapter = parent.getAdapter();

			if(adapter != null){
				final int count = adapter.getItemCount();
				final int span = count / spanCount;
				final int remain = count % spanCount;
				// With 10 items in 3 columns, span is 3 and remain is 1, so only position 9, the
				// partial last row, gets the bottom margin.
				if (remain != 0) {
					if (position >= span * spanCount) {
						outRect.bottom = lastBottomMagin;
					}
				} else {
					final int startPosition = span * spanCount - 3;
					if (position >= startPosition) {
						outRect.bottom = lastBottomMagin;
					}
				}
			}
		} else {
			// && binds tighter than ||, so top spacing applies whenever mNeedBottomMagin is set,
			// or to the first row when there is no header.
			if (mNeedBottomMagin || !mHasHeader && (position < spanCount)) { //第一行设置top
				outRect.top = mTopBottom;//上
				outRect.bottom = 0;//下
			}
		}

		if(llm.getOrientation() == GridLayoutManager.VERTICAL){
			if(lp.getSpanSize() == spanCount){//基本全屏
				outRect.left =  mLeftRight;
				outRect.right = mLeftRight;
			}else{
				// The left offset shrinks and the right grows with the column index; with 3
				// columns and 13px spacing, column 0 gets 13 and 4, column 1 gets 9 and 8, and
				// column 2 gets 4 and 13.
				outRect.left = (int) ((float) (spanCount - lp.getSpanIndex()) / (float)spanCount * mLeftRight + 0.5f);
				outRect.right = (int) (mLeftRight * (float) (spanCount + 1) / (float) spanCount - outRect.left + 0.5f);
			}

			Loger.d("getItemOffsets", outRect.toString());
		}
		
		Loger.d("RecyclerViewSpacesIte", outRect.toString());
	}

}
