/*
 * Full-screen confirmation popup that only supplies its layout, fox_tuia_confirm_dialog, and
 * leaves creation to the base class after the PatchProxy check.
 */
package com.bravavik.android.nativead;

import com.bravavik.android.R;
import com.bravavik.android.base.util.xpopup.impl.FullScreenPopupView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 确认弹框
 */
public class AdConfirmDialog extends FullScreenPopupView {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getImplLayoutId() {
        return R.layout.fox_tuia_confirm_dialog;
    }

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1813, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onCreate();
    }

    /**
     * Protected, so it can only be built from this package or a subclass. It passes no context to
     * the base class.
     */
    protected AdConfirmDialog() {
        super(null);
    }
}
