/*
 * Stands in for a view's click listener, reporting each click to JMMIAgent before passing it on; a
 * null wrapped listener still has its clicks reported.
 */
package cn.jiguang.analytics.android.api.aop;

import android.view.View;

/**
 * Wrapper for click listener of the view.
 */
final class ClickListenerWrapper implements View.OnClickListener {
    private View.OnClickListener listener;

    public ClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        JMMIAgent.onClick(this, view);
        if (null != listener) {
            listener.onClick(view);
        }
    }
}
