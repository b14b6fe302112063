/*
 * Lets a horizontal scroller hand a drag to its parent once it is scrolled fully to the right and
 * the finger keeps moving left. onScrollChanged records whether the right edge has been reached,
 * and onTouchEvent uses that flag and the touch-down x to decide whether the parent may intercept.
 * At all other times the parent is asked not to intercept.
 */
package com.miritix.camera.android.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 水平滚动视图,滚动到头继续左滑时把事件交给父View
 */
public class HorHomeScrollView extends HorizontalScrollView {
    public HorHomeScrollView(Context context) {
        super(context);
    }

    public HorHomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public HorHomeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private int childCount;
    private boolean mCanScroll =true;
    /**
     * Set to false only while the scroll position sits at the right edge; recomputed on every
     * scroll change.
     */
    private boolean ismCanScroll = true;
    private int mParentWhidth;
    private float mDownX;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        //当前滚动的距离+控件的宽度 == 内容的宽度时候,就不可以滚动
        if (getScrollX() + getWidth() == computeHorizontalScrollRange()) {
            ismCanScroll=false;
        } else {
            ismCanScroll=true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //父View的宽度
        mParentWhidth = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Remembers where the finger went down, so later moves can tell leftward drags (x
            // decreasing) from rightward ones.
            mDownX = ev.getX();
            //当手指按下的时候，通知父类View不拦截ScrollView事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float x = ev.getX();
            // A leftward drag at the right edge lets the parent intercept; every other move keeps
            // the parent from intercepting.
            if (!ismCanScroll && mDownX - x > 0) { //当本身HorizontalScrollView滚动到头的时候,继续往左滑的时候那么交给父View拦截事件
                mCanScroll = false;
                //调用此方法,执行父类拦截操作
                getParent().requestDisallowInterceptTouchEvent(false);
                return super.onTouchEvent(ev);
            } else if (ismCanScroll && mDownX - x <= 0) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onTouchEvent(ev);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onTouchEvent(ev);
            }
        }
        // Both branches pass the event to the standard scroll handling.
        if (mCanScroll) {
            return super.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
    }
}
