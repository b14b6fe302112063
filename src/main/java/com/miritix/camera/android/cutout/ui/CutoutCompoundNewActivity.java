/*
 * Composes a cut-out foreground, shown as a sticker in CutoutEditView, over a background image
 * taken from a list of store resources, then saves or shares the result. The launching intent
 * supplies the cutout file path, the selected resource and the full list. onCreate parses it,
 * wires the views, then builds the resource strip and loads the selected resource's image.
 * Background images are fetched through Glide on a worker thread, then decoded and scaled on the
 * UI thread; the first successful forced load adds the cutout sticker after a delay. Locked
 * resources show a mask that blocks export until a rewarded ad stores an unlock flag keyed by
 * server id. Export goes through ExportUtil with ExportResultCallback, which calls back into share
 * or triggerSaveSuccessDialog.
 */
package com.miritix.camera.android.cutout.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.miritix.camera.android.ad.AdLoader;
import com.miritix.camera.android.ad.AdRewardListener;
import com.miritix.camera.android.analytics.Analytics;
import com.miritix.camera.android.analytics.EventTracker;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.cutout.adapter.CutoutAdapter;
import com.miritix.camera.android.cutout.widget.CutoutEditView;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.edit.base.EditResultUtil;
import com.miritix.camera.android.edit.sticker.bean.AbstractStickerBean;
import com.miritix.camera.android.edit.sticker.util.StickerListener;
import com.miritix.camera.android.edit.util.ExportUtil;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.guid.CutoutGuideHelper;
import com.miritix.camera.android.image.decode.ImageDecoder;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.log.AppLog;
import com.miritix.camera.android.main.dialog.DialogHelper;
import com.miritix.camera.android.shoot.utils.PrefsUtil;
import com.miritix.camera.android.update.UpdateChecker;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.ClickUtil;
import com.miritix.camera.android.util.DisplayUtil;
import com.miritix.camera.android.util.ShareUtil;
import com.miritix.camera.android.util.ThreadUtil;
import com.miritix.camera.android.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.funshoot.camera.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Acts as the click listener for every control wired in initViews except edit_exit_1, which uses
 * its own lambda.
 */
