/*
 * Offers two ways to unlock a resource: watching a rewarded video, or opening the subscription
 * screen. show binds the resource icon, displays the dialog and starts preloading the rewarded ad.
 * Tapping watch shows the ad if it is ready. Otherwise it records the tap so the load listener
 * shows the ad when it arrives, and it reloads first if the last load failed. When the video
 * finishes, the outer listener receives true and the dialog closes. Dismissal clears the outer
 * listener and the finished flag.
 */
package com.miritix.camera.android.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.livefilter.DbLiveFilterBean;
import com.miritix.camera.android.database.livefilter.LiveFilterInnerUtil;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.bumptech.glide.Glide;
import com.zyt.mediation.RewardAdLoadListener;
import com.zyt.mediation.RewardAdResponse;
import com.zyt.mediation.RewardAdShowListener;

import mobi.android.RewardAd;

public class ResourceLockAdDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private final Context mContext;
    private ImageView mResourceIcon;

    private boolean mIsAdLoaded;
    /**
     * True while a tap is waiting for an ad; repeat taps are ignored until onLoaded or onError
     * clears it.
     */
    private boolean mIsLoading;
    /**
     * Records that the user asked for the video, so a load that finishes afterwards shows it at
     * once.
     */
    private boolean isClick;
    private static final String RESOURCE_LOCK_AD = "ResourceLockAd";
    private IOuterListner mOuterListner;
    /**
     * Set when the video finishes, so onLoaded does not show another ad before onDismiss clears
     * it.
     */
    private boolean hasWatchOver;
    /**
     * Cleared before the initial load. A tap reloads only when this is set, so no second request
     * starts while the first is still in flight.
     */
    private boolean mLoadFailed;

    public ResourceLockAdDialog(@NonNull Context context) {
        super(context, R.style.gigGuideTheme);
        mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.resource_lock_dialog, null);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        initView(view);
    }

    private void initView(View view) {
        view.findViewById(R.id.close_img).setOnClickListener(this);
        view.findViewById(R.id.watch_video).setOnClickListener(this);
        view.findViewById(R.id.join_vip).setOnClickListener(this);
        mResourceIcon = (ImageView) view.findViewById(R.id.resource_icon);
    }

    /**
     * The dialog is shown before the rewarded ad load starts, so the preload runs while the user
     * reads the offer.
     */
    public void show(Context context, Object dataBean, IOuterListner outerLister) {
        TcAgents.setEvent(CameraApp.getApplication(), "adpage_attached_to_window_pv", RESOURCE_LOCK_AD, "05010");
        mOuterListner = outerLister;
        bindIconAndTextData(context, dataBean);
        show();
        mLoadFailed = false;
        RewardAd.loadAd("05010", mAdLoadListener);
    }

    private void bindIconAndTextData(Context context, Object dataBean) {

        if (dataBean instanceof DbStoreBean) {
            DbStoreBean storeBean = (DbStoreBean) dataBean;
            ResourceType resourceType = StoreConstant.getResourceType(storeBean.getPackageName());

            if (resourceType == ResourceType.FILTER) {
                Glide.with(context).load(storeBean.getEffectUrl()).into(mResourceIcon);
                // Store filters skip the entry event
                return;
            } else {
                // Non-filter store items load their preview URL.
                Glide.with(context).load(storeBean.getPreviewUrl()).into(mResourceIcon);
            }
        } else if (dataBean instanceof DbFilterBean) {
            DbFilterBean filterBean = (DbFilterBean) dataBean;
            // Filter beans build the icon Drawable from the plugin zip path and package name, and
            // Glide loads that Drawable directly.
            Drawable icon = FilterPluginHelper.getFilterIcon(CameraApp.getApplication()
                , filterBean.getZipPath()
                , filterBean.getPackageName());
            Glide.with(context).load(icon).into(mResourceIcon);

        } else if (dataBean instanceof DbLiveFilterBean) {

            // Live filters load the bundled icon found by package name; beans of any other type
            // keep the layout's icon.
            Glide.with(context).load(
                LiveFilterInnerUtil.INNER_UNDOWNLOAD_LIVE_FILTER_ICON
                    .get(((DbLiveFilterBean) dataBean).getPackageName()))
                .into(mResourceIcon);
        }
        TcAgents.setEvent(context, "VipDownloadEnt");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                dismiss();
                TcAgents.setEvent(mContext, "VipDownloadClose");
                break;
            case R.id.join_vip:
                SubscribeActivity.startActivity(mContext, 24);
                break;
            case R.id.watch_video:
                if (mIsLoading) {
                    return;
                }
                // If the ad is not ready but the first load is still pending, only the flags are
                // set, and onLoaded shows the ad when it arrives.
                if (RewardAd.isReady("05010")) {
                    showAd();
                    TcAgents.setEvent(mContext, "UnlockCli");
                } else {
                    mIsLoading = true;
                    isClick = true;
                    if (mLoadFailed) {
                        mLoadFailed = false;
                        RewardAd.loadAd("05010", mAdLoadListener);
                    }
                }
                break;
        }
    }

    private void showAd() {
        TcAgents.setEvent(CameraApp.getApplication(), "AdShow", "unlock_resource_ad");
        RewardAd.show("05010", mAdShowListener);
    }

    /**
     * On success the ad is shown only if the user has tapped watch, the dialog is still visible
     * and no video has finished this showing. On error the failure is recorded so the next tap
     * reloads.
     */
    private RewardAdLoadListener mAdLoadListener = new RewardAdLoadListener() {
        @Override
        public void onLoaded(String s, RewardAdResponse rewardAdResponse) {
            Loger.d("asdasdfaf", "  mAdLoadedListner  :  adLoaded");
            mIsAdLoaded = true;
            mIsLoading = false;
            if (isClick && ResourceLockAdDialog.this.isShowing() && !hasWatchOver) {
                showAd();
            }
        }

        @Override
        public void onError(String s, String msg) {
            Loger.d("adloader", "onError ： onError ： " + msg);
            mIsLoading = false;
            mLoadFailed = true;
        }
    };
    private RewardAdShowListener mAdShowListener = new RewardAdShowListener() {
        @Override
        public void onADShow(String slotId) {

        }

        @Override
        public void onADClick(String slotId) {
            Loger.d("adloader", "onClick ： onClick ： " + slotId);
            TcAgents.setEvent(mContext, "AdCli", "unlock_resource_ad");
        }

        // The unlock is reported and the dialog closed only while an outer listener is set. After
        // a dismissal nulls it, a late finish only logs. The boolean argument is not checked.
        @Override
        public void onADFinish(String s, boolean b) {
            if (mOuterListner != null) {
                hasWatchOver = true;
                mOuterListner.adLoadedCallback(true);
                dismiss();
            }
            Loger.d("adloader", "onFinish ： onFinish ： " + s);
        }

    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        mOuterListner = null;
        hasWatchOver = false;
        if (mContext instanceof HomeActivity) {
            ((HomeActivity) mContext).hideBottomUIMenu();
        }
    }
}
