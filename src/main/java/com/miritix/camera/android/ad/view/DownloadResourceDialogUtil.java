/*
 * Shows a full-screen dialog that tracks a resource download while it loads and displays a native
 * ad, and tells the caller when it may proceed. showAdDialog builds the dialog, initView looks up
 * the views, bindDatas sets the icon and registers a download listener with the shared
 * DownloadManager, and loadAd requests the ad. The outer listener's adLoadedCallback(true) fires
 * at most once per showing. It comes from whichever happens first: the ad loads, the ad fails, or
 * the 1500 ms timer runs. Dismissal resets that guard, unregisters the download listener and stops
 * the loading animation.
 */
package com.miritix.camera.android.ad.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.arsticker.DbArStickerBean;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.livefilter.DbLiveFilterBean;
import com.miritix.camera.android.database.livefilter.LiveFilterInnerUtil;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.util.BitmapUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import mobi.android.NativeAd;
import mobi.android.base.NativeAdViewBinder;

public class DownloadResourceDialogUtil implements View.OnClickListener {
    private static final String TAG = "DownloadResourceDialogUtil";
    private AlertDialog mDownAdDialog;
    private ImageView mResouceIcon;
    private TextView mDownloadText;
    private ProgressBar mDownProgressBar;
    private LinearLayout mLoadingLayout;
    private LinearLayout mAdLayout;
    private ImageView mLoadingIcon;
    /**
     * Current ad listener; onDismiss nulls it, and the ad callbacks compare themselves against it
     * to drop results that arrive after the dialog has closed.
     */
    private NativerAdListener mListener;
    /**
     * Guards startDownloadResource so the outer callback runs once; onDismiss sets it back to
     * false for the next showing.
     */
    private boolean mHasCallback;
    private Context mContext;
    private AnimationDrawable mLoadingAnimationDrawable;
    private IOuterListner mOuterListner;
    /**
     * The exact instance registered with DownloadManager, kept so onDismiss can remove the same
     * object.
     */
    private IDownloadListener mDownloadListner;
    private TextView applyBtn;
    private static final String DOWNLOAD_RESOURCE = "DownloadResource";
    /**
     * Both animations are loaded lazily on first use and reset before each reuse.
     */
    private Animation mAnimationLeftOut;
    private Animation mAnimationRightIn;

