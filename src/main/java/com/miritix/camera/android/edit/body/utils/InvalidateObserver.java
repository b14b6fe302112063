/*
 * Callbacks for redraw requests and animation start and end of an IBreatBean.
 */
package com.miritix.camera.android.edit.body.utils;

import com.miritix.camera.android.edit.body.sexy.IBreatBean;

public interface InvalidateObserver {
    void onInvalidate(IBreatBean iBreatBean);

    void onAnimationStart(IBreatBean iBreatBean);

    void onAnimationEnd(IBreatBean iBreatBean);
}
