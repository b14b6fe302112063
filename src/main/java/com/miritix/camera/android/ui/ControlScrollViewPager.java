/*
 * A ViewPager whose swiping can be turned off with setScroll(false). While it is off, the pager
 * never intercepts touches, so its children still receive them, and it consumes any touch that
 * reaches it without paging.
 */
package com.miritix.camera.android.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ControlScrollViewPager extends ViewPager {

    boolean isScroll = true;
    public ControlScrollViewPager(@NonNull Context context) {
        this(context,null);
    }

    public ControlScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Exceptions thrown by the pager's own intercept handling are printed, and the event is
        // then left to the children.
        try {
            if (isScroll)
                return super.onInterceptTouchEvent(ev);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll)
            return super.onTouchEvent(ev);
        // Returning true without calling super swallows the gesture rather than passing it to a
        // parent.
        return true;
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }
}