    /**
     * The context must be an Activity, because createDownloadListner casts it. initView must run
     * before bindDatas and loadAd, because both write to the views it looks up.
     */
    public void showAdDialog(final Context context, Object dataBean, IOuterListner outerLister) {
        mContext = context;
        mOuterListner = outerLister;
        mDownAdDialog = new AlertDialog.Builder(context, R.style.ThemeNoBackground).create();
        // The back key dismisses the dialog, but a tap outside it does not.
        mDownAdDialog.setCancelable(true);
        mDownAdDialog.setCanceledOnTouchOutside(false);
        // Runs for every dismissal path: back key, close button and apply button. All per-showing
        // cleanup therefore lives here.
        mDownAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mListener = null;
                mHasCallback = false;
                if (mLoadingAnimationDrawable != null) {
                    mLoadingAnimationDrawable.stop();
                    mLoadingAnimationDrawable = null;
                }
                mOuterListner = null;
                if (mDownloadListner != null) {
                    DownloadManager.getInstance().removeDownloadListener(mDownloadListner);
                    mDownloadListner = null;
                }
                // After the dialog closes, HomeActivity.hideBottomUIMenu is called again when the
                // dialog's context is the home activity.
                if (context instanceof HomeActivity) {
                    ((HomeActivity) context).hideBottomUIMenu();
                }
            }
        });
        mDownAdDialog.show();
        // The content view and the MATCH_PARENT width and height are applied to the window after
        // show(), so the dialog fills the screen.
        Window window = mDownAdDialog.getWindow();
        window.setContentView(R.layout.download_ad_dialog);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        initView(window);

        bindDatas(context, dataBean);
        loadAd(context);
        TcAgents.setEvent(CameraApp.getApplication(), "adpage_attached_to_window_pv", DOWNLOAD_RESOURCE, "05006");
        // Fallback timer. If no ad callback has released the caller within 1500 ms and the dialog
        // is still showing, the caller is released now. If the ad loads later it is still shown,
        // but mHasCallback makes its startDownloadResource call a no-op.
        CameraApp.postDelayedRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDownAdDialog != null && mDownAdDialog.isShowing()) {
                    startDownloadResource();
                }
            }
        }, 1500);
    }

    private void initView(Window window) {
        mResouceIcon = (ImageView) window.findViewById(R.id.resource_icon);
        mDownloadText = (TextView) window.findViewById(R.id.downloading_text);
        mDownProgressBar = (ProgressBar) window.findViewById(R.id.download_progress);
        mLoadingLayout = (LinearLayout) window.findViewById(R.id.loading_layout);
        mLoadingIcon = (ImageView) window.findViewById(R.id.loading_img);
        mAdLayout = (LinearLayout) window.findViewById(R.id.ad_layout);
        applyBtn = (TextView) window.findViewById(R.id.apply_btn);

        // The loading layout stays visible with its frame animation until doAnimation swaps it for
        // the ad layout.
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingIcon.setImageResource(R.drawable.loading_animation);
        // The cast needs loading_animation to inflate as an AnimationDrawable; the reference is
        // kept so onDismiss can stop it.
        mLoadingAnimationDrawable = (AnimationDrawable) mLoadingIcon.getDrawable();
        mLoadingAnimationDrawable.start();

        window.findViewById(R.id.close_img).setOnClickListener(this);
        applyBtn.setOnClickListener(this);
    }

    private void bindDatas(Context context, Object dataBean) {
        bindIconData(context, dataBean);
        bindDownloadDatas(context, dataBean);
    }

    /**
     * Picks the resource type, download URL and package name by the bean's runtime class.
     * DbStoreBean is checked first and derives its type from the package name through
     * StoreConstant; each of the other four bean classes maps to one fixed ResourceType.
     */
    private void bindDownloadDatas(Context context, Object dataBean) {
        ResourceType resourceType = null;
        String downloadUrl = "";
        String pkgName = "";
        if (dataBean instanceof DbStoreBean) {
            resourceType = StoreConstant.getResourceType(((DbStoreBean) dataBean).getPackageName());
            downloadUrl = ((DbStoreBean) dataBean).getDownloadFileUrl();
            pkgName = ((DbStoreBean) dataBean).getPackageName();
        } else if (dataBean instanceof DbFilterBean) {
            resourceType = ResourceType.FILTER;
            downloadUrl = ((DbFilterBean) dataBean).getDownloadUrl();
            pkgName = ((DbFilterBean) dataBean).getPackageName();
        } else if (dataBean instanceof DbLiveFilterBean) {
            resourceType = ResourceType.LIVEFILTER;
            downloadUrl = ((DbLiveFilterBean) dataBean).getDownloadUrl();
            pkgName = ((DbLiveFilterBean) dataBean).getPackageName();
        } else if (dataBean instanceof DbArStickerBean) {
            resourceType = ResourceType.AR_STICKER;
            downloadUrl = ((DbArStickerBean) dataBean).getDownloadUrl();
            pkgName = ((DbArStickerBean) dataBean).getPackageName();
        } else if (dataBean instanceof DbStickerBean) {
            resourceType = ResourceType.NORMAL_STICKER;
            downloadUrl = ((DbStickerBean) dataBean).getDownloadUrl();
            pkgName = ((DbStickerBean) dataBean).getPackageName();
        }
        // The listener is created and stored in a field before registration, so the instance
        // registered here is the one onDismiss later removes.
        mDownloadListner = createDownloadListner(context);
        TcAgents.setEvent(mContext, "DownloadPageEnt", "" + resourceType.toInt());
        DownloadManager.getInstance()
                .addDownloadListener(resourceType, downloadUrl, pkgName, mDownloadListner);
        // The progress bar and the downloading text show immediately; the download listener later
        // replaces them with completion or failure text.
        mDownProgressBar.setVisibility(View.VISIBLE);
        mDownloadText.setText(R.string.downloading);
    }

    /**
     * Store beans load a remote image through Glide with 4 dp rounded corners and a placeholder,
     * then return early. For store filters the tab URL replaces the preview URL. Live filters look
     * up a bundled icon by package name. Other beans leave resId null, and the icon view keeps
     * what the layout gives it.
     */
    private void bindIconData(Context context, Object dataBean) {
        Integer resId = null;

        if (dataBean instanceof DbStoreBean) {
            RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 4));
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.drawable.store_default);
            String previewUrl = ((DbStoreBean) dataBean).getPreviewUrl();
            if (StoreConstant.getResourceType(((DbStoreBean) dataBean).getPackageName()) == ResourceType.FILTER) {
                previewUrl = ((DbStoreBean) dataBean).getTabUrl();
            }
            Glide.with(context)
                    .load(previewUrl)
                    .apply(options)
                    .into(mResouceIcon);
            return;
        } else if (dataBean instanceof DbFilterBean) {
            // Filters have no built-in icon here
        } else if (dataBean instanceof DbLiveFilterBean) {
            resId = LiveFilterInnerUtil.INNER_UNDOWNLOAD_LIVE_FILTER_ICON
                    .get(((DbLiveFilterBean) dataBean).getPackageName());
        }

        if (resId != null) {
            // Only bundled drawables reach this point; the bitmap is decoded on the calling thread
            // and rounded with radius 4 through BitmapUtil.
            Bitmap bp = BitmapFactory.decodeResource(CameraApp.getApplication().getResources(), resId);
            RoundedBitmapDrawable roundedDrawable = BitmapUtil.getRoundedDrawable(CameraApp.getApplication(), bp, 4);
            mResouceIcon.setImageDrawable(roundedDrawable);
        }
    }

    /**
     * The callbacks write straight to this dialog's views. They keep doing so until onDismiss
     * removes the listener from DownloadManager.
     */
    private IDownloadListener createDownloadListner(Context context) {
        return new NormalDowloadListener((Activity) context) {

            @Override
            public void progress(BaseDownloadTask task, int progress) {
                mDownProgressBar.setProgress(progress);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                mDownProgressBar.setVisibility(View.GONE);
                mDownloadText.setText(R.string.download_complete);
                // The apply button appears on completion only if a caller has already set an
                // OnApplyClickListener.
                if (onApplyClickListener != null) {
                    applyBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                mDownProgressBar.setVisibility(View.GONE);
                mDownloadText.setText(R.string.download_fail);
            }
        };
    }

    /**
     * Requests a native ad that is rendered into download_ad_layout. The binder maps each ad part
     * to a view id, and the call-to-action text doubles as the interactive view. Both the loaded
     * path and the error path end in startDownloadResource, so the caller is released either way.
     */
    private void loadAd(final Context context) {
        mListener = new NativerAdListener() {
            @Override
            public void onAdLoaded(String s, NativerAdResponse nativerAdResponse) {
                // 防止广告已经返回，用户已经关闭窗口的情况
                if (null == mDownAdDialog || mListener != this) {
                    return;
                }
                // The ad is rendered into mAdLayout before doAnimation makes that layout visible.
                nativerAdResponse.show(mAdLayout);
                doAnimation();
                startDownloadResource();
                Loger.d(TAG, "loadAd success  " + Thread.currentThread());
                TcAgents.setEvent(context, "AdShow", "resource_download_ad");
            }

            @Override
            public void onError(String s, String msg) {
                Loger.d(TAG, "loadAd onError: " + s + "-" + msg);
                if (null == mDownAdDialog || mListener != this) {
                    return;
                }
                startDownloadResource();
            }

            @Override
            public void onAdClicked(String s) {
                Loger.d(TAG, "loadAd clicked: " + s);
                TcAgents.setEvent(context, "AdCli", "resource_download_ad");
            }

            @Override
            public void onAdClosed(String s) {

            }
        };
        NativeAdViewBinder.Builder builder = new NativeAdViewBinder.Builder(context.getApplicationContext(),
                R.layout.download_ad_layout)
                .mediaId(R.id.nad_native_ad_media)
                .adChoicesImageId(R.id.nad_native_ad_choices_image)
                .iconImageId(R.id.nad_native_ad_icon_image)
                .titleTextId(R.id.nad_native_ad_title_text)
                .subtitleTextId(R.id.nad_native_ad_subtitle_text)
                .callToActionTextId(R.id.nad_native_ad_call_to_action_text)
                .interactiveViewId(R.id.nad_native_ad_call_to_action_text);
        final AdParam pAdParamv2 = AdParam.create().setNativeAdViewBinder(builder.build()).setSize(-1, -2).build();
        NativeAd.loadAd("05006", pAdParamv2, mListener);
        TcAgents.setEvent(context, "AdRequest", "resource_download_ad");
    }

    /**
     * Reports true to the outer listener once per showing; later calls in the same showing do
     * nothing. It issues no download request itself.
     */
    public void startDownloadResource() {
        if (!mHasCallback) {
            mHasCallback = true;
            if (mOuterListner != null) {
                mOuterListner.adLoadedCallback(true);
            }
        }
    }

    /**
     * Swaps the loading layout for the ad layout, using the cached left-out and right-in
     * animations.
     */
    private void doAnimation() {
        mLoadingLayout.startAnimation(getAnimationLeftOut());
        mLoadingLayout.setVisibility(View.GONE);
        mAdLayout.setVisibility(View.VISIBLE);
        mAdLayout.startAnimation(getAnimationRightIn());
    }

    /**
     * Loaded with mContext on first use, then reset on every call so a reused Animation starts
     * again from its beginning.
     */
    private Animation getAnimationLeftOut() {
        if (mAnimationLeftOut == null) {
            mAnimationLeftOut = AnimationUtils.loadAnimation(mContext, R.anim.left_out);
        }
        mAnimationLeftOut.reset();
        return mAnimationLeftOut;
    }

    public Animation getAnimationRightIn() {
        if (mAnimationRightIn == null) {
            mAnimationRightIn = AnimationUtils.loadAnimation(mContext, R.anim.right_in);
        }
        mAnimationRightIn.reset();
        return mAnimationRightIn;
    }

    /**
     * Returns null before showAdDialog has run, and after the close or apply button has dismissed
     * the dialog.
     */
    public AlertDialog getDailog() {
        return mDownAdDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                if (mDownAdDialog != null) {
                    mDownAdDialog.dismiss();
                    mDownAdDialog = null;
                }
                break;
            case R.id.apply_btn:
                if (mDownAdDialog != null) {
                    mDownAdDialog.dismiss();
                    mDownAdDialog = null;
                }
                if (onApplyClickListener != null) {
                    onApplyClickListener.onApplyClick();
                }
            default:
                break;
        }
    }

    /**
     * Read in two places: when a download completes, to decide whether to show the apply button,
     * and when that button is tapped.
     */
    OnApplyClickListener onApplyClickListener;

    public void setOnApplyClickListener(OnApplyClickListener onApplyClickListener) {
        this.onApplyClickListener = onApplyClickListener;
    }

    public interface OnApplyClickListener {
        void onApplyClick();
    }
}
