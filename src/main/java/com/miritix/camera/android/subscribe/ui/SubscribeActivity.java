/*
 * Shows the subscription purchase screen: a monthly and a yearly option, a rolling banner or a
 * looping video at the top, and a continue button that starts a purchase of the selected SKU.
 * onCreate builds the views with default prices and the yearly option selected, then creates a
 * SubscribeController and calls setUp(); its ISetupListener callbacks later fill in real prices,
 * switch between the subscribed and unsubscribed layouts, and report purchase results. The fields
 * subType (SKU to buy), now_type (subscription state) and subsBeanMap (loaded SKU details) are
 * shared by the click handlers, the close path and those callbacks. Leaving the screen always goes
 * through dismissDialog, which may show a confirmation dialog before finish().
 */
package com.miritix.camera.android.subscribe.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.AppsFlyers;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.subscribe.core.ISetupListener;
import com.miritix.camera.android.subscribe.core.SubscribeController;
import com.miritix.camera.android.subscribe.core.SubscribeUtils;
import com.miritix.camera.android.subscribe.helper.SubscribeHelper;
import com.miritix.camera.android.subscribe.iab.SubsBean;
import com.miritix.camera.android.subscribe.view.SubBannerViewPager;
import com.miritix.camera.android.subscribe.view.SubConfirmDialog;
import com.miritix.camera.android.util.ButtonUtils;
import com.miritix.camera.android.util.DialogUtils;
import com.miritix.camera.android.util.PreferenceHelper;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Back and the close icon both route to dismissDialog, and the three option rows plus the continue
 * row are handled in the single onClick switch.
 */