public class CutoutCompoundNewActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView cutoutRecyclerView;

    ImageView exitButton;

    TextView saveButton;

    TextView shareButton;

    RelativeLayout confirmButton;

    RelativeLayout loadingGroup;

    /**
     * Filled from the intent. When no selected bean is passed, initViews takes element 0, so the
     * list must then be non-empty.
     */
    private List<DbStoreBean> mSelectAllBeans = new ArrayList<>();

    /**
     * The resource currently shown. unlockWithAd and its reward callback read it to build the
     * per-resource unlock preference key.
     */
    private DbStoreBean mSelectBeam = null;

    /**
     * File path of the foreground cutout, decoded by addCutoutSticker. A null or empty path means
     * no sticker is added.
     */
    private String mCutoutPath = null;
    /**
     * mSelectIndex stays -1 when initDatas finds no bean with a matching server id, and -1 is then
     * passed to the adapter. mLastSelectedIndex keeps the previous index on each change.
     */
    private int mSelectIndex = -1, mLastSelectedIndex;
    private boolean mNeedRefresh;
    /**
     * Set when a forced load fails, so the next successful load still adds the cutout sticker even
     * though it passes forceReload false.
     */
    private boolean mForceReload;
    /**
     * Set true by startCutoutResultActivity; when true, initViews hides the foreground chooser.
     */
    private boolean isPreResult = false;
    private Uri mImageUri;

    public static final String CUTOUT_POSITION = "cutout_position";
    public static final String CUTOUT_NAME = "cutout_name";

    public static final String KEY_SELECT_PRE_BEAN = "KEY_SELECT_PRE_BEAN";
    public static final String KEY_SELECT_PRE_ALL_BEANS = "KEY_SELECT_PRE_ALL_BEANS";
    /**
     * Both gallery launches in onClick use this code, so onActivityResult tells the cutout and
     * background results apart by the two result codes below.
     */
    public static final int RESTART_REQUEST_CODE = 20001;
    public static final int RESULT_CUTOUT_CODE = 11001;
    public static final int RESULT_BACKGROUND_CODE = 11002;

    TextView foregroundChoiceView;
    TextView backgroundChoiceView;
    CutoutEditView cutoutEditView;
    RelativeLayout editMaskLayout;
    private AdapterListener listener;
    private CutoutAdapter mAdapter;
    private LottieAnimationView loadingAnimation;
    Bitmap cutoutBitmap;
    /**
     * Makes initDatas run its list setup only once per instance.
     */
    private boolean dataLoaded = false;

    private String mCutoutName;
    private CutoutGuideHelper guideDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cutout_compound_layout);
        // An unparsable intent ends the screen before any view or field is used.
        if (!parseIntent()) {
            finish();
            return;
        }
        initViews();
        initDatas();
        // The guide opens at step 0 whenever this preference is still false.
        boolean hasGuide = PrefsUtil.getBoolean("KEY_HAS_GUID_CUTOUT", false);
        if (!hasGuide) {
            if (guideDialog == null) {
                guideDialog = new CutoutGuideHelper(this);
            }
            guideDialog.setStep(0);
            guideDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // goneLoading posts its work to the UI thread, and its null checks cover views that were
        // never set.
        goneLoading();
        super.onDestroy();
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        // Returns false only for a null intent or an exception during extraction. Missing extras
        // still return true and leave the fields null.
        if (intent == null) {
            return false;
        }

        try {
            mCutoutPath = intent.getStringExtra("cutout_path");
            isPreResult = intent.getBooleanExtra("EXTRA_IS_PRE_RESULT",
                    false);
            mSelectBeam = (DbStoreBean) (intent.getSerializableExtra(KEY_SELECT_PRE_BEAN));
            // Unchecked cast; the list must have been put in as a Serializable List of
            // DbStoreBean, as startCutoutResultActivity does.
            mSelectAllBeans = (List<DbStoreBean>) (intent.getSerializableExtra(
                    KEY_SELECT_PRE_ALL_BEANS));
            return true;
        } catch (Exception e) {

            AppLog.print("ONE_TAP_CUTOUT",
                    "ResourcePreActivityException--parseIntent");
            return false;
        }
    }

    private void initViews() {
        TextView edit_exit = findViewById(R.id.edit_exit_1);
        // This second exit control calls onBackPressed directly, without the fast-click filter
        // used in onClick.
        edit_exit.setOnClickListener((View view) -> {
            onBackPressed();
        });

        foregroundChoiceView = findViewById(R.id.choose_foreground);
        backgroundChoiceView = findViewById(R.id.choose_background);
        cutoutEditView = findViewById(R.id.cutout_edit_view);
        editMaskLayout = findViewById(R.id.cutout_edit_view_mask);
        confirmButton = findViewById(R.id.btn_confirm);
        exitButton = findViewById(R.id.edit_exit);
        saveButton = findViewById(R.id.edit_save);
        shareButton = findViewById(R.id.edit_share);
        cutoutRecyclerView = findViewById(R.id.cutout_rv);
        loadingAnimation = findViewById(R.id.lottie_loading);
        loadingGroup = findViewById(R.id.rl_loading_group);

        backgroundChoiceView.setOnClickListener(this);
        // The background chooser gets a listener but starts hidden, and nothing shown here makes
        // it visible.
        backgroundChoiceView.setVisibility(View.GONE);
        foregroundChoiceView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        editMaskLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Falls back to the first resource, which throws if the list is empty or null.
        if (mSelectBeam == null) {
            mSelectBeam = mSelectAllBeans.get(0);
        }
        mSelectBeam.getName();
        listener = new AdapterListener();
        // Operation 11 duplicates the current sticker's bitmap as a new sticker and logs it.
        // Operations 2, 7 and 1 only log events.
        cutoutEditView.setListener(new StickerListener() {

            @Override
            public void onStickerAction(int operation, AbstractStickerBean bean) {
                super.onStickerAction(operation, bean);
                if (operation == 11) {
                    Bitmap mBitmap = cutoutEditView.getCurrentSticker()
                            .getCurrentBitmap();
                    cutoutEditView.copySutoutSticker("cuout", "cuout", mBitmap, true);
                    EventTracker.track(CutoutCompoundNewActivity.this, "CutoutCopyCli");
                } else if (operation == 2) {
                    EventTracker.track(CutoutCompoundNewActivity.this, "CutoutDeleteCli");
                } else if (operation == 7) {
                    EventTracker.track(CutoutCompoundNewActivity.this, "CutoutMirrorCli");
                } else if (operation == 1) {
                    EventTracker.track(CutoutCompoundNewActivity.this, "CutoutSizeCli");
                }
            }
        });
        if (isPreResult) {
            foregroundChoiceView.setVisibility(View.GONE);
        }
    }

    private void addCutoutSticker() {
        // Decodes the file at full size. The bitmap is kept in cutoutBitmap and added as a normal
        // sticker.
        if (!TextUtils.isEmpty(mCutoutPath) && cutoutEditView != null) {
            cutoutBitmap = BitmapFactory.decodeFile(mCutoutPath);
            cutoutEditView.addNormalSticker("cuout", "cuout", cutoutBitmap, true);
        }
    }

    private void initDatas() {
        if (!dataLoaded) {
            dataLoaded = true;
            // initDatas is called from onCreate on the UI thread, so runOnUiThread runs this body
            // at once rather than queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSelectBeam != null && mSelectAllBeans != null) {
                        // Linear search for the first bean whose server id equals the selected one
                        // under ==. For example, ids [5, 8, 9] with a selected id of 8 give index
                        // 1.
                        for (int i = 0; i < mSelectAllBeans.size(); i++) {
                            AppLog.print("ONE_TAP_CUTOUT",
                                    "mSelectBeam.getId()= " + mSelectBeam.getServerId()
                                            + ", mSelectAllBeans.get(i).getId()= "
                                            + mSelectAllBeans.get(i).getServerId());
                            if (mSelectBeam.getServerId() == mSelectAllBeans.get(i).getServerId()) {
                                mSelectIndex = i;
                                break;
                            }
                        }
                    } else {
                        // Reached when either the selected bean or the list is null.
                        mSelectIndex = 0;
                    }

                    mLastSelectedIndex = mSelectIndex;
                    LinearLayoutManager layout = new LinearLayoutManager(
                            CutoutCompoundNewActivity.this,
                            LinearLayoutManager.HORIZONTAL,
                            false);
                    cutoutRecyclerView.setLayoutManager(layout);

                    mAdapter = new CutoutAdapter(CutoutCompoundNewActivity.this,
                            mSelectAllBeans,
                            listener);
                    cutoutRecyclerView.setAdapter(mAdapter);
                    mAdapter.selectPosition(mSelectIndex);
                    // Indexes 0 to 5 keep the initial scroll position; higher indexes scroll the
                    // strip so the selected item is shown.
                    if (mSelectIndex > 5) {
                        cutoutRecyclerView.scrollToPosition(mSelectIndex);
                    }
                    // forceReload true makes the first successful background load also add the
                    // cutout sticker.
                    showBean(mSelectBeam, true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view id within the ClickUtil window are ignored.
        if (ClickUtil.isFastClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.edit_exit:
                onBackPressed();
                break;
            case R.id.choose_foreground:
                GalleryActivity.startGalleryForResultActivity(this,
                        37, RESTART_REQUEST_CODE);
                break;
            case R.id.choose_background:
                GalleryActivity.startGalleryForResultActivity(this,
                        38, RESTART_REQUEST_CODE);
                break;
            case R.id.edit_save:
                // The view composes the final bitmap before exportBitmap checks the lock mask, so
                // the bitmap is built even when export is then refused.
                Bitmap mBitmap = cutoutEditView.getFinalBitmap();
                Analytics.logEvent("change_background_save_button_click");
                exportBitmap(mBitmap, false);
                break;
            case R.id.edit_share:
                Analytics.logEvent("change_background_share_button_click");
                shareBitmap(cutoutEditView.getFinalBitmap());
                break;
            case R.id.btn_confirm:
                // The confirm button sits on the lock mask and starts the rewarded-ad unlock.
                unlockWithAd();
                break;
        }
    }

    public void showLoading() {
        // Posting to the UI thread lets this be called from any thread. The null checks cover
        // calls made before initViews has run.
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingGroup != null && loadingAnimation != null) {
                    loadingGroup.setVisibility(View.VISIBLE);
                    loadingAnimation.setVisibility(View.VISIBLE);
                    loadingAnimation.useHardwareAcceleration();
                    loadingAnimation.playAnimation();
                }
            }
        });
    }

    public void goneLoading() {
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingGroup != null && loadingAnimation != null) {
                    loadingAnimation.cancelAnimation();
                    loadingAnimation.setVisibility(View.GONE);
                    loadingGroup.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showBean(DbStoreBean bean, boolean forceReload) {
        // The image load starts before the lock check, so a locked resource is still loaded and
        // shown under the mask.
        setEditImageBitmap(bean.getOriginUrl(), cutoutEditView, forceReload);
        // The mask shows only when not everything is unlocked, the bean is locked and no unlock
        // flag is stored for its server id. For example, a locked bean with id 42 and no
        // KEY_DBSTOREBEAN_UNLOCK_42 flag gets the mask.
        boolean needShowLockLayout = !UpdateChecker.isAllUnlocked() && bean.isLock() && !PrefsUtil.getBoolean(
                "KEY_DBSTOREBEAN_UNLOCK_" + bean.getServerId(),
                false);
        if (needShowLockLayout) {
            editMaskLayout.setVisibility(View.VISIBLE);
        } else {
            editMaskLayout.setVisibility(View.GONE);
        }
    }

    public void initNetWorkImage(String imagePath, Activity activity) {
        // Loads the bitmap on a background thread and sets it unscaled on the view. A failed load
        // sets null.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(activity).b().load(imagePath)
                            .c().get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            public void onPostExecute(Bitmap s) {
                cutoutEditView.setImageBitmap(s);
            }
        }.execute();
    }

    public void setEditImageBitmap(String path, CutoutEditView view, boolean forceReload) {
        showLoading();
        // The Glide get() call blocks, so it runs on a worker thread. A failure leaves the file
        // null, and realSetImageBitmap still runs so that the loading overlay is hidden.
        ThreadUtil.runInBackground(() -> {
            File fileBitmap = null;

            try {
                fileBitmap = Glide.with(CutoutCompoundNewActivity.this).e()
                        .load(path)
                        .c().get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
            realSetImageBitmap(fileBitmap, view, forceReload);
        });
    }

    public void realSetImageBitmap(File fileBitmap, CutoutEditView view, boolean forceReload) {
        CameraApp.postRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returning here leaves the overlay visible, but onDestroy hides it.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                goneLoading();
                if (fileBitmap != null && view != null) {
                    // Decoded at full size, then scaled by scaleToCutoutSize before the view
                    // receives it.
                    Bitmap bitmap = BitmapFactory.decodeFile(fileBitmap.getAbsolutePath());
                    view.setImageBitmap(scaleToCutoutSize(bitmap));
                    // Only the first successful load adds the cutout sticker, 1000 ms after the
                    // background is set. Later resource switches pass false and keep the stickers
                    // already placed.
                    if (forceReload || mForceReload) {
                        mForceReload = false;
                        CameraApp.sHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addCutoutSticker();
                            }
                        }, 1000);
                    }
                } else if (forceReload) {
                    // A forced first load that fails is remembered, so the cutout sticker is not
                    // lost to a failed download.
                    mForceReload = true;
                }
            }
        });
    }

    private void shareBitmap(Bitmap bitmap) {
        exportBitmap(bitmap, true);
    }

    public void share(Uri uri) {
        // Wraps the single exported URI in a list and hands it to ShareUtil with a fixed package
        // name.
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(uri);
        ShareUtil.shareToApp(this, "com.tencent.mm", "", uris, 1, 0);
    }

    /**
     * Keeps the activity's selection fields in step with the strip. With keepState true, the
     * fields change but the background and mask are left as they are.
     */
    private class AdapterListener implements CutoutAdapter.OnItemSelectedListener {

        @Override
        public void onItemSelected(DbStoreBean bean, int position, boolean keepState,
                CutoutAdapter adapter) {
            String name = bean.getOriginUrl();
            mCutoutName = bean.getName();
            mLastSelectedIndex = mSelectIndex;
            mSelectIndex = position;
            mImageUri = null;
            mSelectBeam = bean;
            if (!keepState) {
                mNeedRefresh = false;
                // Passes forceReload false, so existing stickers stay and no new cutout sticker is
                // added.
                showBean(bean, false);
            }
        }
    }

    private void exportBitmap(Bitmap bitmap, boolean share) {
        // A visible lock mask refuses both save and share with a toast. The share flag is passed
        // on so that ExportResultCallback picks sharing or the save dialog.
        if (editMaskLayout != null && editMaskLayout.getVisibility() == View.VISIBLE) {
            ToastUtil.showToast("请先解锁资源");
            return;
        }
        ExportUtil.startExport(this, bitmap, new ExportResultCallback(this, share));
    }

    private void unlockWithAd() {
        if (mSelectBeam == null) {
            return;
        }
        // Requests a rewarded ad. Only onReward changes state; onShow and onError do nothing.
        AdLoader.loadRewardAd("141101",
                new AdRewardListener() {
                    @Override
                    public void onShow(String s) {

                    }

                    @Override
                    public void onError(String s, String s1) {

                    }

                    @Override
                    public void onReward(String s, boolean b) {
                        // Uses the bean selected when the reward arrives, not when the ad was
                        // requested.
                        if (mSelectBeam == null) {
                            return;
                        }
                        // The key matches the one showBean checks, so the resource stays unlocked
                        // on later visits.
                        PrefsUtil.putBoolean(
                                "KEY_DBSTOREBEAN_UNLOCK_" + mSelectBeam.getServerId(),
                                true);

                        if (editMaskLayout != null) {
                            editMaskLayout.setVisibility(View.GONE);
                        }
                        // Reloads with forceReload false, keeping the stickers already placed.
                        setEditImageBitmap(mSelectBeam.getOriginUrl(), cutoutEditView, false);
                    }

                    @Override
                    public void onRewardClosed(String s) {
                        // Runs whenever the ad closes, whether or not onReward fired.
                        ToastUtil.showLongToast("视频播放完自动解锁，请勿提前退出");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Cancelling the dialog finishes the activity.
        DialogHelper.showExitDialog(this, new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // switch to the next resource, wrapping around at the end of the list
                try {
                    if (mSelectAllBeans != null && cutoutRecyclerView != null && mAdapter != null) {
                        // For example, with 4 resources index 3 wraps to 0, and index 1 moves to
                        // 2. With an empty list, get(0) throws and the exception is swallowed
                        // below.
                        if (mSelectIndex + 1 > mSelectAllBeans.size() - 1) {
                            mSelectIndex = 0;
                        } else {
                            mSelectIndex = mSelectIndex + 1;
                        }
                        mAdapter.selectPosition(mSelectIndex);
                        cutoutRecyclerView.scrollToPosition(mSelectIndex);
                        mSelectBeam = mSelectAllBeans.get(mSelectIndex);
                        showBean(mSelectBeam, false);
                    }
                } catch (Exception e) {

                }
            }
        }, new DialogHelper.CancelCallback() {
            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each cutout result adds another sticker alongside any stickers already present.
        if (requestCode == RESTART_REQUEST_CODE && resultCode == RESULT_CUTOUT_CODE
                && data != null) {
            String cutoutPath = data.getStringExtra("cutout_path");
            if (cutoutPath != null && cutoutEditView != null) {
                cutoutBitmap = BitmapFactory.decodeFile(cutoutPath);
                cutoutEditView.addNormalSticker("cuout", "cuout", cutoutBitmap, true);
            }
        }

        // Checked on the result code alone, without the request code.
        if (resultCode == RESULT_BACKGROUND_CODE) {
            PhotoSourceBean result = EditResultUtil.getResult(data);
            this.photoSource = result;
            if (result != null) {
                // Clears the current background before decoding. Selecting -1 removes the
                // highlight from the strip because the background no longer comes from a resource.
                cutoutEditView.setImageBitmap(null);
                loadPhotoSource(result);
                if (mAdapter != null) {
                    mAdapter.selectPosition(-1);
                }
            }
        }
    }

    private PhotoSourceBean photoSource;

    /**
     * 加载PhotoSource数据
     */

    private void loadPhotoSource(PhotoSourceBean photo) {

        if (photo == null) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... param) {

                // Decoding runs on a background thread.
                return ImageDecoder.decode(photo);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A failed decode shows a toast and closes the whole screen unless it is already
                // finishing.
                if (bitmap == null) {
                    if (isFinishing()) {
                        return;
                    }
                    ToastUtil.showToast(R.string.load_image_failed);
                    finish();
                } else {
                    // Unlike realSetImageBitmap, this path sets the bitmap unscaled, then
                    // re-initialises the view and refreshes existing stickers instead of adding a
                    // cutout.
                    cutoutEditView.setImageBitmap(bitmap);
                    cutoutEditView.onInit();
                    cutoutEditView.countScaleAndDo();
                    cutoutEditView.refreshSticker();
                }
            }
        }.execute();
    }

    /**
     * Keeps the aspect ratio. Landscape images are only shrunk to DisplayUtil.maxImageWidth, while
     * portrait or square images are resized up or down to the view's height.
     */
    private Bitmap scaleToCutoutSize(Bitmap bitmap) {
        double imageRatio = (double) bitmap.getWidth() / bitmap.getHeight();
        AppLog.print("ONE_TAP_CUTOUT", "mCutout.getW: " + cutoutEditView.getWidth()
                + ", mCutout.getH: " + cutoutEditView.getHeight());
        double targetWidth, targetHeight;
        if (imageRatio > 1) {
            if (bitmap.getWidth() <= DisplayUtil.maxImageWidth) {
                return bitmap;
            }

            targetWidth = DisplayUtil.maxImageWidth;
            targetHeight = targetWidth / imageRatio;
        } else {
            // Before layout the view height is 0, so the bitmap is returned unscaled.
            if (cutoutEditView.getHeight() <= 0) {
                return bitmap;
            }

            // For example, a 1000×1500 bitmap in a view 1200 high has a ratio of about 0.667 and
            // becomes 800×1200.
            targetHeight = cutoutEditView.getHeight();
            targetWidth = targetHeight * imageRatio;
        }
        Bitmap bp = Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, true);
        return bp;
    }

    /**
     * Fills every extra parseIntent reads and marks the launch as a pre-result, which hides the
     * foreground chooser. The list must be Serializable at runtime for the cast.
     */
    public static void startCutoutResultActivity(Activity activity, DbStoreBean bean,
            List<DbStoreBean> datas, int restartRequestCode, String cutoutPath) {
        Intent intent = new Intent(activity, CutoutCompoundNewActivity.class);
        intent.putExtra(KEY_SELECT_PRE_BEAN, bean);
        intent.putExtra(KEY_SELECT_PRE_ALL_BEANS, (Serializable) datas);
        intent.putExtra("cutout_path", cutoutPath);
        intent.putExtra("EXTRA_IS_PRE_RESULT", true);
        activity.startActivityForResult(intent, restartRequestCode);
    }

    /**
     * Package-private so that ExportResultCallback can call it after a save. Confirm does nothing,
     * and only closing the dialog is logged.
     */
    void triggerSaveSuccessDialog() {
        DialogHelper.showSaveSuccess(this, new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
            }
        }, new DialogHelper.CancelCallback() {
            @Override
            public void onCancel() {
                Analytics.logEvent("change_background_save_success_pop_close_button_click");
            }
        });
        Analytics.logEvent("change_background_save_success_pop_show");
    }
}
