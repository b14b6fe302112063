/*
 * Adds no behavior to BasePopupView; it fills the screen through the base class's match-parent
 * attachment.
 */
package com.bravavik.android.base.util.xpopup.impl;

import android.content.Context;

import com.bravavik.android.base.util.xpopup.core.BasePopupView;

/**
 * 全屏弹窗
 */
public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(Context context) {
        super(context);
    }
}
