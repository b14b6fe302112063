/*
 * A full-size overlay for an activity window. Subclasses give a layout id and override onCreate,
 * onShow and onDismiss; show attaches the view to the decor view and dismiss detaches it, with the
 * showing flag turning repeated calls into no-ops. show does nothing unless the context is an
 * Activity that is not finishing.
 */
package com.bravavik.android.base.util.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popup laid over the whole activity window. Its content (getImplLayoutId) is inflated in the
 * constructor; onCreate runs once, on the first show.
 */
public class BasePopupView extends FrameLayout {
    private boolean showing = false;
    private boolean created = false;

    public BasePopupView(Context context) {
        super(context);
        // Clickable so touches on the overlay do not fall through to the activity; focusable so
        // requestFocus in show can take focus.
        setClickable(true);
        setFocusableInTouchMode(true);
        // Runs inside the constructor, so a subclass's getImplLayoutId cannot rely on its own
        // fields, which are not set yet.
        if (getImplLayoutId() != 0) {
            inflate(context, getImplLayoutId(), this);
        }
    }

    public int getImplLayoutId() {
        return 0;
    }

    public void onCreate() {
    }

    public void onShow() {
    }

    public void onDismiss() {
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing || !(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) {
            return this;
        }
        showing = true;
        if (!created) {
            created = true;
            onCreate();
        }
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // Added only when unparented, so a popup still in a hierarchy is not added twice.
        if (getParent() == null) {
            decorView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        requestFocus();
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
    }
}
