/*
 * Shows a floating ad in the bottom-right of its parent. requestAd sends the request, and a
 * successful response reaches bindAdData. For interaction type 3 it starts an image carousel;
 * otherwise it loads a single icon from the served URL or from a caller-supplied custom image. The
 * view stays GONE until content is ready. The icon's load callback then applies plush, full-screen
 * or plain sizing, reports an exposure and notifies mFoxListener. Taps on the icon or a carousel
 * item open FoxActivity with the ad URL and report a click once per bound ad, while update()
 * receives keyed messages and the activity reference that sendMessage uses.
 */
package com.bravavik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FoxWallView extends AdBase implements View.OnClickListener, AdObserver, Serializable {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the proxy reports a call as
     * supported, that method returns at once and none of its own body runs, with dpToPx returning
     * the proxy's result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView closeButton;
    private FoxImageView iconImage;
    private RelativeLayout adContainer;
    private FoxResponseBean.DataBean adData;
    private ImageView adImage;
    private ImageView plushImage;
    private FoxCycleViewPager cycleViewPager;

    /**
     * Plush size in dp from the plush_width and plush_height attributes, -1 when the attribute is
     * absent and 0 with the shape constructor; any value of 0 or less makes showPlush fall back to
     * width and height.
     */
    private int plushWidth;
    private int plushHeight;
    /**
     * Reset to false by each bindAdData and set by the first click, so only one click event is
     * reported per bound ad.
     */
    private boolean hasClicked = false;

    /**
     * Set by update() on the activity key and read by sendMessage; being weak, it does not keep
     * the opened activity alive after it closes.
     */
    private WeakReference<FoxActivity> activityRef;

    /**
     * View size in dp parsed from layout_width and layout_height, or WRAP_CONTENT (-2) when
     * nothing was parsed; each sizing method casts a value of 0 or less directly, so -2.0 becomes
     * WRAP_CONTENT.
     */
    private float width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private float height = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Taken from the constructor argument or from the wall_shape attribute, which defaults to 0.
     */
    private int wallShape;

    // 后台返回的交互方式
    private int interactiveType = -1;
    // 实际展示的交互方式
    private int actualInteractiveType = 0;
    /**
     * Kept from the last requestAd so bindAdData, onClick and reportEvent can use them after the
     * response arrives.
     */
    private int adSlotId;
    private String userId;

    /**
     * Random per instance; it keys this view in AdViewRegistry, is passed to FoxActivity, and is
     * the preference key under which onClick stores adSlotId.
     */
    private String uuid;

    /**
     * Application context, used when the carousel loads its remote images.
     */
    private Context appContext;
    // 自定义图片，有两种自定义图片，一个是Bitmap，一个是url
    private Bitmap customBitmap;
    /**
     * bindAdData prefers customBitmap when both are set, and uses either one only when the served
     * ad has sckId 0.
     */
    private String customImageUrl;

    /**
     * With this constructor width and height stay WRAP_CONTENT and the plush sizes stay 0, so the
     * container and all later sizing wrap their content.
     */
    public FoxWallView(Context context, int wallShape) {
        super(context);
        this.wallShape = wallShape;
        this.appContext = context.getApplicationContext();
        initView(context);
    }

    public FoxWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * readAttributes must run before initView, because initView sizes adContainer from the width
     * and height it parses.
     */
    public FoxWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.appContext = context.getApplicationContext();
        readAttributes(context, attrs, defStyleAttr);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, 2149, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Attributes missing from the layout fall back to the defaults given here: shape 0, plush
        // sizes -1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FoxWallView, defStyleAttr, 0);
        wallShape = typedArray.getInt(R.styleable.FoxWallView_wall_shape, 0);
        plushWidth = typedArray.getInt(R.styleable.FoxWallView_plush_width, -1);
        plushHeight = typedArray.getInt(R.styleable.FoxWallView_plush_height, -1);

        String heightStr = "";
        String widthStr = "";
        // Raw attribute names are scanned because layout_width and layout_height are not part of
        // the FoxWallView styleable; if a name repeats, the last value wins.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("layout_height".equals(attrs.getAttributeName(i))) {
                heightStr = attrs.getAttributeValue(i);
            } else if ("layout_width".equals(attrs.getAttributeName(i))) {
                widthStr = attrs.getAttributeValue(i);
            }
        }
        // 只有带dp单位的尺寸才解析，否则保持WRAP_CONTENT
        int widthEnd = widthStr.indexOf("d");
        int heightEnd = heightStr.indexOf("d");
        // Everything before the first 'd' is kept: "120dp" and "120dip" both give "120", while
        // "wrap_content" or "100px" contain no 'd' and leave the field at WRAP_CONTENT.
        String str_width = widthEnd >= 0 ? widthStr.substring(0, widthEnd) : "";
        String str_height = heightEnd >= 0 ? heightStr.substring(0, heightEnd) : "";
        // A value such as "@dimen/x" yields "@", which fails to parse; the error is reported and
        // the field keeps WRAP_CONTENT.
        if (!StringUtils.isEmpty(str_width)) {
            try {
                width = Float.parseFloat(str_width);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }

        if (!StringUtils.isEmpty(str_height)) {
            try {
                height = Float.parseFloat(str_height);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }

        // Recycled only after every read above, since the TypedArray must not be used once
        // recycled.
        typedArray.recycle();
    }

    private void initView(Context context) {

        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 2150, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Registration happens before inflation and pairs with the unregister in destroy, which
        // uses the same uuid.
        uuid = UUID.randomUUID().toString();
        AdViewRegistry.getInstance().register(uuid, this);
        // Inflates into this view itself, so contentView is this view and the lookups below search
        // its new children.
        View contentView = inflate(context, R.layout.fox_wall_view, this);

        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        adImage = (ImageView) contentView.findViewById(R.id.iv_ad);
        plushImage = (ImageView) contentView.findViewById(R.id.iv_plush);
        adContainer = (RelativeLayout) contentView.findViewById(R.id.rl_ad_container);
        iconImage = (FoxImageView) contentView.findViewById(R.id.iv_icon_image);
        cycleViewPager = (FoxCycleViewPager) contentView.findViewById(R.id.fox_cycle_vp);

        // Hidden until content is ready: the icon load callback or the carousel branch of
        // bindAdData makes it visible.
        setVisibility(View.GONE);


        // Pins the container to the parent's bottom-right; a parsed width of 120 dp becomes
        // dpToPx(120) pixels, otherwise WRAP_CONTENT is kept.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = width > 0 ? dpToPx(width) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = height > 0 ? dpToPx(height) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adContainer.setLayoutParams(layoutParams);

        // Icon taps go to this class's onClick, the same handler that carousel items forward to.
        iconImage.setOnClickListener(this);

        // 关闭广告按钮
        closeButton.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2170, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The view is hidden even when no listener is set; it is only hidden, not
                // destroyed, so a later request can show it again.
                if (null != mFoxListener) {
                    mFoxListener.onCloseClick();
                    FoxBaseLogUtils.d("FoxWallView——>onCloseClick");
                }
                setVisibility(View.GONE);
            }
        });

        // finish runs once the icon image has loaded and failed when it could not be loaded.
        iconImage.setLoadCallback(new FoxImageLoaderCalback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void finish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2171, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (null != iconImage) {
                        setVisibility(View.VISIBLE);
                    }
                    // Runs before reportEvent(0) so the exposure carries the actualInteractiveType
                    // chosen for this ad.
                    applyInteractiveType();
                    // 曝光
                    reportEvent(0);
                    if (null != mFoxListener) {
                        mFoxListener.onReceiveAd();
                        mFoxListener.onAdExposure();
                        FoxBaseLogUtils.d("FoxWallView——>onReceiveAd");
                        FoxBaseLogUtils.d("FoxWallView——>onAdExposure");
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void failed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2172, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Only the listener is told; the view stays GONE.
                if (null != mFoxListener) {
                    mFoxListener.onLoadFailed();
                    FoxBaseLogUtils.d("FoxWallView——>onLoadFailed");
                }
            }
        });

    }

    /**
     * Uses an empty userId, so bindAdData appends no userId to the activity URL.
     */
    public void loadAd(int adSlotId) {
        if (PatchProxy.proxy(new Object[]{new Integer(adSlotId)}, this, changeQuickRedirect, false, 2151, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.adSlotId = adSlotId;
        this.userId = "";
        requestAd(adSlotId, userId);
    }

    /**
     * requestAd stores adSlotId and userId itself, so nothing is assigned here.
     */
    public void loadAd(int adSlotId, String userId) {
        if (PatchProxy.proxy(new Object[]{new Integer(adSlotId), userId}, this, changeQuickRedirect, false, 2152, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }

        requestAd(adSlotId, userId);
    }

    // 释放动画资源，并且停止动画
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2153, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unregisters first, then releases the icon and nulls it; bindAdData and the other null
        // checks then skip the icon, and removeAllViews drops the inflated children from this
        // view.
        try {
            FoxBaseLogUtils.d("FoxWallView——>destroy");
            AdViewRegistry.getInstance().unregister(uuid, this);
            if (null != iconImage) {
                ViewUtils.clearAnimation(iconImage);
                iconImage.release(true);
                iconImage = null;
            }
            if (null != cycleViewPager) {
                cycleViewPager.stopAutoRotation();
            }
            ViewUtils.clearAnimation(plushImage);
            ViewUtils.clearAnimation(this);
            removeAllViews();
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2154, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Taps before any ad is bound do nothing, because adData is still null.
            if (null != adData) {
                if (null != mFoxListener) {
                    mFoxListener.onAdClick();
                }

                // Stores adSlotId as a string under the same uuid that is passed to FoxActivity
                // below.
                if (!StringUtils.isEmpty(uuid)) {
                    FoxBaseSPUtils.getInstance().setString(uuid, "" + adSlotId);
                }

                FoxBaseLogUtils.d("FoxWallView——>onAdClick:url——>" + adData.getActivityUrl());
                // The URL already carries any userId appended by bindAdData and is passed through
                // FoxUrlUtils.formatUrl before launch.
                FoxActivity.launchWithAdFrom(getContext(), uuid, FoxUrlUtils.formatUrl(adData.getActivityUrl()), FoxSDKType.FOX_WALL_VIEW.getCode());
                // onAdClick and FoxActivity.start run on every tap, but the click event is
                // reported once per bound ad. bindAdData resets hasClicked on both the icon and
                // carousel paths.
                if (!hasClicked) {
                    // 点击
                    reportEvent(1);
                    hasClicked = true;
                }
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    public void sendMessage(int code, String text) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), text}, this, changeQuickRedirect, false, 2155, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // activityRef is set only after update() receives the activity key; until then the
            // message is dropped.
            if (null != activityRef) {
                activityRef.get().sendMessageToBrowser(code, text);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            e.printStackTrace();
        }
    }

    @Override
    public void update(String key, Object value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 2156, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (StringUtils.isEmpty(key)) {
                return;
            }
            if (key.contains("key_ad_clos") && null != mFoxListener && value instanceof String) {
                mFoxListener.onAdActivityClose((String) value);
            }

            if (key.contains("key_ad_message")) {
                if (null != mFoxListener && value instanceof MessageData) {
                    mFoxListener.onAdMessage((MessageData) value);
                }
                return;
            }

            if (key.contains("key_activity_example")) {
                // A value that is not a FoxActivity throws ClassCastException here, which the
                // catch below reports.
                activityRef = new WeakReference<>((FoxActivity) value);
                return;
            }


        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    /**
     * An empty url returns before any request. Any url not starting with "http" is decoded as a
     * local file path into customBitmap, while http and https URLs are kept in customImageUrl for
     * bindAdData to load.
     */
    public void loadCustomImage(int adSlotId, String userId, String url) {
        if (PatchProxy.proxy(new Object[]{new Integer(adSlotId), userId, url}, this, changeQuickRedirect, false, 2157, new Class[]{Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http") && !url.startsWith("https")) {
            customBitmap = BitmapFactory.decodeFile(url);
        } else {
            customImageUrl = url;
        }
        requestAd(adSlotId, userId);
    }

    /**
     * The bitmap is shown only if the served ad has sckId 0.
     */
    public void loadCustomImage(int adSlotId, String userId, Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{new Integer(adSlotId), userId, bitmap}, this, changeQuickRedirect, false, 2158, new Class[]{Integer.TYPE, String.class, Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        customBitmap = bitmap;
        requestAd(adSlotId, userId);
    }

    public void loadCustomImage(int adSlotId, String userId, @DrawableRes int drawable) {
        if (PatchProxy.proxy(new Object[]{new Integer(adSlotId), userId, new Integer(drawable)}, this, changeQuickRedirect, false, 2159, new Class[]{Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Decoded with the application resources from AppContext, then handed on as a bitmap.
        Bitmap bitmapTemp = BitmapFactory.decodeResource(AppContext.getContext().getResources(), drawable);
        loadCustomImage(adSlotId, userId, bitmapTemp);
    }


    private void requestAd(int adSlotId, String userId) {
        if (PatchProxy.proxy(new Object[]{new Integer(adSlotId), userId}, this, changeQuickRedirect, false, 2160, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            this.adSlotId = adSlotId;
            this.userId = userId;
            // The stored counter starts at 1: the first request sends deviceSlotExpCount "1" and
            // saves 2, and the next sends "2" and saves 3. It grows on every request, whether or
            // not an ad is later shown.
            int expCount = FoxBaseSPUtils.getInstance().getInt("dobber_exposure_count", 1);
            FoxBaseSPUtils.getInstance().setInt("dobber_exposure_count", expCount + 1);
            // Clears animations and full-screen state left by the previous ad before hiding the
            // view for the new request.
            resetAdState();
            FoxBaseLogUtils.d("FoxWallView——>loadAdRequest->start");
            setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("deviceSlotExpCount", Integer.toString(expCount));
            params.put("slotAccessType", "0");
            params.put("slotSceneType", Integer.toString(FoxSDKType.FOX_WALL_VIEW.getCode()));
            // Only a successful response binds data; an error leaves the view hidden and goes only
            // to the superclass handling.
            loadAdRequest(adSlotId, userId, false, params, new ServingCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onServingDataCorrect(FoxResponseBean.DataBean dataBean) {
                    if (PatchProxy.proxy(new Object[]{dataBean}, this, changeQuickRedirect, false, 2173, new Class[]{FoxResponseBean.DataBean.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onServingDataCorrect(dataBean);
                    bindAdData(dataBean);
                }

                @Override
                public void onServingDataError(int errorCode, String errorMsg) {
                    if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorMsg}, this, changeQuickRedirect, false, 2174, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onServingDataError(errorCode, errorMsg);
                }
            });
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }


    private void bindAdData(FoxResponseBean.DataBean dataBean) {
        if (PatchProxy.proxy(new Object[]{dataBean}, this, changeQuickRedirect, false, 2161, new Class[]{FoxResponseBean.DataBean.class}, Void.TYPE).isSupported) {
            return;
        }
        adData = dataBean;
        interactiveType = dataBean.getTheoryInteractiveType();

        List<String> cycleUrls = dataBean.getImageUrlList();
        // Type 3 shows the carousel and makes the view visible at once, without waiting for
        // images; other types hide the carousel and wait for the icon load callback.
        if (this.interactiveType == 3) {
            int duration = dataBean.getIconPlayInterval();
            // The interval is in seconds: 5 becomes 5000 ms, and a negative value is clamped to 0.
            cycleViewPager.startAutoRotation(duration < 0 ? 0 : duration * 1000);
            setVisibility(View.VISIBLE);
            hasClicked = false;
            if (null != iconImage) {
                iconImage.setVisibility(View.GONE);
            }
            if (null != cycleViewPager) {
                cycleViewPager.setVisibility(View.VISIBLE);
                loadCycleImages(cycleUrls);
            }
        } else {
            if (null != cycleViewPager) {
                cycleViewPager.setVisibility(View.GONE);
            }
            // 拼接用户id到接口返回的url
            if (!StringUtils.isEmpty(userId)) {
                // "path?a=1" becomes "path?a=1&userId=u7", and "path" becomes "path?userId=u7";
                // the carousel branch appends no userId.
                if (adData.getActivityUrl().contains("?")) {

                    adData.setActivityUrl(adData.getActivityUrl() + "&userId=" + userId);
                } else {
                    adData.setActivityUrl(adData.getActivityUrl() + "?userId=" + userId);

                }
            }
            hasClicked = false;
            if (null != iconImage) {
                iconImage.setVisibility(View.VISIBLE);
                iconImage.setBackgroundDrawable(null);
                // sckId 0 marks an ad that uses the caller's custom image: the bitmap is
                // preferred, then the URL, and if neither was given the listener gets
                // INVALID_CUSTOM_IMAGE_URI and the view stays hidden.
                if (adData.getSckId() == 0) {
                    if (null != customBitmap) {
                        iconImage.setImageSrc(customBitmap);
                    } else if (!StringUtils.isEmpty(customImageUrl)) {
                        iconImage.loadImage(customImageUrl, R.drawable.default_image_background);
                    } else {
                        if (null != mFoxListener) {
                            mFoxListener.onFailedToReceiveAd(FoxSDKError.INVALID_CUSTOM_IMAGE_URI.getCode(), FoxSDKError.INVALID_CUSTOM_IMAGE_URI.getMessage());
                        }
                    }
                } else {
                    // With an empty server image URL nothing is loaded and the view stays GONE.
                    if (!TextUtils.isEmpty(dataBean.getImageUrl())) {
                        iconImage.loadImage(FoxUrlUtils.formatUrl(dataBean.getImageUrl()), R.drawable.default_image_background);
                    }
                }


            }
            // Close button and ad label visibility follow the served flags only on the icon
            // branch.
            if (null != closeButton) {
                closeButton.setVisibility(dataBean.isVisibleOfCloseButton() ? VISIBLE : GONE);
            }
            if (null != adImage) {
                adImage.setVisibility(dataBean.isVisibleOfIcon() ? VISIBLE : GONE);
            }
        }
        // Reported on both branches, using the activity URL after any userId append.
        AdReportUtils.reportServing(String.valueOf(adSlotId), adData.getActivityUrl(), FoxSDKType.FOX_WALL_VIEW.getCode());
    }


    private void resetAdState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2162, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Clears the static full-screen flag set by showFullScreen so it does not carry into
            // the next ad.
            ViewUtils.fullScreenMode = false;

            ViewUtils.clearAnimation(iconImage);
            ViewUtils.clearAnimation(plushImage);
            ViewUtils.animator.end();
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        // Kept outside the try, so the plush is hidden even if clearing an animation fails.
        plushImage.setVisibility(GONE);

    }

    private void applyInteractiveType() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2163, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Types 1, 2, -1 and 0 each set actualInteractiveType; any other value, including 3,
        // leaves it unchanged and applies no sizing.
        switch (interactiveType) {
            case 1:
                actualInteractiveType = 1;
                showPlush();
                break;
            case 2:
                actualInteractiveType = 2;
                showFullScreen();
                break;
            case -1:
            case 0:
                actualInteractiveType = 0;
                adjustSize();
                break;
        }
    }

    private void adjustSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2164, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // With no dp value the stored -2.0 casts to WRAP_CONTENT, the same rule used by showPlush
        // and showFullScreen.
        lp.width = width > 0 ? dpToPx(width) : (int) width;
        lp.height = height > 0 ? dpToPx(height) : (int) height;
        setLayoutParams(lp);
    }


    private void showPlush() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2165, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        plushImage.setImageResource(R.drawable.fox_dobber_plush01_icon);
        plushImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Plush size falls back from the plush attributes to the view size, with the height cut to
        // 70%: for a 60 by 60 dp view and no plush attributes, the plush is 60 dp wide and about
        // 42 dp tall.
        layoutParams.width = plushWidth > 0 ? dpToPx(plushWidth) : (width > 0 ? dpToPx(width) : (int) width);
        layoutParams.height = plushHeight > 0 ? dpToPx(plushHeight) : (height > 0 ? (int) (dpToPx(height) * 0.7) : (int) height);


        plushImage.setLayoutParams(layoutParams);
        plushImage.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams lp = getLayoutParams();
        if (null != lp) {

            // The whole view grows to 1.4 times its dp size, so 60 dp becomes 84 dp, leaving room
            // around the plush.
            lp.width = width > 0 ? dpToPx((float) (width * 1.4)) : (int) width;
            lp.height = height > 0 ? dpToPx((float) (height * 1.4)) : (int) height;

            setLayoutParams(lp);

        }
        // Passes 0.7 together with 72% of the plush's pixel width and 82% of its pixel height to
        // the scale animation.
        ViewUtils.startScaleAnimation(plushImage, 0.7f, layoutParams.width * 0.72f, layoutParams.height * 0.82f);
    }

    private void showFullScreen() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2166, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Static flag shared through ViewUtils; resetAdState clears it on the next request.
        ViewUtils.fullScreenMode = true;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width > 0 ? dpToPx(width) : (int) width;
        lp.height = height > 0 ? dpToPx(height) : (int) height;
        setLayoutParams(lp);

        // The view keeps its configured size here; only the icon animation marks the full-screen
        // mode.
        ViewUtils.startIconAnimation(iconImage, 0, null);
    }

    private void loadCycleImages(List<String> cycleUrls) {
        if (PatchProxy.proxy(new Object[]{cycleUrls}, this, changeQuickRedirect, false, 2167, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Set before loading so the exposure reported in onLoadSuccess carries type 3.
        actualInteractiveType = 3;

        // Carousel item taps reuse this view's onClick, so they launch the same ad URL and share
        // the once-per-ad click report.
        cycleViewPager.setOnItemClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2175, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                FoxWallView.this.onClick(v);
            }
        });
        cycleViewPager.loadRemoteImage(appContext, cycleUrls, new FoxCycleViewPager.LoadCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLoadSuccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2176, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // 曝光
                reportEvent(0);
                if (null != mFoxListener) {
                    mFoxListener.onReceiveAd();
                    mFoxListener.onAdExposure();
                }
            }

            @Override
            public void onLoadFailed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2177, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (null != mFoxListener) {
                    mFoxListener.onLoadFailed();
                }
            }
        });
    }

    /**
     * eventType 0 is sent for an exposure and 1 for a click, as the calls above mark. The report
     * reads the current adSlotId, adData and actualInteractiveType, so it must run after
     * bindAdData and after the interaction type is chosen.
     */
    private void reportEvent(int eventType) {
        if (PatchProxy.proxy(new Object[]{new Integer(eventType)}, this, changeQuickRedirect, false, 2168, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("slotAccessType", "0");
        params.put("actualInteractiveType", String.valueOf(actualInteractiveType));
        AdEventReporter.report(adSlotId, eventType, adData, params);
    }

    /**
     * When the proxy supplies a result it is returned as the pixel value; otherwise DensityUtils
     * converts the dp value using this view's context.
     */
    private int dpToPx(float dpValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(dpValue)}, this, changeQuickRedirect, false, 2169, new Class[]{Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return DensityUtils.dp2px(getContext(), dpValue);
    }

}
