/*
 * Full-screen popup that hosts an AdWebView supplied by the caller, moving it into the fl_ad_wrap
 * frame at construction. The back button first walks back through web history and dismisses only
 * once no history is left. Each time the popup is shown, it reports event type 1 with its slot id
 * through StringUtils.reportEvent. Lifecycle and click methods go through PatchProxy first.
 */
package com.bravavik.android.nativead;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravavik.android.R;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.base.util.xpopup.impl.FullScreenPopupView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 落地页弹窗，承载广告 WebView
 */
public class AdActivityDialog extends FullScreenPopupView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity activity;
    public ImageView ivBack;
    private AdWebView webView;
    private String slotId;

    public ImageView getIvBack() {
        return ivBack;
    }

    /**
     * The fields are assigned before initViews because initViews reads webView when it attaches
     * the view and when it wires the back button.
     */
    public AdActivityDialog(@NonNull Activity activity, String slotId, AdWebView adWebView) {
        super(activity);
        this.webView = adWebView;
        this.activity = activity;
        this.slotId = slotId;
        initViews();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.fox_tuia_ad_activity_dialog;
    }

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1809, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onCreate();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1810, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.ivBack = (ImageView) findViewById(R.id.iv_back);
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1812, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null web view or an empty history closes the dialog instead, but only while it
                // is showing, so a repeated tap does not dismiss twice.
                if (AdActivityDialog.this.webView != null && AdActivityDialog.this.webView.canGoBack()) {
                    AdActivityDialog.this.webView.goBack();
                } else if (AdActivityDialog.this.isShow()) {
                    AdActivityDialog.this.dismiss();
                }
            }
        });
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_ad_wrap);
        if (this.webView != null) {
            // A view can have only one parent, and addView throws if it still has one. Detaching
            // it first lets the same AdWebView move between dialogs, but removeAllViews also
            // clears any other children of the old container.
            if (this.webView.getParent() != null) {
                ((ViewGroup) this.webView.getParent()).removeAllViews();
            }
            // The fixed id lets the view be found as R.id.ad_webView inside this dialog.
            this.webView.setId(R.id.ad_webView);
            frameLayout.addView(this.webView);
        }
    }

    @Override
    public void onShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1811, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onShow();
        // Runs after the base show handling and passes slotId through as it is, even when it is
        // null.
        StringUtils.reportEvent(1, this.slotId, null);
    }
}
