/*
 * Shows a full-screen subscription offer dialog with a header video, a month or year choice and a
 * purchase button, all driven by a SubscribeController. onCreate records a page-show event,
 * creates the controller with a listener, binds the views, selects the year option and applies the
 * current SVIP state; the controller's callbacks then toggle a waiting spinner, fill in prices or
 * switch to the subscribed layout, and report purchase results. Two fields are shared state:
 * subType, set by the option taps, names the product that purchase() buys, and now_type picks
 * which analytics events a tap or success fires. The hosting activity has to pass its activity
 * results through handleActivityResult, show() starts the video, and dismiss() releases the
 * spinner, the controller and the playback.
 */
package com.miritix.camera.android.subscribe;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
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
import com.miritix.camera.android.subscribe.ui.SubDialogPager;
import com.miritix.camera.android.subscribe.view.SubConfirmDialog;
import com.miritix.camera.android.util.ButtonUtils;
import com.miritix.camera.android.util.DialogUtils;
import com.miritix.camera.android.util.PreferenceHelper;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.vip.util.VipHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubsDialog extends Dialog implements View.OnClickListener {
    static final String TAG = "SubsDialog";

    private ImageView mArrow;

    private ImageView mClose;
    /**
     * The hosting activity; it is cast from the constructor's Context and used for toasts,
     * resources, analytics and the finishing checks.
     */
    private BaseActivity mContext;
    private SubscribeController subscribeController;

    private ArrayList<Integer> imgList = new ArrayList<>();
    /**
     * Product id passed to subscribeController.purchase(); the month and year taps switch it, and
     * it starts on the year product so that it matches the year option shown as selected.
     */
    private String subType = "yearlyvip9588.apluscam";
    private ViewPager.OnPageChangeListener mPageListener;
    private SubDialogPager mPageAdapter;


    private TextView mTvDetail;
    private TextView mTvEffect;

    private TextView mTvmonPri;
    private TextView mTvmonTips;
    private TextView mTvYearTips;
    private TextView mTvYearTil;
    private LinearLayout mLlMonthSub;
    private LinearLayout mLlYearSub;
    private ImageView mIvMonthCheck;
    private ImageView mIvYearCheck;
    private LinearLayout mLlSubed;
    private LinearLayout mLlUnSubed;
    private LinearLayout mLlSub;
    private TextView mTvCont;
    private View mVExpand;
    private TextView mTvTitle;
    private Drawable mSelectBgDrawable;
    private Drawable mUnSelectBgDrawable;
    private Drawable mSelectDrawable;
    private Drawable mUnSelectDrawable;
    private Animation leftAni;
    private Animation rightAni;
    private static final int ANIMATION_TIME = 3000;
    private MyRunnable mAutoScrollRunnable;

    private VideoView mVideoView;
    private View mVideoBottomBg;
    private LinearLayout mTvTitle12Layout;
    private ProgressDialog progressDialog;
    private TextView mDiscountTv;
    private View mDiscountIv;
    private Map<String, SubsBean> subsBeanMap;
    /**
     * -1 means a new subscription, 1 an extension and 0 a third subscribed state; clickSub and
     * onPurchaseSuccess fire their analytics events from this value, and type 0 fires none.
     */
    private int now_type = -1;

    /**
     * Passes the theme straight to Dialog; only the one-argument constructor assigns mContext.
     */
    public SubsDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Requires the context to be a BaseActivity, because the cast throws ClassCastException for
     * any other Context.
     */
    public SubsDialog(Context context) {
        this(context, R.style.DialogTheme);
        mContext = (BaseActivity) context;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_dalog_layout);
        subType = "yearlyvip9588.apluscam";
        TcAgents.setEvent(mContext, "SubscribePageShow", "12");
        AppsFlyers.trackEvent(mContext, "SubscribePageShow", "12");
        // The listener's callbacks read and change the views that are looked up further down in
        // this method, and they also fill subsBeanMap and progressDialog.
        subscribeController = new SubscribeController(mContext, new ISetupListener() {
            @Override
            public void onSetupFinished(boolean result) {
                Loger.d(TAG, "onPurchaseFailed");
                if (!result && mContext != null && !mContext.isFinishing()) {
                    Toast.makeText(mContext, CameraApp.getApplication().getText(R.string.sub_google_play_init_fail), Toast
                            .LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNeedWaitScreenChanged(boolean needWait) {
                // The progress dialog is created lazily the first time a wait is needed and is
                // reused after that; any Throwable thrown while showing or dismissing it is caught
                // and dropped.
                try {
                    if (needWait) {
                        if (progressDialog == null) {
                            progressDialog = DialogUtils.showConmonProgressDialog(mContext, true, false);
                        } else {
                            progressDialog.show();
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Throwable e) {
                }
            }

            @Override
            public void onPurchaseSuccess(String productId, boolean isAutoRenewing) {
                Loger.d(TAG, "onPurchaseFailed");
                // The analytics event depends on now_type: -1 fires the new-subscription success
                // events, 1 fires the extension events and 0 fires nothing.
                if (now_type == -1) {
                    TcAgents.setEvent(mContext, "SubscribeSucc", "12&&" + SubscribeUtils.getTypeforSub());
                    AppsFlyers.trackEvent(mContext, "SubscribeSucc", "12&&" + SubscribeUtils.getSku());
                } else if (now_type == 1) {
                    TcAgents.setEvent(mContext, "SubscribeExtendSucc");
                    AppsFlyers.trackEvent(mContext, "SubscribeExtendSucc");
                }
                // The toast and the dismiss happen only while the activity is alive, so a success
                // that arrives after the activity finishes leaves the dialog as it is.
                if (mContext != null && !mContext.isFinishing()) {
                    Toast.makeText(mContext, CameraApp.getApplication().getText(R.string.sub_paly_Success), Toast
                            .LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void onPurchaseFailed(String productId) {
                Loger.d(TAG, "onPurchaseFailed");
                if (mContext != null && !mContext.isFinishing()) {
                    Toast.makeText(mContext, CameraApp.getApplication().getText(R.string.sub_play_Failed), Toast
                            .LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSubscribeDetailLoaded(Map<String, SubsBean> subsBeanMap) {
                // The map is kept so that dismissDialog can later read the trial period and price
                // of the year product for the confirmation dialog.
                SubsDialog.this.subsBeanMap = subsBeanMap;
                if (SubscribeUtils.isSubscribeUser()) {
                    mLlSubed.setVisibility(View.VISIBLE);
                    mLlUnSubed.setVisibility(View.GONE);
                    int i = SubscribeUtils.isSubscribeType();
                    mTvTitle.setText(CameraApp.getApplication().getText(R.string.sub_issub_title));

                    // Subscription type 1 shows the extend text and targets the year product
                    // again. Type 0 hides the purchase button through setUi(true). Any other type
                    // hides both the arrow and the button.
                    if (i == 1) {
                        mTvCont.setText(CameraApp.getApplication().getText(R.string.sub_extend));
                        mVExpand.setVisibility(View.VISIBLE);
                        SubscribeHelper.getInstance().getYearSubscribe();
                        subType = "yearlyvip9588.apluscam";
                        mArrow.clearAnimation();
                        mArrow.setVisibility(View.GONE);
                    } else if (i == 0) {
                        setUi(true);
                    } else {
                        mArrow.setVisibility(View.GONE);
                        mLlSub.setVisibility(View.GONE);
                    }
                } else {
                    // Only non-subscribers get the real prices written into the option rows.
                    refleshPrice(subsBeanMap);
                    mLlSubed.setVisibility(View.GONE);
                    mLlUnSubed.setVisibility(View.VISIBLE);
                }
            }
        }, 0);
        subscribeController.setUp();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mArrow = (ImageView) findViewById(R.id.iv_sub_arrow);
        mClose = (ImageView) findViewById(R.id.iv_close);
        mTvDetail = (TextView) findViewById(R.id.tv_detail);
        mTvEffect = (TextView) findViewById(R.id.tv_effect);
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
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoBottomBg = findViewById(R.id.video_bottom_ng);
        mTvTitle12Layout = (LinearLayout) findViewById(R.id.title_layout);

        mDiscountTv = (TextView) findViewById(R.id.discount_tv);
        // Sets the strike-through flag on top of the existing paint flags, so the discount text is
        // drawn crossed out whenever it is visible.
        mDiscountTv.getPaint().setFlags(mDiscountTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mDiscountIv = findViewById(R.id.sub_discount_iv);


        // Loaded once here and reused by setYearLayoutState and setMonthLayoutState for every
        // change of selection.
        mSelectBgDrawable = CameraApp.getApplication().getResources().getDrawable(R.drawable
                .subscride_month_or_year_bg);
        mUnSelectBgDrawable = CameraApp.getApplication().getResources().getDrawable(R.drawable
                .subscride_month_or_year_bg_unenable);

        mSelectDrawable = CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_sub_checked);
        mUnSelectDrawable = CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_sub_unchecked);

        setVideoParams();

        mLlYearSub.setEnabled(true);
        mLlSub = (LinearLayout) findViewById(R.id.ll_sub);
        mLlSub.setOnClickListener(this);
        mTvCont = (TextView) findViewById(R.id.tv_cont);
        mClose.setOnClickListener(this);
        // These defaults leave the year option selected, to match subType; refleshPrice overwrites
        // the price texts once product details load for a non-subscriber.
        setMonthLayoutState(false, "$25.99");
        setYearLayoutState(true, "$95.88", "$25.99");
        mTvCont.setText(R.string.sub_continue);
        // Runs after the default layout, so for an SVIP user the subscribed layout replaces the
        // offer layout that was just set up.
        setIsVip(VipHelper.isSVip());
        // Starts the arrow's endless left and right animation; setUi and setIsVip stop it again
        // for subscribed users.
        startLeft();
        setDetail();
    }


    @Override
    public void show() {
        // The video is prepared on each show, after the window is visible, and not in onCreate, so
        // showing the dialog again restarts the playback.
        super.show();
        setupVideo();
    }

    private void refleshPrice(Map<String, SubsBean> subsBeanMap) {
        // The month price is written only when the helper lists month products and the map holds a
        // bean for the month id; otherwise string stays empty and the month row keeps the text it
        // already has.
        List<String> mm = SubscribeHelper.getInstance().getMonthSubscribe();
        String string = "";
        if (mm != null && mm.size() > 0) {
            String productId = "monthlyvip2599.apluscam";
            SubsBean subsBean = subsBeanMap.get(productId);
            if (subsBean != null) {
                string = subsBean.getPrice();
                setMonthLayoutState(false, subsBean.getPrice());
            }
        }
        List<String> yy = SubscribeHelper.getInstance().getYearSubscribe();
        if (yy != null && yy.size() > 0) {
            String productId = "yearlyvip9588.apluscam";
            SubsBean subsBean = subsBeanMap.get(productId);
            if (subsBean != null) {
                // The year option stays selected here, and the month price found above is passed
                // along as the third argument.
                setYearLayoutState(true, subsBean.getPrice(), string);
            }
        }

    }

    /**
     * true gives the subscribed look (expand view shown, purchase button invisible, arrow stopped
     * and gone); false restores the purchase button and restarts the arrow loop.
     */
    private void setUi(boolean isSuber) {
        if (isSuber) {
            mVExpand.setVisibility(View.VISIBLE);
            mLlSub.setVisibility(View.INVISIBLE);
            mArrow.clearAnimation();
            mArrow.setVisibility(View.GONE);
        } else {
            mVExpand.setVisibility(View.GONE);
            mLlSub.setVisibility(View.VISIBLE);
            startLeft();
        }
    }

    private void setIsVip(boolean isSvip) {
        // Non-SVIP users keep now_type at -1 and the offer layout from onCreate.
        if (!isSvip) return;
        // The type is read once and copied into now_type. Type 1 switches to the subscribed layout
        // with the extend label, type 0 only hides the purchase button, and any other value resets
        // now_type to -1.
        int i = SubscribeUtils.isSubscribeType();
        now_type = i;
        if (i == 1) {
            mTvTitle.setText(CameraApp.getApplication().getText(R.string.sub_issub_title));
            mTvCont.setText(CameraApp.getApplication().getText(R.string.sub_extend));
            mVExpand.setVisibility(View.VISIBLE);
            mLlSubed.setVisibility(View.VISIBLE);
            mLlUnSubed.setVisibility(View.GONE);
            mArrow.clearAnimation();
            mArrow.setVisibility(View.GONE);
            now_type = 1;
        } else if (i == 0) {
            mVExpand.setVisibility(View.VISIBLE);
            mLlSub.setVisibility(View.INVISIBLE);
            mArrow.clearAnimation();
            now_type = 0;
        } else {
            now_type = -1;
        }
    }

    @Override
    public void dismiss() {
        // Cleanup runs after the window is gone: the spinner is closed if it is showing, the
        // controller is disposed, the activity's bottom UI is hidden again and the video is
        // stopped only while it is playing.
        super.dismiss();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (subscribeController != null) {
            subscribeController.dispose();
        }
        if (mContext != null) {
            mContext.hideBottomUIMenu();
        }
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * Builds two texts in which one formatted part is drawn in the style_free appearance. The
     * inserted piece has to appear in the result, because indexOf returns -1 otherwise and setSpan
     * throws. For example, template "A %s B" with "X" gives "A X B", so the span covers index 2 to
     * 3.
     */
    private void setDetail() {
        String t = CameraApp.getApplication().getResources().getString(R.string.sub_detail_one);
        String subTwo = CameraApp.getApplication().getResources().getString(R.string.sub_detail_one_center);
        String format = String.format(t, subTwo);
        SpannableString sp = new SpannableString(format);
        int indexTotal = format.indexOf(subTwo);
        sp.setSpan(new TextAppearanceSpan(getContext(), R.style.style_free), indexTotal, indexTotal + subTwo
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvEffect.setText(sp);

        String subTwoSize = CameraApp.getApplication().getResources().getString(R.string.sub_detail_two_center);
        // This text is formatted through getString with arguments, and the same indexOf lookup
        // locates the inserted piece.
        String format1 = CameraApp.getApplication().getResources().getString(R.string.sub_detail_two_left, subTwoSize);
        int indexTotal1 = format1.indexOf(subTwoSize);
        SpannableString sp1 = new SpannableString(format1);
        sp1.setSpan(new TextAppearanceSpan(getContext(), R.style.style_free), indexTotal1, indexTotal1 + subTwoSize
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvDetail.setText(sp1);
    }

    /**
     * The activity's onActivityResult should call this so the controller can finish a purchase
     * flow; it returns false when onCreate has not yet created the controller.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (subscribeController != null) {
            return subscribeController.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * startLeft and startRight call each other from onAnimationEnd, so the arrow moves back and
     * forth without end. Each animation is loaded once and reused, and setting its listener
     * replaces the earlier one, so calling this again does not start a second chain.
     */
    private void startLeft() {
        mArrow.clearAnimation();
        if (leftAni == null) {
            leftAni = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_left_ani);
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
     * The mirror of startLeft: it plays the right-hand animation and, when that animation ends,
     * hands control back to startLeft.
     */
    private void startRight() {
        mArrow.clearAnimation();
        if (rightAni == null) {
            rightAni = AnimationUtils.loadAnimation(getContext(), R.anim.arrow_right_ani);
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

    @Override
    public void onBackPressed() {
        dismissDialog();
    }

    private void dismissDialog() {
        // The confirmation is offered only when the stored flag is true and the user is not SVIP.
        // Missing data (no year products, a null or empty map, or no bean for the year id) falls
        // back to a plain dismiss.
        boolean second_confirm = PreferenceHelper.getBoolean(CameraApp.getApplication(), "isSecond_confirm", false);
        if (second_confirm && !VipHelper.isSVip()) {
            SubConfirmDialog subConfirmDialog = new SubConfirmDialog(getContext());
            subConfirmDialog.setOnFreeTrialClickListener(new SubConfirmDialog.OnFreeTrialClickListener() {
                @Override
                public void onFreeTrial() {
                    // The free-trial button buys the current subType, which the code below resets
                    // to the year product, so an earlier month selection is overridden.
                    clickSubDou();
                }

                @Override
                public void onDismissSubDiaolg() {
                    dismiss();
                }
            });

            List<String> yy = SubscribeHelper.getInstance().getYearSubscribe();
            if (yy != null && yy.size() > 0) {
                subType = "yearlyvip9588.apluscam";
                if (subsBeanMap != null && subsBeanMap.size() > 0) {
                    SubsBean subsBean = subsBeanMap.get(subType);
                    if (subsBean != null) {
                        // The confirmation dialog receives the year product's trial period and
                        // price together with the number 12.
                        subConfirmDialog.setUI(subsBean.getFreeTrialPeriod(), subsBean.getPrice(),
                                12);
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            } else {
                dismiss();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come in too fast on the same view id are ignored, which keeps a double tap
        // from starting two purchases.
        if (ButtonUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
                dismissDialog();
                break;
            case R.id.ll_month:
                // The option taps pass empty prices, so the existing price texts stay as they are
                // and only the selection styling and subType change.
                subType = "monthlyvip2599.apluscam";
                setMonthLayoutState(true, "");
                setYearLayoutState(false, "", "");
                break;
            case R.id.ll_year:
                subType = "yearlyvip9588.apluscam";
                setYearLayoutState(true, "", "");
                setMonthLayoutState(false, "");
                break;
            case R.id.ll_sub:
                clickSub();
                break;
        }
    }

    private void clickSubDou() {
        // The same purchase as clickSub but with no analytics event; a false return from
        // purchase() shows the initialisation failure toast.
        boolean b = subscribeController.purchase(subType);
        if (!b) {
            Toast.makeText(mContext, CameraApp.getApplication().getText(R.string.sub_google_play_init_fail), Toast
                    .LENGTH_SHORT).show();
        }
    }

    private void clickSub() {
        // The purchase starts before the click events are logged. now_type 1 logs an extend click,
        // -1 logs a continue click with the chosen product, and 0 logs nothing.
        boolean b = subscribeController.purchase(subType);
        if (now_type == 1) {
            TcAgents.setEvent(mContext, "SubscribeExtendCli");
            AppsFlyers.trackEvent(mContext, "SubscribeExtendCli");
        } else if (now_type == -1) {
            TcAgents.setEvent(mContext, "SubscribeContinueCli", "12&&" + SubscribeUtils.getTypeforSub(SubscribeUtils
                    .getSubType(subType)));
            AppsFlyers.trackEvent(mContext, "SubscribeContinueCli", "12&&" + subType);
        }

        if (!b) {
            Toast.makeText(mContext, CameraApp.getApplication().getText(R.string.sub_google_play_init_fail), Toast
                    .LENGTH_SHORT).show();
        }
    }

    /**
     * Both the video and its bottom background span the real screen width at a 36:25 aspect; on a
     * 1080-pixel-wide screen each becomes 1080 by 1080*25/36 = 750 pixels.
     */
    private void setVideoParams() {
        FrameLayout.LayoutParams lt = (FrameLayout.LayoutParams) mVideoView
                .getLayoutParams();
        FrameLayout.LayoutParams ltBottom = (FrameLayout.LayoutParams) mVideoBottomBg
                .getLayoutParams();
        lt.width = ScreenUtil.SCREEN_REAL_WIDTH;
        ltBottom.width = ScreenUtil.SCREEN_REAL_WIDTH;
        lt.height =  ScreenUtil.SCREEN_REAL_WIDTH * 25 / 36;
        ltBottom.height = ScreenUtil.SCREEN_REAL_WIDTH * 25 / 36;
        mVideoView.setLayoutParams(lt);
        mVideoBottomBg.setLayoutParams(ltBottom);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dimAmount of 0 removes the dimming that a dialog window would normally draw behind
        // itself.
        lp.dimAmount=0f;
        getWindow().setAttributes(lp);
    }

    private void setupVideo() {
        // Playback starts as soon as the media is prepared. On the first completion the player
        // restarts and switches looping on, so later plays repeat without this callback.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        try {
            // Builds an android.resource URI from the package name and the raw resource id of the
            // header video; any exception while parsing or setting it is printed and the video
            // stays empty.
            Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/" + R.raw.sub);

            mVideoView.setVideoURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the subscribed title text in place and hides the title layout.
     */
    private void resetSubedTitleLayout() {
        mTvTitle.setText(CameraApp.getApplication().getText(R.string.sub_issub_title));
        mTvTitle12Layout.setVisibility(View.GONE);
    }

    private void setYearLayoutState(boolean select, String sellPrice, String monthPrice) {
        // Every call hides the discount views and resets the year title, whatever the selection;
        // the year tips text changes only when a non-empty price is passed.
        mTvYearTips.setVisibility(select ? View.VISIBLE : View.GONE);
        mLlYearSub.setBackground(select ? mSelectBgDrawable : mUnSelectBgDrawable);
        mIvYearCheck.setImageDrawable(select ? mSelectDrawable : mUnSelectDrawable);
        mTvYearTil.setTextColor(select ? mContext.getResources().getColor(R.color.sub_select_text_color) : mContext
                .getResources().getColor(R.color.sub_unselect_text_color));

        mDiscountIv.setVisibility(View.GONE);
        mDiscountTv.setVisibility(View.GONE);
        mTvYearTil.setText(R.string.sub_btn_detail);
        if (!TextUtils.isEmpty(sellPrice)) {
            // price per month: one twelfth of the yearly price
            String mountPrice = SubscribeUtils.getMountPrice(sellPrice, 0.083333336F);
            mTvYearTips.setText(CameraApp.getApplication().getResources().getString(R.string.sub_year_detail_3,
                    mountPrice));
        }
    }

    /**
     * Selection drives the background, the tips visibility, the price color and the check icon;
     * the price text is rewritten only for a non-empty string, with that string placed into the
     * one-month template.
     */
    private void setMonthLayoutState(boolean select, String string) {
        mLlMonthSub.setBackground(select ? mSelectBgDrawable : mUnSelectBgDrawable);
        mTvmonTips.setVisibility(select ? View.VISIBLE : View.GONE);
        mTvmonPri.setTextColor(select ? mContext.getResources().getColor(R.color.sub_select_text_color) : mContext
                .getResources().getColor(R.color.sub_unselect_text_color));
        if (!TextUtils.isEmpty(string)) {
            mTvmonPri.setText(CameraApp.getApplication().getResources().getString(R.string.sub_one_month_str, string));
        }
        mIvMonthCheck.setImageDrawable(select ? mSelectDrawable : mUnSelectDrawable);
    }

    /**
     * Moves a ViewPager on by one page with a smooth scroll each time it runs; the pager is held
     * weakly, so once it has been collected the run does nothing.
     */
    static class MyRunnable implements Runnable {

        WeakReference<ViewPager> viewPagerWeakReference = null;

        public MyRunnable(ViewPager viewPager) {
            viewPagerWeakReference = new WeakReference<ViewPager>(viewPager);
        }

        @Override
        public void run() {
            if (viewPagerWeakReference != null) {
                ViewPager viewPager = viewPagerWeakReference.get();
                if (viewPager != null) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }
        }
    }
}
