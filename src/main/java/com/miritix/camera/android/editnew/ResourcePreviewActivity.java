/*
 * Shows a swipeable preview of store items passed through the intent, starting on the chosen item,
 * with a confirm button whose label and action depend on the item's lock state.
 * startResourcePreviewActivity puts the item and the full list in serializable extras; onCreate
 * parses them and finishes if that fails, then initViews must run before setupPager because the
 * pager setup uses the view fields. Each page change goes through bindData, which makes the
 * visible item current, stores it in the ResourceCache slot matching its first type's
 * unique_notice, and refreshes the button. A confirm press either asks for storage permission,
 * plays a rewarded ad and records the unlock in prefs, or opens the gallery directly.
 */
package com.miritix.camera.android.editnew;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritix.camera.android.ad.AdLoader;
import com.miritix.camera.android.analytics.Analytics;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.log.AppLog;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.main.ui.ResourceCache;
import com.miritix.camera.android.shoot.utils.PrefsUtil;
import com.miritix.camera.android.ui.AcromMediumTextView;
import com.miritix.camera.android.update.UpdateChecker;
import com.miritix.camera.android.util.ClickUtil;
import com.miritix.camera.android.util.DisplayUtil;
import com.miritix.camera.android.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.funshoot.camera.R;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mobi.android.NativeAd;

/**
 * 素材预览
 */
public class ResourcePreviewActivity extends BaseActivity {

    public static final String KEY_SELECT_PRE_BEAN = "KEY_SELECT_PRE_BEAN";
    public static final String KEY_SELECT_PRE_ALL_BEANS = "KEY_SELECT_PRE_ALL_BEANS";
    /**
     * Prefix of the per-item unlock flag; the full key appends the server id, so server id 42
     * gives "KEY_DBSTOREBEAN_UNLOCK_42". A true value is written after a reward and read by both
     * the click handler and updateConfirmButton.
     */
    public static final String KEY_DBSTOREBEAN_UNLOCK = "KEY_DBSTOREBEAN_UNLOCK_";
    /**
     * Start page index; stays 0 when no item in the list shares the selected item's server id.
     */
    public int mSelectIndex = 0;
    /**
     * Item on the visible page; bindData overwrites it on every page change, so the click handler
     * and reward callback act on what is shown.
     */
    public DbStoreBean mSelectBean = null;
    public List<DbStoreBean> mSelectAllBeans = new ArrayList<>();

    public Toolbar toolbar;
    public AcromMediumTextView tvTitle;
    public CardView viewGroup;
    public RelativeLayout adView;
    public RelativeLayout btnConfirm;
    public AcromMediumTextView tvConfirm;
    public ViewPager previewPager;

    public static void startResourcePreviewActivity(Activity activity, DbStoreBean dbStoreBean, List<DbStoreBean> selectAllBeans) {
        Intent intent = new Intent(activity, ResourcePreviewActivity.class);
        intent.putExtra(KEY_SELECT_PRE_BEAN, dbStoreBean);
        // The list is cast to Serializable for the extra, which throws ClassCastException at
        // runtime if the given List implementation is not serializable.
        intent.putExtra(KEY_SELECT_PRE_ALL_BEANS, (Serializable) selectAllBeans);
        activity.startActivity(intent);
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; both the
     * toolbar navigation and the exit text close the screen.
     */
    public final void initViews() {
        toolbar = findViewById(R.id.appBarLayout);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.edit_exit_1)).setOnClickListener(v -> finish());

        tvTitle = findViewById(R.id.tv_page_title);

        viewGroup = findViewById(R.id.viewGroup);
        adView = findViewById(R.id.adView);

        btnConfirm = findViewById(R.id.btn_confirm);
        tvConfirm = findViewById(R.id.btn_confirm_text);

        previewPager = findViewById(R.id.previewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_preview);

        // parseIntent fails only when there is no intent or reading an extra throws.
        if (!parseIntent()) {
            finish();
            return;
        }

        initViews();
        setupPager();

