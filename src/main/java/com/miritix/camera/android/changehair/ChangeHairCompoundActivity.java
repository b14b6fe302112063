/*
 * Shows a decoded user photo in a sticker editor, overlays a downloaded hair image chosen from a
 * horizontal list of store beans, and saves or shares the composed bitmap. onCreate reads the
 * photo source and bean list from the intent, binds views, starts background decoding, then builds
 * the list adapter. Once the photo is decoded, and again on each list selection, the current bean
 * drives both the lock mask and the Glide load of its overlay image. A rewarded ad stores an
 * unlock flag in preferences that the mask check reads, and export is refused while the mask is
 * visible.
 */
package com.miritix.camera.android.changehair;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.miritix.camera.android.ad.AdLoader;
import com.miritix.camera.android.analytics.Analytics;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.cutout.adapter.CutoutAdapter;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.edit.base.StickerType;
import com.miritix.camera.android.edit.sticker.view.StickerEditView;
import com.miritix.camera.android.edit.util.EditExportUtil;
import com.miritix.camera.android.guid.CutoutGuideHelper;
import com.miritix.camera.android.image.decode.ImageDecoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.log.AppLog;
import com.miritix.camera.android.main.dialog.DialogHelper;
import com.miritix.camera.android.shoot.utils.PrefsUtil;
import com.miritix.camera.android.ui.AcromMediumTextView;
import com.miritix.camera.android.update.UpdateChecker;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.ClickUtil;
import com.miritix.camera.android.util.DisplayUtil;
import com.miritix.camera.android.util.ShareUtil;
import com.miritix.camera.android.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.funshoot.camera.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeHairCompoundActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_SELECT_PHOTO_SOURCE = "KEY_SELECT_PHOTO_SOURCE";

    public static final String KEY_SELECT_PRE_ALL_BEANS = "KEY_SELECT_PRE_ALL_BEANS";

    public static final String KEY_SELECT_PRE_BEAN = "KEY_SELECT_PRE_BEAN";

    public CutoutAdapter mAdapter;

    public StickerEditView mCutout;

    public RelativeLayout mCutoutEditMask;

    /**
     * Position selected before the latest list click; initDatas sets it from m_nSelect, and
     * onItemClick copies m_nSelect into it before m_nSelect moves to the clicked position.
     */
    public int mCurrentIndex;

    public RecyclerView mCutoutRecyclerView;

    public LottieAnimationView mLoadingAnimation;

    public RelativeLayout mLoadingGroup;

    public CutoutGuideHelper mOneTapCutoutGuideHelper;

    /**
     * Set to true by ExportResultRunnable after a successful export, together with mResultImg; a
     * list click clears mResultImg.
     */
    public boolean mResult;

    public Uri mResultImg;

    public View mViewBgBottomLine;

    public View mViewBgBottomVp;

    public LinearLayout m_ly_bottom_save;

    public String m_szResName;

    public Toolbar toolBar;

    public AcromMediumTextView tvSave;

    public AcromMediumTextView tvShare;

    public DbStoreBean mSelectBeam = null;

    public PhotoSourceBean mPhotoSource;

    public List<DbStoreBean> mSelectAllBeans = new ArrayList();

    /**
     * Guards initDatas so the adapter is built at most once per instance.
     */
    public boolean m_bInit = false;

    /**
     * Position of the current bean in mSelectAllBeans; it is -1 until initDatas runs, and stays -1
     * if the intent's bean matches no server id in the list.
     */
    public int m_nSelect = -1;

    public RelativeLayout mConfirmButton;

    /**
     * Packs the three extras that parseIntent reads back; the cast throws if the caller's list is
     * not Serializable.
     */
    public static void startChangeHairCompoundActivity(Activity activity, PhotoSourceBean photoSource, DbStoreBean selectBeam, List<DbStoreBean> allBeans) {
        Intent intent = new Intent(activity, (Class<?>)ChangeHairCompoundActivity.class);
        intent.putExtra("KEY_SELECT_PHOTO_SOURCE", photoSource);
        intent.putExtra("KEY_SELECT_PRE_BEAN", selectBeam);
        intent.putExtra("KEY_SELECT_PRE_ALL_BEANS", (Serializable)allBeans);
        activity.startActivity(intent);
    }

    /**
     * The null check returns early if initViews has not bound the loading views yet; the animation
     * is cancelled before the group is hidden.
     */
    public void goneLoading1() {
        CameraApp.postRunOnUiThread(new Runnable() {
            public void run() {
                if (ChangeHairCompoundActivity.this.mLoadingGroup == null || ChangeHairCompoundActivity.this.mLoadingAnimation == null)
                    return;
                ChangeHairCompoundActivity.this.mLoadingAnimation.cancelAnimation();
                ChangeHairCompoundActivity.this.mLoadingGroup.setVisibility(View.GONE);
                ChangeHairCompoundActivity.this.mLoadingAnimation.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Finds the selected position by comparing server ids, then builds the horizontal adapter on
     * the UI thread. Example: with a match at index 2, m_nSelect becomes 2 and the list does not
     * scroll; a match at index 7 also scrolls the list there, because only positions above 5
     * scroll.
     */
    public final void initDatas() {
        if (this.m_bInit)
            return;
        this.m_bInit = true;
        runOnUiThread(new Runnable() {
            public void run() {
                if (ChangeHairCompoundActivity.this.mSelectBeam != null && ChangeHairCompoundActivity.this.mSelectAllBeans != null) {
                    for (int i = 0; i < ChangeHairCompoundActivity.this.mSelectAllBeans.size(); i++) {
                        AppLog.log("ONE_TAP_CUTOUT", "mSelectBeam.getId()= " + ChangeHairCompoundActivity.this.mSelectBeam.getServerId() + ", mSelectAllBeans.get(i).getId()= " + ((DbStoreBean)ChangeHairCompoundActivity.this.mSelectAllBeans.get(i)).getServerId());
                        if (ChangeHairCompoundActivity.this.mSelectBeam.getServerId() == ((DbStoreBean)ChangeHairCompoundActivity.this.mSelectAllBeans.get(i)).getServerId()) {
                            ChangeHairCompoundActivity.this.m_nSelect = i;
                            break;
                        }
                    }
                } else {
                    // Reached when mSelectBeam or the list is null; the first position is used.
                    ChangeHairCompoundActivity.this.m_nSelect = 0;
                }
                ChangeHairCompoundActivity.this.mCurrentIndex = ChangeHairCompoundActivity.this.m_nSelect;
                // Orientation 0 is horizontal, and the layout is not reversed.
                LinearLayoutManager layoutManager = new LinearLayoutManager(ChangeHairCompoundActivity.this, 0, false);
                ChangeHairCompoundActivity.this.mCutoutRecyclerView.setLayoutManager(layoutManager);
                ChangeHairCompoundActivity.this.mAdapter = new CutoutAdapter(ChangeHairCompoundActivity.this, ChangeHairCompoundActivity.this.mSelectAllBeans, new CutoutAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(DbStoreBean data, final int position, boolean isSelect, CutoutAdapter adapter) {
                        data.getOriginUrl();
                        ChangeHairCompoundActivity.this.mResultImg = null;
                        ChangeHairCompoundActivity.this.m_szResName = data.getName();
                        // Keeps the previous position in mCurrentIndex before m_nSelect takes the
                        // clicked one; the lock mask is updated before the overlay image starts
                        // loading.
                        ChangeHairCompoundActivity.this.mCurrentIndex = ChangeHairCompoundActivity.this.m_nSelect;
                        ChangeHairCompoundActivity.this.m_nSelect = position;
                        ChangeHairCompoundActivity.this.mSelectBeam = data;
                        ChangeHairCompoundActivity.this.updateLockOverlay(data);
                        ChangeHairCompoundActivity.this.applyBeanToSticker(data);
                    }
                });
                ChangeHairCompoundActivity.this.mCutoutRecyclerView.setAdapter(ChangeHairCompoundActivity.this.mAdapter);
                ChangeHairCompoundActivity.this.mAdapter.setSelectedPosition(ChangeHairCompoundActivity.this.m_nSelect);
                if (ChangeHairCompoundActivity.this.m_nSelect > 5)
                    ChangeHairCompoundActivity.this.mCutoutRecyclerView.scrollToPosition(ChangeHairCompoundActivity.this.m_nSelect);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The dialog's confirm path keeps this screen open and advances the selection, while
        // cancel closes the activity.
        DialogHelper.showExitDialog(this, new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Moves to the next resource, wrapping around to the first one
                try {
                    if (ChangeHairCompoundActivity.this.mSelectAllBeans == null || ChangeHairCompoundActivity.this.mCutoutRecyclerView == null || ChangeHairCompoundActivity.this.mAdapter == null)
                        return;
                    int index;
                    // Example: with 4 beans and m_nSelect 3, 3 + 1 exceeds 3, so index wraps to 0;
                    // with m_nSelect -1 the next index is 0.
                    if (ChangeHairCompoundActivity.this.m_nSelect + 1 > ChangeHairCompoundActivity.this.mSelectAllBeans.size() - 1) {
                        index = 0;
                    } else {
                        index = ChangeHairCompoundActivity.this.m_nSelect + 1;
                    }

                    ChangeHairCompoundActivity.this.m_nSelect = index;
                    ChangeHairCompoundActivity.this.mAdapter.setSelectedPosition(index);
                    ChangeHairCompoundActivity.this.mCutoutRecyclerView.scrollToPosition(index);
                    ChangeHairCompoundActivity.this.mSelectBeam = (DbStoreBean)ChangeHairCompoundActivity.this.mSelectAllBeans.get(index);
                    ChangeHairCompoundActivity.this.updateLockOverlay(ChangeHairCompoundActivity.this.mSelectBeam);
                    ChangeHairCompoundActivity.this.applyBeanToSticker(ChangeHairCompoundActivity.this.mSelectBeam);
                    return;
                } catch (Exception exception) {
                    return;
                }
            }
        }, new DialogHelper.CancelCallback() {
            @Override
            public void onCancel() {
                ChangeHairCompoundActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ClickUtil.isFastClick filters repeated taps, keyed by view id.
        if (ClickUtil.isFastClick(v.getId()))
            return;
        switch (v.getId()) {
            case R.id.edit_share:
                Analytics.logEvent("change_hair_share_button_click", new Pair[0]);
                // Share goes through the same export as save, with shareAfterSave true, so it is
                // also blocked while the lock mask shows.
                shareBitmap(mCutout.getFinalBitmap());
                break;
            case R.id.edit_save:
                Analytics.logEvent("change_hair_save_button_click", new Pair[0]);
                exportBitmap(mCutout.getFinalBitmap(), false);
                break;
            case R.id.btn_confirm:
                unlockWithAd();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_hair_compand);
        // parseIntent fails only when there is no intent or an extra has the wrong type; missing
        // extras leave the fields null.
        if (!parseIntent()) {
            finish();
            return;
        }
        // initViews must run first: it binds the views initDatas uses and fills mSelectBeam when
        // the intent carried none.
        initViews();
        initDatas();
        // The guide is shown whenever the flag is false; this class only reads that flag and never
        // sets it.
        if (!PrefsUtil.getBoolean("KEY_HAS_GUID_CUTOUT", false)) {
            if (this.mOneTapCutoutGuideHelper == null)
                this.mOneTapCutoutGuideHelper = new CutoutGuideHelper(this);
            this.mOneTapCutoutGuideHelper.setStep(0);
            this.mOneTapCutoutGuideHelper.show();
        }
    }

    public void share(Uri shareUri) {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(shareUri);
        ShareUtil.shareFiles(this, "com.tencent.mm", "", uris, 1, 0);
    }

    public void showLoading1() {
        CameraApp.postRunOnUiThread(new Runnable() {
            public void run() {
                if (ChangeHairCompoundActivity.this.mLoadingGroup == null || ChangeHairCompoundActivity.this.mLoadingAnimation == null)
                    return;
                ChangeHairCompoundActivity.this.mLoadingGroup.setVisibility(View.VISIBLE);
                ChangeHairCompoundActivity.this.mLoadingAnimation.setVisibility(View.VISIBLE);
                ChangeHairCompoundActivity.this.mLoadingAnimation.useHardwareAcceleration();
                ChangeHairCompoundActivity.this.mLoadingAnimation.playAnimation();
            }
        });
    }

    public final void initViews() {
        ( (TextView)findViewById(R.id.edit_exit_1)).setOnClickListener(v -> onBackPressed());
        this.toolBar = (Toolbar)findViewById(R.id.toolBar);
        this.mCutout = (StickerEditView)findViewById(R.id.cutout_edit_view);
        this.mViewBgBottomVp = findViewById(R.id.bottom_vp_line_bg);
        this.mCutoutRecyclerView = (RecyclerView)findViewById(R.id.cutout_rv);
        this.mViewBgBottomLine = findViewById(R.id.bottom_layout_line_bg);
        this.m_ly_bottom_save = (LinearLayout)findViewById(R.id.ly_bottom_save);
        this.tvSave = (AcromMediumTextView)findViewById(R.id.edit_save);
        this.tvShare = (AcromMediumTextView)findViewById(R.id.edit_share);
        this.mCutoutEditMask = (RelativeLayout)findViewById(R.id.cutout_edit_view_mask);
        this.mConfirmButton = (RelativeLayout)findViewById(R.id.btn_confirm);
        this.mLoadingAnimation = (LottieAnimationView)findViewById(R.id.lottie_loading);
        this.mLoadingGroup = (RelativeLayout)findViewById(R.id.rl_loading_group);
        this.tvSave.setOnClickListener(this);
        this.tvShare.setOnClickListener(this);
        // The mask has no case in onClick; the listener makes it clickable, so it takes taps over
        // the editor while a locked bean is shown.
        this.mCutoutEditMask.setOnClickListener(this);
        this.mConfirmButton.setOnClickListener(this);
        this.toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChangeHairCompoundActivity.this.onBackPressed();
            }
        });
        // Falls back to the first bean; an empty list makes get(0) throw.
        if (this.mSelectBeam == null)
            this.mSelectBeam = (DbStoreBean)this.mSelectAllBeans.get(0);
        this.mSelectBeam.getName();
        AppLog.log("ONE_TAP_CUTOUT", "mPhotoSource=null? " + (this.mPhotoSource == null));
        if (this.mPhotoSource != null) {
            AppLog.log("ONE_TAP_CUTOUT", "mPhotoSource.getPath()= " + this.mPhotoSource.getPath());
            // Decoding runs in the background, and the first overlay is applied only after it
            // succeeds.
            loadPhotoSource(this.mPhotoSource);
        } else if (!isFinishing()) {
            ToastUtil.show(R.string.load_image_failed);
            finish();
        }
    }

    /**
     * Returns true even when extras are absent, leaving the fields null; only a missing intent or
     * a type mismatch in the casts returns false.
     */
    public final boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return false;
        try {
            this.mPhotoSource = intent.getParcelableExtra("KEY_SELECT_PHOTO_SOURCE");
            this.mSelectBeam = (DbStoreBean)intent.getSerializableExtra("KEY_SELECT_PRE_BEAN");
            this.mSelectAllBeans = (List<DbStoreBean>)intent.getSerializableExtra("KEY_SELECT_PRE_ALL_BEANS");
            return true;
        } catch (Exception exception) {
            AppLog.log("ONE_TAP_CUTOUT", "ResourcePreActivityException--parseIntent");
            return false;
        }
    }

    public final void unlockWithAd() {
        // onReward stores the per-bean unlock flag under the same key that updateLockOverlay
        // reads, so the bean stays unlocked on later visits, and it hides the mask right away.
        AdLoader.loadRewardAd("141101", new AdLoader.AdRewardListener() {
            @Override
            public void onReward(String s, boolean b) {
                if (mSelectBeam == null) {
                    return;
                }
                PrefsUtil.putBoolean("KEY_DBSTOREBEAN_UNLOCK_" + ChangeHairCompoundActivity.this.mSelectBeam.getServerId(), true);
                if (mCutoutEditMask != null) {
                    mCutoutEditMask.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String s, String s1) {
            }

            @Override
            public void onAdClosed(String s) {
                // This toast appears on every ad close, whether or not onReward ran.
                ToastUtil.showMessage("视频播放完自动解锁，请勿提前退出");
            }

            @Override
            public void onAdLoaded(String s) {
            }
        });
    }

    public final void showSaveSuccessDialog() {
        // The first callback does nothing; only the second logs an event.
        DialogHelper.showSaveSuccessDialog(this,
                () -> {
                    return;
                }, () -> {
                    Analytics.logEvent("change_hair_save_success_pop_close_button_click", new Pair[0]);
                });
        Analytics.logEvent("change_hair_save_success_pop_show", new Pair[0]);
    }

    /**
     * Beans without an origin URL keep the current overlay and show no loading indicator.
     */
    public final void applyBeanToSticker(DbStoreBean bean) {
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.getOriginUrl())) {
            return;
        }
        if (mCutout != null) {
            showLoading1();
            // The loading indicator is hidden once the bitmap arrives or the load fails.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
            requestBuilder.load(bean.getOriginUrl());
            requestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    goneLoading1();
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    goneLoading1();
                    AppLog.log("ONE_TAP_CUTOUT", "changeHair: setResultView: " + (bitmap != null));
                    if (mCutout != null) {
                        // Every bean uses the same "changehair" id and name for its sticker.
                        mCutout.addReplaceSticker("changehair", "changehair", bitmap, StickerType.NORMAL_STICKER, true, true);
                    }
                }
            });
        }
    }

    public final void shareBitmap(Bitmap bitmap) {
        // Sharing is a save whose callback then shares the saved Uri instead of showing the
        // success dialog.
        exportBitmap(bitmap, true);
    }

    public final void loadPhotoSource(PhotoSourceBean photoSource) {
        if (photoSource == null) {
            return;
        }
        showLoading1();
        AsyncTask<Void, Void, Bitmap> asyncTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... voids) {
                // Runs off the UI thread; scaleToFit reads the editor's current height from here.
                Bitmap bitmap = ImageDecoder.decode(photoSource);
                if (bitmap == null) {
                    return null;
                }
                return scaleToFit(bitmap);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                goneLoading1();
                if (bitmap == null) {
                    // A decode failure after the activity has started finishing exits quietly.
                    if (isFinishing()) {
                        return;
                    }
                    ToastUtil.show(R.string.load_image_failed);
                    finish();
                } else {
                    // The base photo is set first, then the lock mask and the hair overlay follow
                    // the current bean.
                    mCutout.setImageBitmap(bitmap);
                    updateLockOverlay(mSelectBeam);
                    applyBeanToSticker(mSelectBeam);
                }

            }
        };
        asyncTask.execute();
    }

    /**
     * Caps a landscape image at the screen width and any other image at the editor's measured
     * height, keeping the aspect ratio. Example: 2000x1000 on a 1080-wide screen gives ratio 2 and
     * a 1080x540 result; 1000x2000 with a 1500-high editor gives 750x1500. A square image takes
     * the height branch. Images already within bounds, or an editor not yet measured (height 0),
     * are returned unscaled.
     */
    public final Bitmap scaleToFit(Bitmap origin) {
        double ratio = origin.getWidth() / (double)origin.getHeight();
        double width = 0.0D;
        double height = 0.0D;
        if (ratio > 1.0D) {
            if (origin.getWidth() <= DisplayUtil.screenWidth)
                return origin;
            width = DisplayUtil.screenWidth;
            height = width / ratio;
        } else {
            if (this.mCutout.getHeight() <= 0)
                return origin;
            if (origin.getHeight() <= this.mCutout.getHeight())
                return origin;
            height = this.mCutout.getHeight();
            width = height * ratio;
        }
        AppLog.log("ONE_TAP_CUTOUT", "mCutout.getW: " + this.mCutout.getWidth() + ", mCutout.getH: " + this.mCutout.getHeight());
        return Bitmap.createScaledBitmap(origin, (int)width, (int)height, true);
    }

    public final void updateLockOverlay(DbStoreBean bean) {
        AppLog.log("ONE_TAP_CUTOUT", "bean.Id = " + bean.getServerId());
        // The mask shows only when no update is flagged, the bean is locked and its unlock flag is
        // absent. The bean must be non-null, since it is dereferenced for logging first.
        if (!UpdateChecker.isUpdated() && bean.isLock() && !PrefsUtil.getBoolean("KEY_DBSTOREBEAN_UNLOCK_" + bean.getServerId(), false)) {
            mCutoutEditMask.setVisibility(View.VISIBLE);
        } else {
            mCutoutEditMask.setVisibility(View.GONE);
        }
    }

    public final void exportBitmap(Bitmap bitmap, boolean shareAfterSave) {
        // Save and share are refused with a toast while the lock mask is visible.
        if (mCutoutEditMask != null && mCutoutEditMask.getVisibility() == View.VISIBLE) {
            ToastUtil.show("请先解锁资源");
            return;
        }
        // The callback carries the share flag and reports the result back to this activity.
        EditExportUtil.export(this, bitmap, new ExportCallback(this, shareAfterSave));
    }
}
