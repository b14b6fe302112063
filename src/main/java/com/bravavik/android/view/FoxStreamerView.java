/*
 * Builds a banner ad view in code (the ad image, a close button and an ad badge), requests an ad
 * for a slot through the base class, and shows either the served image or an image the caller
 * supplies. Construction sets the size, creates the children, registers the view in AdViewRegistry
 * under a random key, and hides the view. A load call stores the slot and user and hides the view
 * again. On success, applyAdData stores the data, appends the user id to the landing URL and
 * starts the image load. The loader's finish callback shows the view and reports event 0, and a
 * tap on the image opens FoxActivity and reports event 1 once per served ad. update turns keyed
 * notifications into listener calls and keeps a weak reference to the activity that sendMessage
 * uses.
 */
package com.bravavik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravavik.android.R;
import com.bravavik.android.base.AppContext;
import com.bravavik.android.base.config.FoxSDKError;
import com.bravavik.android.base.config.FoxSDKType;
import com.bravavik.android.base.util.DensityUtils;
import com.bravavik.android.base.util.FoxBaseLogUtils;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.StringUtils;
import com.bravavik.android.base.util.ViewUtils;
import com.bravavik.android.base.util.crash.CrashReporter;
import com.bravavik.android.view.base.AdBase;
import com.bravavik.android.view.base.FoxSize;
import com.bravavik.android.view.bean.FoxResponseBean;
import com.bravavik.android.view.bean.MessageData;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.interfaces.FoxImageLoaderCalback;
import com.bravavik.android.view.interfaces.ServingCallback;
import com.bravavik.android.view.util.AdEventReporter;
import com.bravavik.android.view.util.AdObserver;
import com.bravavik.android.view.util.AdReportUtils;
import com.bravavik.android.view.util.AdViewRegistry;
import com.bravavik.android.view.util.FoxUrlUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Serves as the click listener for the ad image and, as an AdObserver, receives keyed
 * notifications through update.
 */
public class FoxStreamerView extends AdBase implements View.OnClickListener, AdObserver {
    private ImageView closeButton;
    private ImageView adIcon;
    /**
     * Set only in update for keys containing "key_activity_example". The weak reference does not
     * keep the activity alive.
     */
    private WeakReference<FoxActivity> activityRef;
    private Context appContext;
    private FoxImageView adImage;
    /**
     * Random UUID made in initViews. It is the registry key, the preferences key written on click,
     * and the key passed to FoxActivity.
     */
    private String viewKey;
    /**
     * Cleared in applyAdData, so each served ad reports at most one click.
     */
    private boolean clickReported = false;
    /**
     * Must be set before initViews, because both initViews and onMeasure divide by its width.
     */
    private FoxSize adSize;
    private FoxResponseBean.DataBean adData;
    private int slotId;
    private String userId;
    /**
     * 标识是否使用默认的图片
     */
    private boolean useDefaultImage = true;

    /**
     * Custom image sources, used only when the served data has sckId 0. The bitmap wins over the
     * URL, and neither is cleared between loads.
     */
    private Bitmap customBitmap;
    private String customImageUrl;

    public FoxStreamerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoxStreamerView(Context context, FoxSize adSize) {
        super(context);
        appContext = context.getApplicationContext();
        this.adSize = adSize;
        initViews(context);
    }