        Analytics.logEvent("material_preview_page_show");
    }

    public final void setupPager() {
        if (mSelectBean == null || mSelectAllBeans == null) {
            mSelectIndex = 0;
        } else {
            // Linear search by server id; the first match wins, e.g. if element 2 has the same id,
            // mSelectIndex becomes 2.
            for (int i = 0; i < mSelectAllBeans.size(); i++) {
                AppLog.log("ONE_TAP_CUTOUT", "mSelectBeam.getId()= " + mSelectBean.getServerId() + ", mSelectAllBeans.get(i).getId()= " + mSelectAllBeans.get(i).getServerId());
                if (mSelectBean.getServerId() == mSelectAllBeans.get(i).getServerId()) {
                    mSelectIndex = i;
                    break;
                }
            }
        }
        AppLog.log("ONE_TAP_CUTOUT", "mSelectIndex= " + mSelectIndex);

        PreviewPagerAdapter adapter = new PreviewPagerAdapter(this, mSelectAllBeans);
        previewPager.setPageMargin(DisplayUtil.dp2px(10f));
        previewPager.setClipChildren(false);
        // A limit equal to the list size keeps every page alive, so swiping back does not
        // re-inflate pages or reload their images.
        previewPager.setOffscreenPageLimit(mSelectAllBeans.size());
        // Passing false leaves horizontal scale alone, so pages only shrink in height while off
        // centre.
        previewPager.setPageTransformer(false, new DepthPageTransformer(false));
        previewPager.setAdapter(adapter);
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                bindData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The jump is not animated; bindData is then called directly because ViewPager fires no
        // selection event when the target is already the current item, as with index 0.
        previewPager.setCurrentItem(mSelectIndex, false);
        bindData(mSelectIndex);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores repeated taps on the same view id within the ClickUtil interval.
                if (ClickUtil.isFastDoubleClick(view.getId())) {
                    return;
                }
                // When storage is denied, only the request is made; this handler does nothing
                // more, so the user has to press again after granting.
                if (ContextCompat.checkSelfPermission(ResourcePreviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(ResourcePreviewActivity.this, HomeActivity.storagePermissons, 0);
                } else {
                    // Stays empty when the item has no type list, the list is empty, or the lookup
                    // throws.
                    String typeName = "";
                    try {
                        typeName = mSelectBean.getStoreTypeBeans().get(0).getName();
                    } catch (Exception e) {
                    }
                    // Same lock test as updateConfirmButton; both must change together or the
                    // button label will not match what a press does.
                    if (!UpdateChecker.isAdFree() && mSelectBean.isLock() && !PrefsUtil.getBoolean(KEY_DBSTOREBEAN_UNLOCK + mSelectBean.getServerId(), false)) {
                        Analytics.logEvent("bottom_button_click", new Pair<>("button_type", "观看视频免费解锁"),
                                new Pair<>("material_name", mSelectBean.getName()),
                                new Pair<>("material_category_name", typeName));
                        // On reward the unlock flag is saved before opening the gallery, so the
                        // item stays unlocked on later visits; skipping only shows a toast and
                        // keeps it locked, and errors are ignored.
                        AdLoader.showRewardedAd("141101", new AdLoader.AdRewardListener() {
                            @Override
                            public void onShown(String s) {
                            }

                            @Override
                            public void onRewarded(String s, boolean b) {
                                PrefsUtil.putBoolean(KEY_DBSTOREBEAN_UNLOCK + mSelectBean.getServerId(), true);
                                openGallery();
                            }

                            @Override
                            public void onSkipped(String s) {
                                ToastUtil.showLong("视频播放完自动解锁，请勿提前退出");
                            }

                            @Override
                            public void onError(String s, String s1) {

                            }
                        });
                    } else {
                        Analytics.logEvent("bottom_button_click", new Pair<>("button_type", "立即使用"),
                                new Pair<>("material_name", mSelectBean.getName()),
                                new Pair<>("material_category_name", typeName));
                        openGallery();
                    }
                }
            }
        });

        // The native ad card is only filled for users who are not ad-free.
        if (!UpdateChecker.isAdFree()) {
            loadNativeAd();
        }
    }

    /**
     * Branches on the first type's unique_notice; when the matching cache list is null or empty it
     * returns without finishing, otherwise it starts the gallery with that branch's arguments. Any
     * other value shows a toast, and in both non-returning cases the screen finishes.
     */
    public final void openGallery() {
        if (mSelectBean.getStoreTypeBeans().get(0).getUnique_notice() == 10003) {
            if (ResourceCache.cachedBeans10003 == null || ResourceCache.cachedBeans10003.size() == 0) {
                return;
            }
            GalleryActivity.startGalleryForResultActivity(ResourcePreviewActivity.this, 37, 20001);
        } else if (mSelectBean.getStoreTypeBeans().get(0).getUnique_notice() == 10004) {
            if (ResourceCache.cachedBeans10004 == null || ResourceCache.cachedBeans10004.size() == 0) {
                return;
            }
            GalleryActivity.startGalleryForResultActivity(ResourcePreviewActivity.this, 50, 20001);
        } else {
            ToastUtil.showShort("暂不支持");
        }
        finish();
    }

    public final boolean parseIntent() {
        // Returns false only for a missing intent or an exception while reading the extras; a
        // missing extra simply yields null.
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        try {
            mSelectBean = (DbStoreBean) intent.getSerializableExtra(KEY_SELECT_PRE_BEAN);
            mSelectAllBeans = (List<DbStoreBean>) intent.getSerializableExtra(KEY_SELECT_PRE_ALL_BEANS);
        } catch (Exception e) {
            AppLog.log("ONE_TAP_CUTOUT", "ResourcePreActivityException--parseIntent");
            return false;
        }
        return true;
    }

    /**
     * 加载原生广告
     */
    public final void loadNativeAd() {
        // Requested width is the screen width in dp minus 24, e.g. a 360 dp wide screen asks for
        // 336.
        NativeAd.loadAd("123001", AdParam.create().setSize(DisplayUtil.px2dp(DisplayUtil.getScreenWidth()) - 24, -2.0f).build(), new NativerAdListener() {
            @Override
            public void onAdLoaded(String s, NativerAdResponse response) {
                // Reveals the card if an earlier error hid it, and clears old children so a
                // repeated load does not stack ads.
                if (viewGroup.getVisibility() == View.GONE) {
                    viewGroup.setVisibility(View.VISIBLE);
                }
                if (adView.getChildCount() > 0) {
                    adView.removeAllViews();
                }
                response.show(adView);
                AppLog.log("CAMERA_APP_AD", "MainShowAdSuccess");
            }

            @Override
            public void onAdClicked(String s) {
            }

            @Override
            public void onAdClosed(String s) {
            }

            @Override
            public void onError(String s, String s1) {
                AppLog.log("CAMERA_APP_AD", "Main" + s1);
                // Hides the whole card so no empty frame is left on screen after a failed load.
                viewGroup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the locked label with a video icon only under the same three conditions the click
     * handler uses; otherwise the plain label with no icon.
     */
    public final void updateConfirmButton() {
        AppLog.log("ONE_TAP_CUTOUT", "mSelectBeam.getId()= " + mSelectBean.getServerId());
        if (!UpdateChecker.isAdFree() && mSelectBean.isLock() && !PrefsUtil.getBoolean(KEY_DBSTOREBEAN_UNLOCK + mSelectBean.getServerId(), false)) {
            tvConfirm.setText("观看视频免费解锁");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_lock_video_res);
            // setCompoundDrawables draws using the drawable's own bounds, so without this the icon
            // would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvConfirm.setCompoundDrawables(drawable, null, null, null);
        } else {
            tvConfirm.setText("立即使用");
            tvConfirm.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void bindData(int position) {
        AppLog.log("ONE_TAP_CUTOUT", "ResPreViewA...bindData: " + position);
        // Throws if position is outside the list; positions come from the pager, so they match the
        // adapter count.
        mSelectBean = mSelectAllBeans.get(position);
        // Only unique_notice 10003 and 10004 have cache slots; other items are shown but not
        // recorded in ResourceCache.
        if (mSelectBean.getStoreTypeBeans().get(0).getUnique_notice() == 10003) {
            ResourceCache.selectedBean10003 = mSelectBean;
        } else if (mSelectBean.getStoreTypeBeans().get(0).getUnique_notice() == 10004) {
            ResourceCache.selectedBean10004 = mSelectBean;
        }
        updateConfirmButton();
    }

    /**
     * Each page is one inflated preview item whose image is loaded through Glide from the item's
     * preview URL.
     */
    public class PreviewPagerAdapter extends PagerAdapter {

        public Context context;
        public List<DbStoreBean> items;

        public PreviewPagerAdapter(Context context, List<DbStoreBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            DbStoreBean bean = items.get(position);
            // Inflated with no parent, then added to the container by hand; the returned view is
            // the page key checked in isViewFromObject.
            View view = LayoutInflater.from(context).inflate(R.layout.ly_res_preview_item, null);
            ImageView ivPreview = view.findViewById(R.id.iv_preview);
            Glide.with(context).load(bean.getPreviewUrl()).into(ivPreview);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every page as changed, so any notifyDataSetChanged rebuilds all pages.
            return POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes 95% of the pager width, so with the 10 dp margin and clipping off,
            // the neighbouring page edge shows beside the current one.
            return 0.95f;
        }
    }

    /**
     * Viewpager滑动动画
     */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {

        /**
         * When false only the Y scale changes, as in this activity's setup.
         */
        public boolean scaleHorizontally;

        public DepthPageTransformer(boolean scaleHorizontally) {
            this.scaleHorizontally = scaleHorizontally;
        }

        @Override
        public void transformPage(View view, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                position = -1;
            } else if (position > 1) { // (1,+Infinity]
                // This page is way off-screen to the right.
                position = 1;
            }
            // Position is clamped to -1..1 first, and this turns it into closeness to centre: 1 at
            // centre, 0 at either edge, e.g. -0.25 gives 0.75.
            float scaleX = position < 0f ? position + 1f : 1f - position;
            // Maps closeness 0..1 to a scale from 0.8 up to just under 1.0, e.g. 0.75 gives about
            // 0.95; pages further than one width away stay at 0.8.
            float scaleFactor = .8f + .19999999f * scaleX;
            if (scaleHorizontally) {
                view.setScaleX(scaleFactor);
            }
            view.setScaleY(scaleFactor);
        }
    }
}
