/*
 * Full-screen popup for the reward ad that takes over a caller's AdWebView and places it in
 * fl_ad_wrap, as AdActivityDialog does. Its back button always dismisses, never steps through web
 * history, and then hides itself. prepareShow is a flag stored for callers; it starts true and
 * nothing in this class reads it.
 */
package com.bravavik.android.nativead;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravavik.android.R;
import com.bravavik.android.base.util.xpopup.impl.FullScreenPopupView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 激励广告弹窗
 */
public class AdRewardDialog extends FullScreenPopupView {
    public static ChangeQuickRedirect changeQuickRedirect;
    AdWebView webView;
    ImageView backButton;
    /**
     * Starts true and changes only through setPrepareShow.
     */
    private boolean prepareShow = true;
    private Activity activity;

    public AdRewardDialog(@NonNull Activity activity, AdWebView adWebView) {
        super(activity);
        this.activity = activity;
        this.webView = adWebView;
        initViews();
    }

    public boolean isPrepareShow() {
        return this.prepareShow;
    }

    public void setPrepareShow(boolean prepareShow) {
        this.prepareShow = prepareShow;
    }

    public ImageView getBack() {
        return this.backButton;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.fox_tuia_ad_reward_dialog;
    }

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1826, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onCreate();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1827, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_ad_wrap);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1828, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AdRewardDialog.this.dismiss();
                    if (AdRewardDialog.this.backButton != null) {
                        // Once hidden, the button stays GONE on a later show unless a caller
                        // restores it through getBack.
                        AdRewardDialog.this.backButton.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Detaching the view from its old parent avoids the exception addView throws for a view
        // that already has one, but removeAllViews also clears that parent's other children. There
        // is no null check here, so adWebView must be non-null.
        if (this.webView.getParent() != null) {
            ((ViewGroup) this.webView.getParent()).removeAllViews();
        }
        this.webView.setId(R.id.ad_webView);
        frameLayout.addView(this.webView);
    }
}