public class SubscribeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SubscribeActivity";
    /**
     * Intent key for the entrance number, which onCreate stores in type and which picks the banner
     * set and the analytics label.
     */
    private static final String EXTRA_ENTRANCE = "extra_entrance";

    private SubscribeController subscribeController;

    private final static String DEFAULT_MONTH_SKU = "monthlyvip2599.apluscam";
    public static final String DEFAULT_MONTH_PRICE = "$25.99";
    private final static String DEFAULT_YEAR_SKU = "yearlyvip9588.apluscam";
    public static final String DEFAULT_YEAR_PRICE = "$95.88";

    /**
     * SKU that clickSub and clickSubDou pass to purchase; the row clicks switch it between the two
     * defaults, and dismissDialog and the VIP paths set it back to the yearly SKU.
     */
    private String subType = DEFAULT_YEAR_SKU;

    private TextView tvBtom;
    private TextView mTvDetail;
    private TextView mTvEffect;
    private TextView mTvFree;

    private LinearLayout mLlSub;
    private ImageView mArrow;

    private Animation rightAni;
    private Animation leftAni;

    private Activity mContext;
    private LinearLayout mLlYearSub;
    private LinearLayout mLlMonthSub;

    private TextView mTvTitle;
    private LinearLayout mTvTitle12Layout;

    private TextView mTvCont;
    private View mVExpand;
    /**
     * Subscription state taken from SubscribeUtils.isSubscribeType(): -1 when not a VIP or the
     * type is unrecognized, 1 or 0 otherwise; clickSub and onPurchaseSuccess pick their analytics
     * events and UI updates from it.
     */
    private int now_type = -1;
    private LinearLayout mLlSubed;
    private LinearLayout mLlUnSubed;
    /**
     * Null until onSubscribeDetailLoaded runs, so every reader checks for null and emptiness
     * before looking up a SKU.
     */
    private Map<String, SubsBean> subsBeanMap;
    private SubBannerViewPager viewpager;
    private VideoView mVideoView;
    /**
     * Filled once by initPager from one of the three banner arrays; an empty list means the video
     * is shown instead of the pager.
     */
    private ArrayList<Integer> imgList = new ArrayList<>();
    private int[] filterBannerList = {R.drawable.filter_banner_glitch, R.drawable.filter_banner_romance,
            R.drawable.filter_banner_star};
    private int[] arStickerBannerList = {R.drawable.arsticker_banner_01, R.drawable.arsticker_banner_02,
            R.drawable.arsticker_banner_03};
    private int[] stickerBannerList = {R.drawable.sticker_banner_01, R.drawable.filter_banner_04
            , R.drawable.sticker_banner_03};

    private TextView mTvmonPri;
    private TextView mTvmonTips;
    private ImageView mIvMonthCheck;
    /**
     * The four select and unselect drawables are loaded once and shared by both option rows, so
     * the month and year rows always use the same pair of images.
     */
    private Drawable mSelectBgDrawable;
    private Drawable mSelectDrawable;
    private Drawable mUnSelectDrawable;
    private Drawable mUnSelectBgDrawable;
    private ImageView mIvYearCheck;
    private TextView mTvYearTips;

    private ImageView mDiscountIv;
    private TextView mDiscountTv;
    private TextView mTvYearTil;
    /**
     * Entrance number read from the intent, defaulting to 0, which falls through to the video
     * branch in initPager.
     */
    private int type;
    private ProgressDialog progressDialog;
    //是否展示带有AR贴纸入口的页面
    private boolean isUseARStickerAndFilter;

    /**
     * The order matters: every view and drawable must be bound before setMonthLayoutState and
     * setYearLayoutState run, and mContext must be set before setDetail and the controller use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subject_layout);

        type = getIntent().getIntExtra(EXTRA_ENTRANCE, 0);
        mLlSub = (LinearLayout) findViewById(R.id.ll_sub);
        mLlSub.setOnClickListener(this);

        mArrow = (ImageView) findViewById(R.id.iv_sub_arrow);
        mTvEffect = (TextView) findViewById(R.id.tv_effect);
        mTvDetail = (TextView) findViewById(R.id.tv_detail);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle12Layout = (LinearLayout) findViewById(R.id.title_layout);
        viewpager = (SubBannerViewPager) findViewById(R.id.sub_viewpager);

        setVpPan(viewpager);

        findViewById(R.id.ll_sub).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        mLlMonthSub = (LinearLayout) findViewById(R.id.ll_month);
        mLlYearSub = (LinearLayout) findViewById(R.id.ll_year);
        mLlYearSub.setOnClickListener(this);
        mLlMonthSub.setOnClickListener(this);

        mIvMonthCheck = (ImageView) findViewById(R.id.imv_month_check);
        mTvmonPri = (TextView) findViewById(R.id.tv_month_price);
        mTvmonTips = (TextView) findViewById(R.id.tv_month_tips);
        mIvYearCheck = (ImageView) findViewById(R.id.imv_year_check);
        mTvYearTips = (TextView) findViewById(R.id.tv_year_tips);
        mTvYearTil = (TextView) findViewById(R.id.tv_year_title);

        mLlSubed = (LinearLayout) findViewById(R.id.ll_subed);
        mLlUnSubed = (LinearLayout) findViewById(R.id.ll_unsub);
        mVExpand = findViewById(R.id.vv_expand);
        mTvCont = (TextView) findViewById(R.id.tv_cont);
        mVideoView = (VideoView) findViewById(R.id.video_view);

        mDiscountTv = (TextView) findViewById(R.id.discount_tv);
        // Adds the strike-through flag while keeping the paint's existing flags, so the discount
        // text is drawn crossed out whenever it is visible.
        mDiscountTv.getPaint().setFlags(mDiscountTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mDiscountIv = (ImageView) findViewById(R.id.sub_discount_iv);

        mSelectBgDrawable = CameraApp.getApplication().getResources().getDrawable(R.drawable.subscride_month_or_year_bg);
        mUnSelectBgDrawable = CameraApp.getApplication().getResources().getDrawable(R.drawable
                .subscride_month_or_year_bg_unenable);
        mSelectDrawable = CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_sub_checked);
        mUnSelectDrawable = CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_sub_unchecked);
        subType = DEFAULT_YEAR_SKU;
        // The video is sized and given its source here for every entrance; initPager hides it
        // again when a banner list is used.
        setVideoParams();
        setupVideo();
        mContext = this;
        // Starts with default prices and the yearly row selected, so the screen is usable before
        // the SKU details arrive and refleshPrice replaces the prices.
        setMonthLayoutState(false, DEFAULT_MONTH_PRICE);
        setYearLayoutState(true, DEFAULT_YEAR_PRICE, DEFAULT_MONTH_PRICE);//默认是年订阅
        mTvCont.setText(R.string.sub_continue);
        setDetail();

        // The listener's callbacks touch views and mContext, so they are written to be safe after
        // the activity starts finishing; the toasts check isFinishing first.
        subscribeController = new SubscribeController(mContext, new ISetupListener() {

            @Override
            public void onSetupFinished(boolean result) {
                Loger.d(TAG, "onSetupFinished");
                // Setup failure only shows a toast; the screen stays open and a later purchase
                // call can still report failure through clickSub.
                if (!result) {
                    if (mContext != null && !mContext.isFinishing()) {
                        Toast.makeText(mContext, CameraApp.getApplication().
                                getText(R.string.sub_google_play_init_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onPurchaseSuccess(String sku, boolean result) {
                Loger.d(TAG, "onPurchaseSuccess");
                // A first purchase (-1) logs the success events and re-runs setIsVip so the layout
                // switches to the subscribed state; an extension (1) hides the continue row and
                // moves now_type to 0, matching the state setIsVip gives type 0.
                if (now_type == -1) {
                    TcAgents.setEvent(mContext, "SubscribeSucc", type + "&&" + SubscribeUtils.getTypeforSub
                            ());
                    AppsFlyers.trackEvent(mContext, "SubscribeSucc", type + "&&" + SubscribeUtils.getSku());
                    setIsVip(VipHelper.isSVip());
                } else if (now_type == 1) {
                    TcAgents.setEvent(mContext, "SubscribeExtendSucc");
                    AppsFlyers.trackEvent(mContext, "SubscribeExtendSucc");
                    // Looks up the price of the first yearly SKU from the loaded details, falling
                    // back to an empty string when either the list or the map is missing.
                    List<String> yearType = SubscribeHelper.getInstance().getYearSubscribe();
                    String price = "";
                    if (yearType != null && yearType.size() > 0) {
                        String skuId = yearType.get(0);
                        if (subsBeanMap != null && subsBeanMap.size() > 0) {
                            SubsBean subsBean = subsBeanMap.get(skuId);
                            if (subsBean != null) price = subsBean.getPrice();
                        }
                    }
                    mLlSub.setVisibility(View.INVISIBLE);
                    now_type = 0;
                }
                if (mContext != null && !mContext.isFinishing()) {
                    Toast.makeText(mContext, CameraApp.getApplication().getText(R.string.sub_paly_Success), Toast
                            .LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPurchaseFailed(String sku) {
                Loger.d(TAG, "onPurchaseFailed");
                if (mContext != null && !mContext.isFinishing()) {
                    Toast.makeText(mContext, CameraApp.getApplication().getText(R.string.sub_play_Failed), Toast
                            .LENGTH_SHORT).show();
                }

            }

            @Override
            public void onSubscribeDetailLoaded(Map<String, SubsBean> skusDetails) {
                // Kept for later use by setIsVip, dismissDialog and onPurchaseSuccess, which
                // cannot look up prices before this callback.
                subsBeanMap = skusDetails;

                // A VIP sees the subscribed layout and the retitled header; a non-VIP gets the
                // real store prices shown on the two option rows.
                if (VipHelper.isSVip()) {
                    mLlSubed.setVisibility(View.VISIBLE);
                    mLlUnSubed.setVisibility(View.GONE);
                    resetSubedTitleLayout();
                    setUi(VipHelper.isSVip());
                } else {
                    refleshPrice(skusDetails);
                    mLlSubed.setVisibility(View.GONE);
                    mLlUnSubed.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNeedWaitScreenChanged(boolean needWait) {
                // Any Throwable from showing or dismissing the dialog is swallowed, so a dialog
                // call made while the window is going away does not crash the screen.
                try {

                    if (needWait) {
                        // The progress dialog is created once and reused; later requests only call
                        // show() when it is hidden, so repeated wait signals never stack dialogs.
                        if (progressDialog == null)
                            progressDialog = DialogUtils.showConmonProgressDialog(mContext, true, false);
                        else if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }


                    } else {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                    }
                } catch (Throwable e) {
                }
            }

        }, 0);
        // setUp is called after the controller exists so that its callbacks, which read fields set
        // above, find every view bound.
        subscribeController.setUp();

        // Sets the arrow animation or the subscribed layout from the current VIP flag straight
        // away, before any details load.
        setIsVip(VipHelper.isSVip());
        initPager();
        // When the two-resource flag is set, page-show events are logged under both "8" and "10"
        // instead of the entrance number.
        isUseARStickerAndFilter = getIntent().getBooleanExtra(EXTRA_IS_USE_TWO_RESOURCE, false);
        if (isUseARStickerAndFilter) {
            TcAgents.setEvent(this, "SubscribePageShow", "8");
            TcAgents.setEvent(this, "SubscribePageShow", "10");
            AppsFlyers.trackEvent(this, "SubscribePageShow", "8");
            AppsFlyers.trackEvent(this, "SubscribePageShow", "10");
        } else {
            TcAgents.setEvent(this, "SubscribePageShow", type + "");
            AppsFlyers.trackEvent(this, "SubscribePageShow", type + "");
        }

    }

    /**
     * Entrances 1, 4, 6, 9 and 10 get the filter banners, 3 and 8 the AR sticker banners, and 2,
     * 5, 7 and 13 the sticker banners; e.g. entrance 8 fills imgList with the three AR sticker
     * images, so the pager is shown and the video hidden.
     */
    private void initPager() {

        // banner images depend on the entrance type; other entrances show the video
        if (type == 1 || type == 4 || type == 9 || type == 10 || type == 6) {
            getImageList(filterBannerList);
        } else if (type == 3 || type == 8) {
            getImageList(arStickerBannerList);
        } else if (type == 2 || type == 5 || type == 7 || type == 13) {
            getImageList(stickerBannerList);
        } else {
            viewpager.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            setVideoParams();
            setupVideo();

        }
        // Only a non-empty list starts the pager, so the video branch above is left as it is.
        if (imgList.size() > 0) {
            viewpager.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            viewpager.setImages(mContext, imgList, R.layout.item_cycle_pager,
                    onItemInitLisenter, 6);
            viewpager.startRoll(3000);
        }

    }

    /**
     * Appends to the imgList field rather than a new list, so each call adds its three ids after
     * whatever is already there; initPager calls it at most once.
     */
    private ArrayList<Integer> getImageList(int[] imgs) {
        for (int i = 0; i < imgs.length; i++) {
            imgList.add(imgs[i]);
        }
        return imgList;
    }

    /**
     * Binds banner pages: the image view's tag holds the resource id as a string, and the image is
     * set only when the tag is missing or differs, so a reused page that already shows the right
     * picture is not reloaded.
     */
    SubBannerViewPager.OnItemInitLisenter onItemInitLisenter = new SubBannerViewPager.OnItemInitLisenter() {
        @Override
        public void initItemView(View itemView, int position) {
            ImageView ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            Object tagO = ivImg.getTag();

            if (tagO != null && TextUtils.equals((String) tagO, "" + imgList.get(position)));
            else {
                ivImg.setImageResource(imgList.get(position));
                ivImg.setTag("" + imgList.get(position));
            }
        }

        @Override
        public void onItemClick(int pos) {

        }

        @Override
        public void onItemVisible(int pos) {


        }
    };

    /**
     * Prices come from the fixed default SKU keys, and each row is updated only when the helper's
     * month or year list is non-empty and the map holds that key; otherwise the default price text
     * stays.
     */
    private void refleshPrice(Map<String, SubsBean> skusDetails) {
        List<String> monthTag = SubscribeHelper.getInstance().getMonthSubscribe();
        SubsBean subsBean;
        String type;
        String mounthPrice = "";
        if (monthTag != null && monthTag.size() > 0) {
            type = DEFAULT_MONTH_SKU;
            subsBean = skusDetails.get(type);
            if (subsBean != null) {
                mounthPrice = subsBean.getPrice();
                // Both rows are re-rendered with the yearly row selected, the same selection
                // onCreate shows.
                setMonthLayoutState(false, subsBean.getPrice());

            }
        }

        List<String> yearTag = SubscribeHelper.getInstance().getYearSubscribe();
        if (yearTag != null && yearTag.size() > 0) {
            type = DEFAULT_YEAR_SKU;
            subsBean = skusDetails.get(type);
            if (subsBean != null) {
                setYearLayoutState(true, subsBean.getPrice(), mounthPrice);
            }
        }

    }

    /**
     * Height is the screen width times 0.618055556; e.g. a width of 1080 gives 667.5, cast down to
     * 667 pixels, with the width matching the parent.
     */
    private void setVpPan(View vp) {
        int screeW = ScreenUtil.SCREEN_REAL_WIDTH;

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (ViewGroup.LayoutParams
                .MATCH_PARENT), (int) (screeW * 0.618055556f));

        vp.setLayoutParams(linearParams);

    }

    /**
     * Each line is built by inserting a highlight string into a format string, then finding the
     * first occurrence of that string with indexOf and styling just that range with style_free;
     * the inserted text must appear in the formatted result for the span range to be valid.
     */
    private void setDetail() {
        String centerStr = CameraApp.getApplication().getResources().getString(R.string.sub_detail_one);
        String content = CameraApp.getApplication().getResources().getString(R.string.sub_detail_one_center);
        String str1 = String.format(centerStr, content);
        SpannableString span = new SpannableString(str1);
        int index = str1.indexOf(content);
        span.setSpan(new TextAppearanceSpan(mContext, R.style.style_free), index, index + content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvEffect.setText(span);

        centerStr = CameraApp.getApplication().getResources().getString(R.string.sub_detail_two_center);
        str1 = CameraApp.getApplication().getResources().getString(R.string.sub_detail_two_left, centerStr);
        index = str1.indexOf(centerStr);
        span = new SpannableString(str1);
        span.setSpan(new TextAppearanceSpan(mContext, R.style.style_free), index, index + centerStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvDetail.setText(span);

    }

    /**
     * Non-VIPs get the ping-pong arrow animation; a VIP is split by subscription type: type 1
     * shows the extend text and subscribed layout and stops the arrow, type 0 hides the continue
     * row, and any other type is treated like a non-VIP.
     */
    private void setIsVip(boolean isVip) {
        if (!isVip) {
            startLeft();
        } else {
            int type = SubscribeUtils.isSubscribeType();
            now_type = type;
            if (type == 1) {
                resetSubedTitleLayout();
                mTvCont.setText(CameraApp.getApplication().getText(R.string.sub_extend));
                mVExpand.setVisibility(View.VISIBLE);

                // The yearly SKU is chosen for an extension only when details have loaded and the
                // helper has a yearly list; otherwise subType keeps its current value.
                if (subsBeanMap != null && subsBeanMap.size() > 0) {
                    List<String> yearTag = SubscribeHelper.getInstance().getYearSubscribe();
                    if (yearTag != null && yearTag.size() > 0) {
                        subType = DEFAULT_YEAR_SKU;
                    }
                }

                mLlSubed.setVisibility(View.VISIBLE);
                mLlUnSubed.setVisibility(View.GONE);
                mArrow.clearAnimation();
                mArrow.setVisibility(View.GONE);
                now_type = 1;

            } else if (type == 0) {
                mVExpand.setVisibility(View.VISIBLE);
                mLlSub.setVisibility(View.INVISIBLE);
                mArrow.clearAnimation();
                now_type = 0;
            } else {
                now_type = -1;
                startLeft();
            }
        }
    }

    /**
     * Called after details load, it repeats the text and visibility part of setIsVip for a VIP
     * without changing now_type or the layout switch; for a non-VIP it restores the continue row
     * and the arrow animation.
     */
    private void setUi(boolean isVip) {
        if (isVip) {
            int type = SubscribeUtils.isSubscribeType();
            if (type == 1) {
                mTvCont.setText(CameraApp.getApplication().getText(R.string.sub_extend));
                mVExpand.setVisibility(View.VISIBLE);
                List<String> yearTag = SubscribeHelper.getInstance().getYearSubscribe();
                if (yearTag != null && yearTag.size() > 0) {
                    subType = DEFAULT_YEAR_SKU;
                }
                mArrow.setVisibility(View.GONE);

            } else if (type == 0) {
                mVExpand.setVisibility(View.VISIBLE);
                mLlSub.setVisibility(View.INVISIBLE);
                mArrow.clearAnimation();

            }
        } else {
            mVExpand.setVisibility(View.GONE);
            mLlSub.setVisibility(View.VISIBLE);
            startLeft();
        }
    }

    /**
     * super is not called, so back never finishes the screen directly; dismissDialog decides
     * between the confirmation dialog and finish().
     */
    @Override
    public void onBackPressed() {
        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view id within the helper's window are dropped, so one tap
        // cannot start two purchases.
        if (ButtonUtils.isFastDoubleClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.ll_sub:
                clickSub();
                break;

            case R.id.iv_close:
                dismissDialog();
                break;
            case R.id.ll_month:
                // An empty price leaves the existing price text in place, because the layout-state
                // methods only set text for a non-empty price; only the selection visuals change.
                setMonthLayoutState(true, "");
                setYearLayoutState(false, "", "");
                subType = DEFAULT_MONTH_SKU;
                break;
            case R.id.ll_year:
                setYearLayoutState(true, "", "");
                setMonthLayoutState(false, "");
                subType = DEFAULT_YEAR_SKU;
                break;
        }
    }

    /**
     * The confirmation dialog is used only when the "isSecond_confirm" preference is true, the
     * user is not a VIP, the helper has a yearly list and the yearly SKU details are loaded; every
     * other case finishes at once.
     */
    private void dismissDialog() {
        boolean isVipConfirmShow = PreferenceHelper.getBoolean(CameraApp.getApplication(), "isSecond_confirm", false);
        if (isVipConfirmShow && !VipHelper.isSVip()) {
            final SubConfirmDialog subConfirmDialog = new SubConfirmDialog(this);
            // Choosing the free trial buys subType, which is forced to the yearly SKU below,
            // whatever row was selected; dismissing the dialog finishes the activity.
            subConfirmDialog.setOnFreeTrialClickListener(new SubConfirmDialog.OnFreeTrialClickListener() {
                @Override
                public void onFreeTrial() {
                    clickSubDou();
                }

                @Override
                public void onDismissSubDiaolg() {
                    finish();
                }
            });

            List<String> yearTag = SubscribeHelper.getInstance().getYearSubscribe();
            if (yearTag != null && yearTag.size() > 0) {
                subType = DEFAULT_YEAR_SKU;
                if (subsBeanMap != null && subsBeanMap.size() > 0) {
                    SubsBean subsBean = subsBeanMap.get(subType);
                    if (subsBean != null) {
                        // The dialog is given the yearly SKU's trial period and price plus the
                        // entrance number.
                        subConfirmDialog.setUI(subsBean.getFreeTrialPeriod(),subsBean.getPrice(), type);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The purchase is started first and the click event logged afterwards from now_type: 1 logs an
     * extend click, -1 logs a continue click with the entrance and the chosen SKU, and 0 logs
     * nothing; a false result only shows a toast.
     */
    private void clickSub() {
        boolean isSuc = subscribeController.purchase(subType);
        if (now_type == 1) {
            TcAgents.setEvent(mContext, "SubscribeExtendCli");
            AppsFlyers.trackEvent(mContext, "SubscribeExtendCli");
        } else if (now_type == -1) {//未订阅
            TcAgents.setEvent(this, "SubscribeContinueCli", type + "&&" + SubscribeUtils.getTypeforSub(SubscribeUtils
                    .getSubType(subType)));
            AppsFlyers.trackEvent(this, "SubscribeContinueCli", type + "&&" + subType);
        }
        if (!isSuc) {
            Toast.makeText(mContext, CameraApp.getApplication().
                    getText(R.string.sub_google_play_init_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same purchase path as clickSub but with no analytics, used from the confirmation dialog.
     */
    private void clickSubDou() {
        boolean isSuc = subscribeController.purchase(subType);
        if (!isSuc) {
            Toast.makeText(mContext, CameraApp.getApplication().
                    getText(R.string.sub_google_play_init_fail), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Releases the controller, stops the banner roll and stops the video; nulling mVideoView makes
     * the later null checks in onPause and onResume skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribeController != null) {
            subscribeController.dispose();
        }
        if (viewpager != null) {
            viewpager.stopRoll();
        }
        if (mVideoView != null){
            mVideoView.stopPlayback();
            mVideoView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The controller gets the first chance at the result so the purchase flow can finish;
        // nothing else is done with it here.
        if (subscribeController != null && subscribeController.handleActivityResult
                (requestCode, resultCode, data)) return;
    }

    /**
     * The arrow runs as a ping-pong: each animation's end starts the other, clearAnimation first
     * drops whatever animation is running, and the two Animation objects are loaded once and
     * reused.
     */
    private void startLeft() {
        mArrow.clearAnimation();
        if (leftAni == null) {
            leftAni = AnimationUtils.loadAnimation(this, R.anim.arrow_left_ani);
        }
        mArrow.startAnimation(leftAni);
        leftAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startRight();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Mirror of startLeft; its end listener calls startLeft, which keeps the loop going.
     */
    private void startRight() {
        mArrow.clearAnimation();
        if (rightAni == null) {
            rightAni = AnimationUtils.loadAnimation(this, R.anim.arrow_right_ani);
        }
        mArrow.startAnimation(rightAni);
        rightAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startLeft();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Width is the full screen width and height is 25/36 of it; e.g. 1080 gives 25 * 1080 / 36 =
     * 750 pixels, using integer division.
     */
    private void setVideoParams() {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
        linearParams.width = ScreenUtil.SCREEN_REAL_WIDTH;
        linearParams.height = 25 * ScreenUtil.SCREEN_REAL_WIDTH / 36;
        mVideoView.setLayoutParams(linearParams);
    }

    private void setupVideo() {
        // Playback begins only once the player is prepared, since starting before preparation has
        // nothing to play.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }
        });
        //循环播放
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // The first completion restarts the player and turns looping on, so later repeats come
            // from the player itself.
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        try {
            // Builds an android.resource URI from the package name and the raw resource id; any
            // parse or set failure is only printed and the view stays empty.
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + R.raw.sub_video_old);
            mVideoView.setVideoURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for the subscribed state: it switches the title text and hides the title block beneath
     * it.
     */
    private void resetSubedTitleLayout() {
        mTvTitle.setText(CameraApp.getApplication().getText(R.string.sub_issub_title));
        mTvTitle12Layout.setVisibility(View.GONE);
    }


    /**
     * 设置年订阅UI
     *
     * @param isSelect    是否选择
     * @param yearPrice   年订阅价格
     * @param mounthPrice 月订阅价格
     */
    private void setYearLayoutState(boolean isSelect, String yearPrice, String mounthPrice) {

        // The tips line is shown only for the selected row, and the background, check icon and
        // title colour follow the same flag.
        mTvYearTips.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        mLlYearSub.setBackground(isSelect ? mSelectBgDrawable : mUnSelectBgDrawable);
        mIvYearCheck.setImageDrawable(isSelect ? mSelectDrawable : mUnSelectDrawable);
        mTvYearTil.setTextColor(isSelect ? getResources().getColor(R.color.sub_select_text_color) : getResources()
                .getColor(R.color
                        .sub_unselect_text_color));
        // The discount image and the struck-through text are hidden on every call, whatever the
        // selection.
        mDiscountIv.setVisibility(View.GONE);
        mDiscountTv.setVisibility(View.GONE);
        mTvYearTil.setText(R.string.sub_btn_detail);
        // Tips text is replaced only for a non-empty price, so row clicks that pass "" keep the
        // text set from the last real price; the price and the factor 0.08333333333f go to
        // SubscribeUtils.getMountPrice and its result fills sub_year_detail_3.
        if (!TextUtils.isEmpty(yearPrice)) {
            String monthPrace = SubscribeUtils.getMountPrice(yearPrice, 0.08333333333f);
            mTvYearTips.setText(CameraApp.getApplication().getResources().getString(R.string
                    .sub_year_detail_3, monthPrace));
        }
    }

    /**
     * 设置月度订阅UI
     *
     * @param isSelect   是否选择
     * @param mouthPrice 月订阅价格
     */
    private void setMonthLayoutState(boolean isSelect, String mouthPrice) {
        // Same pattern as the yearly row: selection drives background, tips visibility, price
        // colour and check icon, and the price text changes only for a non-empty price.
        mLlMonthSub.setBackground(isSelect ? mSelectBgDrawable : mUnSelectBgDrawable);
        mTvmonTips.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        mTvmonPri.setTextColor(isSelect ? getResources().getColor(R.color.sub_select_text_color) : getResources
                ().getColor(R.color.sub_unselect_text_color));

        if (!TextUtils.isEmpty(mouthPrice)) {
            mTvmonPri.setText(CameraApp.getApplication().getResources().getString(R.string.sub_one_month_str,
                    mouthPrice));
        }

        mIvMonthCheck.setImageDrawable(isSelect ? mSelectDrawable : mUnSelectDrawable);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Playback is resumed only when the view still exists and is not already playing.
        if (mVideoView != null) {
            if (!mVideoView.isPlaying()) {
                mVideoView.resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // canPause guards against pausing a player that cannot be paused.
            if (mVideoView.canPause()) {
                mVideoView.pause();
            }
        }
    }
    /**
     * Shortcut that opens the screen with the two-resource flag off.
     */
    public static void startActivity(Context context, int entrance) {
        startActivity(context, entrance, false);
    }
    private static final String EXTRA_IS_USE_TWO_RESOURCE = "extra_is_use_two_resource";
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the application start this
     * screen; the entrance and two-resource extras become type and isUseARStickerAndFilter in
     * onCreate.
     */
    public static void startActivity(Context context, int entrance, boolean isUseARStickerAndFilter) {
        Intent i = new Intent(context, SubscribeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(EXTRA_ENTRANCE, entrance);
        i.putExtra(EXTRA_IS_USE_TWO_RESOURCE, isUseARStickerAndFilter);
        context.startActivity(i);
    }
}