    public FoxStreamerView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        appContext = context.getApplicationContext();
        // Runs before initViews so that adSize is already chosen when the layout height is
        // computed.
        readAttributes(context, attrs, i);
        initViews(context);
    }

    public void sendMessage(int type, String msg) {
        try {
            // Messages reach the browser only after update has stored an activity.
            if (activityRef != null) {
                activityRef.get().sendMessageToBrowser(type, msg);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to follow the size's aspect ratio. For example, a width of 1080 with a
        // 640x150 size gives 1080*150/640 = 253 exactly.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) * adSize.getHeight() / adSize.getWidth()), MeasureSpec.EXACTLY));
    }

    /**
     * 加载网络广告请求
     */
    public void loadAd(final int slotId) {
        // requestAd stores the slot again, so this assignment is repeated.
        this.slotId = slotId;
        requestAd(slotId, "");
    }

    /**
     * 加载网络广告请求
     */
    public void loadAd(final int slotId, String userId) {

        requestAd(slotId, userId);
    }

    public void destroy() {
        //释放资源
        try {
            FoxBaseLogUtils.d("FoxStreamerView——>destroy");
            // Unregistering stops further update calls addressed to this view's key.
            AdViewRegistry.getInstance().unregister(viewKey, this);
            if (adImage != null) {
                ViewUtils.release(adImage);
                // After this, adImage is null, so a later applyAdData skips the image branch and
                // the serving report.
                adImage.release(true);
                adImage = null;
            }

            removeAllViews();
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Taps are ignored until ad data has arrived, and while the view is hidden or gone.
            if (adData != null && getVisibility() == View.VISIBLE) {

                if (mFoxListener != null) {
                    mFoxListener.onAdClick();
                }
                if (!StringUtils.isEmpty(viewKey)) {
                    // Records the slot id under this view's key before the activity opens.
                    FoxBaseSPUtils.getInstance().setString(viewKey, slotId + "");
                }
                FoxBaseLogUtils.d("FoxStreamerView——>onAdClick" + adData.getActivityUrl());
                //激活Activity
                FoxActivity.launchWithAdFrom(getContext(), viewKey, FoxUrlUtils.formatUrl(adData.getActivityUrl()), FoxSDKType.FOX_STREAMER_VIEW.getCode());
                // Later taps on the same ad still open the activity but do not report again.
                if (!clickReported) {
                    //上报数据
                    reportAdEvent(1);
                    clickReported = true;
                }
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();

        }
    }

    @Override
    public void update(String key, Object value) {
        try {
            // Keys are matched with contains, so any key holding one of the fragments triggers
            // that branch. Only the message branch returns early.
            if (StringUtils.isEmpty(key)) {
                return;
            }
        /*
            通知广播关闭当前的Activity
         */
            if (key.contains("key_ad_clos")) {
                if (mFoxListener != null) {
                    if (value instanceof String) {
                        mFoxListener.onAdActivityClose((String) value);
                    }
                }
            }
            /*
            MessageData消息
            */
            if (key.contains("key_ad_message")) {
                if (mFoxListener != null) {
                    if (value instanceof MessageData) {
                        mFoxListener.onAdMessage((MessageData) value);
                    }
                }
                return;
            }
            /*
            注册activityExample。
            */
            if (key.contains("key_activity_example")) {
                // A value that is not a FoxActivity throws ClassCastException, which the catch
                // below reports.
                activityRef = new WeakReference<FoxActivity>((FoxActivity) value);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }

    }

    /**
     * 使用本地URI路径加载图片
     */
    public void loadCustomImage(int slotId, String userId, String imageUri) {
        // The flag is cleared even when the URI is empty, in which case no request is made at all.
        useDefaultImage = false;
        if (StringUtils.isEmpty(imageUri)) {
            return;
        }
        // A value starting with "https" also starts with "http", so the first test covers both.
        // Anything else is read as a file path, and if decodeFile cannot decode it the bitmap
        // stays null.
        if (imageUri.startsWith("http") || imageUri.startsWith("https")) {
            customImageUrl = imageUri;
        } else {
            customBitmap = BitmapFactory.decodeFile(imageUri);
        }
        requestAd(slotId, userId);
    }

    /**
     * 使用bitmap加载
     */
    public void loadCustomImage(int slotId, String userId, Bitmap bitmap) {
        useDefaultImage = false;
        customBitmap = bitmap;
        requestAd(slotId, userId);
    }

    /**
     * 使用资源id加载
     */
    public void loadCustomImage(int slotId, String userId, @DrawableRes int drawableId) {
        // Decodes through the application context's resources, not the view's context.
        Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), drawableId);
        loadCustomImage(slotId, userId, bitmap);
    }

    private void requestAd(int slotId, String userId) {
        try {
            this.slotId = slotId;
            this.userId = userId;
            FoxBaseLogUtils.d("FoxStreamerView——>loadAdRequest->start");
            // The view stays hidden until the image loader's finish callback shows it.
            setVisibility(View.GONE);
            Map<String, String> param = new HashMap<>();
            // The same access type "0" is sent again with every event report.
            param.put("slotAccessType", "0");
            param.put("slotSceneType", Integer.toString(FoxSDKType.FOX_STREAMER_VIEW.getCode()));
            loadAdRequest(slotId, userId, false, param, new ServingCallback() {
                @Override
                public void onServingDataCorrect(FoxResponseBean.DataBean dataBean) {
                    super.onServingDataCorrect(dataBean);
                    applyAdData(dataBean);
                }

                @Override
                public void onServingDataError(int code, String msg) {
                    // Errors are only passed to the base callback, so the view stays hidden.
                    super.onServingDataError(code, msg);
                }
            });
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    private void applyAdData(FoxResponseBean.DataBean dataBean) {
        adData = dataBean;
        clickReported = false;
        // Appends the user id with the right separator. For example, "/page?b=1" with user "u7"
        // becomes "/page?b=1&userId=u7", and "/page" becomes "/page?userId=u7".
        if (!StringUtils.isEmpty(userId)) {
            if (dataBean.getActivityUrl().contains("?")) {
                adData.setActivityUrl(dataBean.getActivityUrl() + "&" + "userId=" + userId);
            } else {
                adData.setActivityUrl(dataBean.getActivityUrl() + "?" + "userId=" + userId);
            }
        }
        if (adImage != null) {
            // Shown as soon as data arrives, even before the image has loaded.
            setVisibility(View.VISIBLE);
            adImage.setVisibility(VISIBLE);
            // When sckId is 0, the served image URL is ignored and only a custom bitmap or custom
            // URL is shown.
            if(dataBean.getSckId() == 0){
                if (customBitmap != null) {

                    adImage.setImageSrc(customBitmap);
                } else {

                    if (!StringUtils.isEmpty(customImageUrl)) {
                        adImage.loadImage(customImageUrl, R.drawable.default_image_background);
                    } else {
                        // If no custom bitmap or URL is set, the listener gets
                        // INVALID_CUSTOM_IMAGE_URI and no image load starts, so finish never
                        // fires.
                        if (mFoxListener != null) {
                            mFoxListener.onFailedToReceiveAd(FoxSDKError.INVALID_CUSTOM_IMAGE_URI.getCode(), FoxSDKError.INVALID_CUSTOM_IMAGE_URI.getMessage());
                        }
                    }
                }
            }else {
                adImage.loadImage(FoxUrlUtils.formatUrl(dataBean.getImageUrl()), R.drawable.default_image_background);
            }
            //上报SDK请求广告Service
            AdReportUtils.reportServing(String.valueOf(slotId), adData.getActivityUrl(), FoxSDKType.FOX_STREAMER_VIEW.getCode());
        }
        if (closeButton != null) {
            // The served data decides whether the close button and the ad badge are shown.
            closeButton.setVisibility(dataBean.isVisibleOfCloseButton() ? VISIBLE : GONE);
        }
        if (adIcon != null) {
            adIcon.setVisibility(dataBean.isVisibleOfIcon() ? VISIBLE : GONE);
        }

    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FoxStreamerView, defStyleAttr, 0);
            if (typedArray != null) {
                // A missing attribute defaults to 1 (LANDER_TMBr), and any value other than 0 or 1
                // falls back to TMBr.
                switch (typedArray.getInt(R.styleable.FoxStreamerView_fox_size, 1)) {
                    case 0:
                        adSize = FoxSize.TMBr;
                        break;
                    case 1:
                        adSize = FoxSize.LANDER_TMBr;
                        break;
                    default:
                        adSize = FoxSize.TMBr;
                        break;
                }
                int widthDp = typedArray.getInt(R.styleable.FoxStreamerView_fox_width, 0);
                int heightDp = typedArray.getInt(R.styleable.FoxStreamerView_fox_height, 0);
                // An explicit width and height override the preset only when both are positive.
                // For example, 320 and 50 give a size labelled "320x50_mb".
                if (widthDp > 0 && heightDp > 0) {
                    adSize = new FoxSize(widthDp, heightDp, String.valueOf(widthDp) + "x" + String.valueOf(heightDp) + "_mb");
                }

                // Recycled only inside the null check, after all attributes have been read.
                typedArray.recycle();
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }

    }


    private void initViews(Context context) {
        // Children are created only when the view has none yet, but the view is hidden on every
        // call.
        if (getChildCount() == 0) {
            viewKey = UUID.randomUUID().toString();
            AdViewRegistry.getInstance().register(viewKey, this);
            closeButton = new ImageView(context);

            adIcon = new ImageView(context);
            adImage = new FoxImageView(context);
            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            int h;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wmw = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wmw.getDefaultDisplay().getMetrics(displayMetrics);
            // The height comes from the screen width, not the parent's width. For example, 720 px
            // with a 640x150 size gives 720*150/640 = 168.
            h = displayMetrics.widthPixels * adSize.getHeight() / adSize.getWidth();
            // These layout params fill the screen width at the computed height, whatever the
            // parent turns out to be.
            this.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels, h));


            RelativeLayout.LayoutParams adImageLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            addView(adImage, adImageLP);


            RelativeLayout.LayoutParams closeButtonLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeButtonLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            addView(closeButton, closeButtonLP);
            // The close icon gets 5 dp of padding on every side, which enlarges its touch area.
            int closeIconPadding = DensityUtils.dp2px(appContext, 5.0f);
            closeButton.setPadding(closeIconPadding, closeIconPadding, closeIconPadding, closeIconPadding);
            closeButton.setImageResource(R.drawable.fox_close);

            RelativeLayout.LayoutParams adIconLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adIconLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adIconLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            adIconLP.leftMargin = adIconLP.bottomMargin = DensityUtils.dp2px(appContext, 5.0f);
            addView(adIcon, adIconLP);
            adIcon.setImageResource(R.drawable.fox_ad_icon);

            // Only the image opens the ad. The close button and the badge do not.
            adImage.setOnClickListener(this);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFoxListener != null) {
                        mFoxListener.onCloseClick();
                        FoxBaseLogUtils.d("FoxStreamerView——>onCloseClick");
                    }
                    // Closing only hides the view; it keeps its registration and data until
                    // destroy.
                    FoxStreamerView.this.setVisibility(View.GONE);
                }
            });

            adImage.setLoadCallback(new FoxImageLoaderCalback() {
                @Override
                public void finish() {
                    // Every successful image load shows the view, and reports event 0 plus receive
                    // and exposure whenever ad data is present.
                    if (adImage != null) {
                        FoxStreamerView.this.setVisibility(View.VISIBLE);
                    }
                    if (adData != null) {
                        reportAdEvent(0);
                        if (mFoxListener != null) {
                            mFoxListener.onReceiveAd();
                            mFoxListener.onAdExposure();
                            FoxBaseLogUtils.d("FoxStreamerView——>onReceiveAd");
                            FoxBaseLogUtils.d("FoxStreamerView——>onAdExposure");
                        }
                    }


                }

                @Override
                public void failed() {
                    // A failed load only notifies the listener, and the view keeps its current
                    // visibility.
                    if (mFoxListener != null) {
                        mFoxListener.onLoadFailed();
                        FoxBaseLogUtils.d("FoxStreamerView——>onLoadFailed");
                    }
                }
            });
        }
        // Hidden until an ad's image loads successfully.
        setVisibility(View.GONE);
    }


    /**
     * 上报广告事件
     */
    private void reportAdEvent(int actionType) {
        // Event 0 is sent from the loader's finish callback and event 1 from the first tap on an
        // ad.
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("slotAccessType", "0");
        AdEventReporter.report(slotId, actionType, adData, map);
    }
}
