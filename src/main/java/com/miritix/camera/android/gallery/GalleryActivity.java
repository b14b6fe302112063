/*
 * Drives a media picker screen. Background tasks load the entries of one bucket at a time and the
 * list of all buckets, which are shown in a three-column grid and a collapsible folder list,
 * either for browsing (type 0) or for picking an image for the feature coded in the
 * "type_album_or_edit" extra. The two loads finish in either order, so insertRecentGalleryFolder
 * is called from both completions and binds the folder list only once the recent-photos copy is
 * filled. Predicates derived from type decide whether a camera placeholder leads the grid, whether
 * time-machine samples are prepended, and whether collage, delete, share or return-by-result are
 * offered. Deletion and EventBus refresh events re-query the same three data sets and rebind
 * through the same bind methods.
 */
package com.miritix.camera.android.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.ABTest;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.AppManager;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.collage.PhotoCollageActivity;
import com.miritix.camera.android.collage.utils.ICollagePhotoDelegate;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.cutout.ui.CutoutActivity;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.FunctionFactory.FunctionId;
import com.miritix.camera.android.edit.base.ResIntentUtil;
import com.miritix.camera.android.evenbus.event.GalleryRefleshEvent;
import com.miritix.camera.android.gallery.adapter.AllGalleryFolderAdapter;
import com.miritix.camera.android.gallery.adapter.GallerPhotoAdapter;
import com.miritix.camera.android.gallery.data.GallerySoureBean;
import com.miritix.camera.android.image.source.MediaFile;
import com.miritix.camera.android.image.source.MediaSourceBean;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.store.util.RecyclerViewSpacesItemDecoration;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.ButtonUtils;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ShareImageTools;
import com.miritix.camera.android.vip.util.SubSuccessListener;
import com.miritix.camera.android.vip.util.VipHelper;
import com.bumptech.glide.Glide;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import java.util.ArrayList;
import java.util.List;

import mobi.android.NativeAd;
import mobi.android.base.NativeAdViewBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相册页
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener, DeleteDialog
        .IAddDataListener, ICollagePhotoDelegate, SubSuccessListener {
    /**
     * Request code that onActivityResult pairs with RESULT_HOME_FORE_CODE or
     * RESULT_HOME_BACKGROUND_CODE to choose between opening the cutout screen and returning the
     * bean to the caller.
     */
    public static final int REQUSET_HOME_CODE = 30001;

    /**
     * 返回首页
     */
    public static final int RESULT_HOME_BACKGROUND_CODE = 30003;

    /**
     * 抠图跳转处理
     */
    public static final int RESULT_HOME_FORE_CODE = 30002;

    /**
     * Localized label read once from the application when the class loads. It serves as both the
     * bucket id and the display name of the synthetic recent folder, so every recent-folder check
     * compares against it with equals rather than against a real bucket id.
     */
    public static final String RECENT_IMG = CameraApp.getApplication().getString(R.string
            .gallery_Recent);
    private Animation mAnimationLeftOut;
    private Animation mAnimationRightIn;
    /**
     * Read by doFolderAnim and doTimeMachineSubAnim, which return early while it is true; the end
     * listeners of both shared animations reset it to false.
     */
    private boolean isAnimationing;

    private View mMoreIv;
    private TextView mTitle;
    private TextView mSelect;
    private TextView mSelectModeTipTv;
    private View mDropDownIv;
    private TextView mCollageStart;
    private TextView mCollageNumber;
    private View mUnselectLayout;
    private View mSelectLayout;
    private View mLoadingLayout;
    private View mNoPhotoLayout;
    private View mCollageSelectedPhotoLayout;
    private HorizontalScrollView mPhotoScrollView;
    private LinearLayout mPhotoLayout;
    private View mDropDownLayout;
    private RecyclerView mAllAlbumFolderRv;
    private RecyclerView mGallerPhotoRv;
    private AllGalleryFolderAdapter mAllGalleryFolderAdapter;
    private GallerPhotoAdapter mGallerPhotoAdapter;
    /**
     * Folder list as last received. It may be stored unbound while the recent copy is still empty,
     * and the completion of the photo load binds it later.
     */
    private List<GallerySoureBean> mAllGalleryFolderDatas;
    /**
     * Entries of the bucket currently shown, including any camera placeholder or time-machine
     * samples. It stays null until the first photo load completes, and insertRecentGalleryFolder
     * uses that null to tell whether the grid has loaded yet.
     */
    private List<PhotoSourceBean> mPhotoSourceBeans;
    private DeleteingDialog deleteingDialog;

    /**
     * Beans toggled on in select mode, kept in step by photoCount; delete() removes only those
     * whose check flag is still set.
     */
    private List<PhotoSourceBean> mGalleryDeletePhotos = new ArrayList<>();

    /**
     * After the first photoCount call this field refers to the same list object as
     * mGalleryDeletePhotos, so clearing either one clears both.
     */
    private List<PhotoSourceBean> mGallerySharesPhotos = new ArrayList<>();

    /**
     * Bucket currently shown. It starts at the recent sentinel and is replaced when a folder is
     * clicked.
     */
    private String mBuketId = RECENT_IMG;
    /**
     * Copy of the recent bucket's entries taken before time-machine samples are added. It feeds
     * only the synthetic recent folder's count and cover.
     */
    private ArrayList<PhotoSourceBean> mRecentPhotoSourceBeans = new ArrayList<>();

    private LinearLayout mAdLayout;
    private NativerAdListener mAdLoadListener;

    private VideoView mTimeMachineVideoView;
    /**
     * Three sample drawables, prepended as type 4 entries with empty paths when picking for the
     * time machine.
     */
    private int[] timeMachineResID = {R.drawable.gallery_model1, R.drawable
            .gallery_model2, R.drawable.gallery_model3};
    private ImageView mTimemachineSubRightIv;
    private View mTimeMachineSubLayout;
    private View timemachine_sub_50_select_bg;
    private View timemachine_sub_70_select_bg;
    private View timemachine_sub_90_select_bg;
    private ImageView mFaceswapLoadinIv;
    private FrameLayout mFaceswapDeteFailLayout;
    private View mFaceswapLoadingLayout;
    private AnimationDrawable mLoadingAnimationDrawable;
    private Animation rightAni;
    private Animation leftAni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        AppManager.getInstance().addActivity(this);
        // Must run before initView and loadAd, because initSelectTipTvState, the mode predicates
        // and the ad check all read type.
        initIntent();
        initView();
        initData();

        loadAd(this);

        // Pairs with unregister in onDestroy, so refleshDataEvent fires only between the two
        // calls.
        EventBus.getDefault().register(this);
        // Pairs with removeSubListener in onDestroy and lets subSuccess hide the subscription
        // overlay.
        VipHelper.addSubListener(this);
    }

    /**
     * Mode code from the launching intent. Value 0 means plain browsing, and the other values are
     * compared against FunctionId constants or literals further down.
     */
    private int type;
    private String pkgName;
    private int resType;
    private StoreTypeBean mStoreTypeBean;

    private void initIntent() {
        Intent intent = getIntent();
        // Missing extras fall back to 0 (browse) for type and -1 for resType, while pkgName and
        // the store bean stay null.
        type = intent.getIntExtra("type_album_or_edit", 0);
        pkgName = intent.getStringExtra("res_package_name");
        mStoreTypeBean = (StoreTypeBean) intent.getSerializableExtra("extra_res_store_type_bean");
        resType = intent.getIntExtra("res_type", -1);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mSelect = (TextView) findViewById(R.id.tv_select_count_tv);
        mSelectModeTipTv = (TextView) findViewById(R.id.gallery_select_mode_tip);
        mAllAlbumFolderRv = (RecyclerView) findViewById(R.id.all_album_rv);
        mGallerPhotoRv = (RecyclerView) findViewById(R.id.gallery_rv);
        mNoPhotoLayout = findViewById(R.id.no_photoLayout);
        mCollageSelectedPhotoLayout = findViewById(R.id.collage_select_photo_layout);
        mCollageStart = (TextView) findViewById(R.id.collage_start);
        mCollageNumber = (TextView) findViewById(R.id.collage_number);
        mPhotoScrollView = (HorizontalScrollView) findViewById(R.id.selected_photo_scrollview);
        mPhotoLayout = (LinearLayout) findViewById(R.id.selected_photos_layout);
        mDropDownLayout = findViewById(R.id.gallery_drop_down_layout);
        mDropDownIv = findViewById(R.id.gallery_drop_down);
        mUnselectLayout = findViewById(R.id.unselect_layout);
        mSelectLayout = findViewById(R.id.select_layout);
        mMoreIv = findViewById(R.id.iv_gall_more);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mAdLayout = (LinearLayout) findViewById(R.id.gallery_ad_layout);
        mTimeMachineSubLayout = findViewById(R.id.sub_top_mask_layout);
        mTimeMachineVideoView = (VideoView) findViewById(R.id.timemachinevideoview);
        timemachine_sub_50_select_bg = findViewById(R.id.timemachine_sub_50_select_bg);
        timemachine_sub_70_select_bg = findViewById(R.id.timemachine_sub_70_select_bg);
        timemachine_sub_90_select_bg = findViewById(R.id.timemachine_sub_90_select_bg);
        mTimemachineSubRightIv = (ImageView) findViewById(R.id.timemachine_sub_mask_right_iv);

        mFaceswapLoadingLayout = findViewById(R.id.faceswap_detect_loading_layout);
        mFaceswapLoadinIv = (ImageView) findViewById(R.id.faceswap_loading_img);
        mFaceswapDeteFailLayout = (FrameLayout) findViewById(R.id.faceswap_detect_fail_layout);
        // Clicks on the failure overlay's body match no case in onClick, so they are consumed
        // without effect; only the retake button hides it.
        mFaceswapDeteFailLayout.setOnClickListener(this);
        findViewById(R.id.faceswap_detect_fail_retake).setOnClickListener(this);

        // Needs mMoreIv, mSelectModeTipTv and the collage views found above, so it must follow the
        // lookups.
        initSelectTipTvState();
        mDropDownLayout.setOnClickListener(this);
        findViewById(R.id.iv_gall_more).setOnClickListener(this);
        findViewById(R.id.iv_gall_share).setOnClickListener(this);
        findViewById(R.id.iv_gall_delete).setOnClickListener(this);
        findViewById(R.id.iv_gall_back).setOnClickListener(this);
        findViewById(R.id.timemachine_sub_confirm).setOnClickListener(this);
        findViewById(R.id.timemachine_sub_cancel).setOnClickListener(this);
        findViewById(R.id.timemachine_sub_90_select_layout).setOnClickListener(this);
        findViewById(R.id.timemachine_sub_70_select_layout).setOnClickListener(this);
        findViewById(R.id.timemachine_sub_50_select_layout).setOnClickListener(this);
        findViewById(R.id.get_result_layout).setOnClickListener(this);
        // The overlay and the loading layout get listeners only so that touches on them are
        // consumed instead of reaching the grid beneath; neither has a case in onClick.
        mTimeMachineSubLayout.setOnClickListener(this);
        mLoadingLayout.setOnClickListener(this);

        findViewById(R.id.iv_gall_select_close).setOnClickListener(this);
    }

    private void initSelectTipTvState() {
        // Any nonzero type is a pick mode. The selection tip is shown and the more button, which
        // enters delete mode, is hidden.
        if (type != 0) {
            mSelectModeTipTv.setVisibility(View.VISIBLE);
            mMoreIv.setVisibility(View.GONE);
            if (isTypeCollage()) {
                mSelectModeTipTv.setText(R.string.select_photo_collage);
                mCollageSelectedPhotoLayout.setVisibility(View.VISIBLE);
                mCollageStart.setOnClickListener(this);
                mCollageNumber.setText("0");
                // The collage list is created only here, so every later use sits behind
                // isTypeCollage or behind the collage_start listener registered just above. The
                // capacity matches the nine-photo cap in onCollagePhotoSelected.
                mCollagePhotoBeans = new ArrayList<>(9);
            }
        } else {
            mSelectModeTipTv.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // While this overlay is visible onClick ignores every click; the first photo load hides it
        // again.
        mLoadingLayout.setVisibility(View.VISIBLE);
        // 显示最新照片
        refleshPhotoDatasWithBuketId(mBuketId);
        // 显示所有文件夹
        refleshAlbumFolderDatas();
    }

    private void refleshAlbumFolderDatas() {
        // The folder scan runs off the main thread. Its result reaches the UI only through
        // insertRecentGalleryFolder, which may hold the list until the recent photos arrive.
        new AsyncTask<Void, Void, ArrayList<GallerySoureBean>>() {

            @Override
            protected ArrayList<GallerySoureBean> doInBackground(Void... params) {
                // 选择类型按 视频 分,其他类型都按图片分
                return MediaSourceBean.getAllGallFolderDatas(GalleryActivity.this,
                        isJustShowPhotos());
            }

            @Override
            protected void onPostExecute(ArrayList<GallerySoureBean> datas) {
                super.onPostExecute(datas);
                insertRecentGalleryFolder(datas);
            }
        }.execute();

    }

    /**
     * Loads one bucket in the background and rebinds the grid. Also called from the folder-click
     * handler with the chosen bucket id.
     */
    public void refleshPhotoDatasWithBuketId(final String buketId) {
        new AsyncTask<Void, Void, List<PhotoSourceBean>>() {

            @Override
            protected List<PhotoSourceBean> doInBackground(Void... params) {
                return getCurrentFolderDatas(buketId);
            }

            @Override
            protected void onPostExecute(List<PhotoSourceBean> datas) {
                super.onPostExecute(datas);
                mLoadingLayout.setVisibility(View.GONE);
                // The recent copy is filled before addTimeMachineModelImg changes datas. The
                // samples therefore reach the grid but not the recent folder's count or cover.
                if (RECENT_IMG.equals(buketId)) {
                    mRecentPhotoSourceBeans.clear();
                    mRecentPhotoSourceBeans.addAll(datas);
                    addTimeMachineModelImg(datas);
                }
                mPhotoSourceBeans = datas;

                // 刷新一下最近设置的最新数据
                insertRecentGalleryFolder(mAllGalleryFolderDatas);
                bindOrInitGalleryPhotoDatas(datas);
                // Runs after binding so that an empty result can hide the grid that
                // bindOrInitGalleryPhotoDatas just made visible.
                reefresNoPhotoLayoutState();
            }
        }.execute();
    }

    /**
     * The samples are inserted at indices 0, 1 and 2 in array order, so [p1, p2] becomes [m1, m2,
     * m3, p1, p2]. An empty list has them appended, giving the same order. No camera placeholder
     * precedes them, because ishideCamerBtn is true in time-machine mode.
     */
    private void addTimeMachineModelImg(List<PhotoSourceBean> dataSoureBeans) {
        int size = dataSoureBeans.size();
        if (isPickToTimeMachine()) {
            PhotoSourceBean photoSourceBean0 = new PhotoSourceBean();
            photoSourceBean0.setDate(0);
            for (int i = 0; i < timeMachineResID.length; i++) {
                PhotoSourceBean photoSourceBean = new PhotoSourceBean();
                photoSourceBean.setPath("");
                photoSourceBean.setResouceId(timeMachineResID[i]);
                photoSourceBean.setType(4);
                if (size > 0) {
                    dataSoureBeans.add(i, photoSourceBean);
                } else {
                    dataSoureBeans.add(photoSourceBean);
                }

            }
        }
    }

    /**
     * Called from the background threads of the load, delete and refresh tasks. It reads type and
     * queries media only, without touching views.
     */
    private List<PhotoSourceBean> getCurrentFolderDatas(String buketId) {
        List<PhotoSourceBean> photoSourceBeans;
        if (RECENT_IMG.equals(buketId)) {
            photoSourceBeans = PhotoSourceBean.getRecentPhotosOrVideoes(this, isJustShowPhotos());
        } else {
            photoSourceBeans = PhotoSourceBean.fetchPhotoWithBucketId(this, buketId,
                    isJustShowPhotos());
        }

        // ishideCamerBtn already covers time-machine mode, so the placeholder is added only when
        // the camera button shows and the query returned at least one entry; an empty or null
        // result is returned unchanged. Whenever the button shows and the list has entries, index
        // 0 is therefore the placeholder, which itemClick relies on.
        if (!ishideCamerBtn() && ((photoSourceBeans != null && photoSourceBeans
                .size() > 0) || isPickToTimeMachine())) {
            PhotoSourceBean photoSourceBean = new PhotoSourceBean();
            photoSourceBean.setPath("");
            photoSourceBean.setType(5);
            photoSourceBean.setResouceId(R.drawable.gallery_camera_default);
            photoSourceBeans.add(0, photoSourceBean);
        }
        return photoSourceBeans;
    }

    private void insertRecentGalleryFolder(List<GallerySoureBean> allGalleryFolderDatas) {

        // Binding waits until both sides are known: a non-empty recent copy and a non-empty folder
        // list. Example: recent entries [placeholder, a.jpg, b.jpg] with folders [F1, F2] become
        // [Recent(count 2, cover a.jpg), F1, F2].
        if (mRecentPhotoSourceBeans.size() > 0 && allGalleryFolderDatas != null &&
                allGalleryFolderDatas.size() > 0) {

            GallerySoureBean gallerySoureBean = allGalleryFolderDatas.get(0);
            // The name check stops a second recent folder being inserted when the photo load
            // passes mAllGalleryFolderDatas back in after it already leads with one.
            if (!RECENT_IMG.equals(gallerySoureBean.getBuketName())) {
                GallerySoureBean recentFolderBean = new GallerySoureBean();
                recentFolderBean.setBuketId(RECENT_IMG);
                recentFolderBean.setBuketName(RECENT_IMG);
                PhotoSourceBean photoSourceBean = mRecentPhotoSourceBeans.get(0);

                int size = mRecentPhotoSourceBeans.size();

                // The count is taken from the full copy, so only a leading placeholder is
                // subtracted; three entries with a placeholder first give a count of 2.
                if (PhotoSourceBean.PhotoType.isTypeCamera(photoSourceBean.getType())) {
                    // 首项是相机占位图,不计入数目
                    size -= 1;
                }
                recentFolderBean.setCount(size);
                recentFolderBean.setPath("");
                // 遍历查找第一张有路径的图片作为封面
                for (PhotoSourceBean bean : mRecentPhotoSourceBeans) {
                    // Entries with an empty path, such as the placeholder, are skipped. If no
                    // entry has a path the cover stays the empty string set above.
                    if (!TextUtils.isEmpty(bean.getPath())) {
                        recentFolderBean.setPath(bean.getPath());
                        break;
                    }
                }
                allGalleryFolderDatas.add(0, recentFolderBean);

            }

            // The same list object is stored and bound, so later calls see the recent folder
            // already at index 0.
            mAllGalleryFolderDatas = allGalleryFolderDatas;
            bindOrInitAllGalleryFolderDatas();
        } else if (mPhotoSourceBeans == null) {
            mAllGalleryFolderDatas = allGalleryFolderDatas;
        }

    }

    private void bindOrInitAllGalleryFolderDatas() {
        // The vertical folder adapter is built once and later calls only swap its data, so the
        // click listener is registered a single time.
        if (mAllGalleryFolderAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mAllAlbumFolderRv.setLayoutManager(linearLayoutManager);
            mAllGalleryFolderAdapter = new AllGalleryFolderAdapter(this, mAllGalleryFolderDatas,
                    mBuketId);
            mAllAlbumFolderRv.setAdapter(mAllGalleryFolderAdapter);
            mAllGalleryFolderAdapter.setClickGroupListener(new AllGalleryFolderAdapter
                    .IClickGroupListener() {
                @Override
                public void ClickGroup(GallerySoureBean bean) {
                    // 显示图片recycleview
                    mGallerPhotoRv.setVisibility(View.VISIBLE);
                    // Starts the exit animation; its end listener sets the folder list to GONE.
                    doFolderAnim(false);
                    // The bucket id drives both the adapter's highlighted folder and the reload,
                    // while the title shows the bucket's display name.
                    mBuketId = bean.getBuketId();
                    mTitle.setText(bean.getBuketName());
                    mAllGalleryFolderAdapter.setBuketid(mBuketId);
                    refleshPhotoDatasWithBuketId(mBuketId);
                }

                @Override
                public void selectGroup(GallerySoureBean bean) {

                }
            });
        } else {
            mAllGalleryFolderAdapter.setDatas(mAllGalleryFolderDatas);
        }
    }

    private void doFolderAnim(boolean isShow) {
        if (isAnimationing) {
            return;
        }
        // Each call turns the arrow 180 degrees from its current angle, so it is back at its
        // starting angle after every second call.
        mDropDownIv.animate().rotation(mDropDownIv.getRotation() + 180);
        if (isShow) {
            mAllAlbumFolderRv.setVisibility(View.VISIBLE);
            mAllAlbumFolderRv.startAnimation(getAnimationRightIn());
        } else {
            // Visibility is left unchanged here; the end listener of the exit animation sets the
            // list to GONE.
            mAllAlbumFolderRv.startAnimation(getAnimationLeftOut());
        }

        // Only browse mode shows the more button, and it stays hidden while the folder list is
        // open.
        if (type == 0) {
            mMoreIv.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    private void doTimeMachineSubAnim(boolean isShow) {
        if (isAnimationing) {
            return;
        }
        if (isShow) {
            mTimeMachineSubLayout.setVisibility(View.VISIBLE);
            mTimeMachineSubLayout.startAnimation(getAnimationRightIn());
            TcAgents.setEvent(this, "TimeMachineVideoShow");
        } else {
            // Stops the arrow loop's current animation and the demo video before the overlay
            // leaves. Its visibility drops to GONE in the end listener of the exit animation.
            mTimemachineSubRightIv.clearAnimation();
            mTimeMachineSubLayout.startAnimation(getAnimationLeftOut());
            mTimeMachineVideoView.stopPlayback();
        }
    }

    private void bindOrInitGalleryPhotoDatas(final List<PhotoSourceBean> datas) {
        // The first call builds the three-column grid, its spacing decoration and all listeners;
        // later calls only hand the adapter the new list.
        if (mGallerPhotoAdapter == null) {
            GridLayoutManager mGalleryPhotoGridLM = new GridLayoutManager(this, 3);
            mGallerPhotoRv.setLayoutManager(mGalleryPhotoGridLM);
            mGallerPhotoRv.addItemDecoration(new RecyclerViewSpacesItemDecoration(false, 6, 6,
                    true, true));

            mGallerPhotoAdapter = new GallerPhotoAdapter(this, datas, type, new
                    GallerPhotoAdapter.IFaceDetectingListener() {
                @Override
                public void detectComplete(boolean hasFace) {
                    // Hides both loading overlays and shows the failure overlay when no face was
                    // found, unless the activity is already finishing.
                    mLoadingLayout.setVisibility(View.GONE);
                    if (mFaceswapDeteFailLayout != null && !hasFace && !isFinishing()) {
                        mFaceswapDeteFailLayout.setVisibility(View.VISIBLE);
                    }
                    hideFaceswapLoadingLayout();
                }

                @Override
                public void startDetecting() {
                    // Literal 40 selects the face-swap loading overlay. Other modes show the
                    // generic overlay for subscribers, or otherwise start the demo and slide in
                    // the subscription overlay.
                    if (type == 40) {
                        showFaceswapLoadingLayout();
                    } else {
                        // 换脸之外的选择事件:已开通会员直接显示加载,否则弹出时光机订阅页
                        if (VipHelper.isSVip()) {
                            mLoadingLayout.setVisibility(View.VISIBLE);
                        } else {
                            initTimeMachineDatas();
                            doTimeMachineSubAnim(true);
                        }
                    }
                }
            });

            mGallerPhotoRv.setAdapter(mGallerPhotoAdapter);
            // 去除动画效果
            mGallerPhotoRv.setItemAnimator(null);
            // 数据项单击事件
            mGallerPhotoAdapter.setIPhotoSelectListener(new GallerPhotoAdapter
                    .IPhotoSelectListener() {
                @Override
                public void photoCount(PhotoSourceBean bean) {
                    // Called on each toggle, and the bean's check flag decides whether it is added
                    // or removed, so the list follows the grid's checked set.
                    if (bean.isCheck()) {
                        mGalleryDeletePhotos.add(bean);
                    } else {
                        mGalleryDeletePhotos.remove(bean);
                    }

                    mSelectSize = mGalleryDeletePhotos.size();
                    mSelect.setText(mSelectSize + " " + CameraApp.getApplication().getText(R.string
                            .album_selected));
                    // Assigns a reference, not a copy; from here on share and delete read one
                    // list.
                    mGallerySharesPhotos = mGalleryDeletePhotos;
                }

                @Override
                public void itemClick(PhotoSourceBean bean) {
                    // 跳转大图扫描界面
                    Intent intent = new Intent(GalleryActivity.this, BigPhotoActivity.class);
                    // This is the position in the full list, including a leading placeholder. The
                    // viewer gets the list without it, so the index shifts by one: with
                    // [placeholder, p1, p2, p3], p2 at position 2 is sent as index 1 of [p1, p2,
                    // p3].
                    int i = mPhotoSourceBeans.indexOf(bean);
                    // A static field carries the list to BigPhotoActivity instead of an intent
                    // extra, and each click replaces it with a fresh list.
                    Constant.photoSourceBean = new ArrayList<>();
                    if (!ishideCamerBtn() && mPhotoSourceBeans.size() > 1) {
                        ArrayList<PhotoSourceBean> mTemBeans = new ArrayList<>();
                        mTemBeans.addAll(mPhotoSourceBeans);
                        mTemBeans.remove(0); // 去除第一个 占位图
                        intent.putExtra("index", i - 1);
                        Constant.photoSourceBean.addAll(mTemBeans);
                        mTemBeans.clear();
                    } else {
                        intent.putExtra("index", i);
                        Constant.photoSourceBean.addAll(mPhotoSourceBeans);
                    }
                    startActivity(intent);
                }
            });

            // In both collage modes, taps on photos reach onCollagePhotoSelected through this
            // delegate.
            if (isTypeCollage() || isPickToCollage()) {
                mGallerPhotoAdapter.setCollagePhotoDelegate(this);
            }

        } else {
            mGallerPhotoAdapter.setDatas(datas);
        }
        // Made visible on every bind, because the empty state may have hidden the grid after an
        // earlier load.
        mGallerPhotoRv.setVisibility(View.VISIBLE);
    }

    private void initTimeMachineDatas() {
        // The demo video and the arrow loop start before doTimeMachineSubAnim slides the overlay
        // in.
        initTimeMachineVideoData();
        startLeftAnim();
    }

    private void initTimeMachineVideoData() {
        // 时光机演示视频(raw 资源)
        String uri = ("android.resource://" + getPackageName() + "/2131689487");
        // A raw resource is addressed by numeric id inside an android.resource URI built from this
        // package's name.
        mTimeMachineVideoView.setVideoURI(Uri.parse(uri));
        mTimeMachineVideoView.start();
    }

    private void reefresNoPhotoLayoutState() {
        // Any entry counts as content, even a lone sample. An empty or null list hides both the
        // grid and the folder list and shows the empty view.
        if (mPhotoSourceBeans != null && mPhotoSourceBeans.size() > 0) {
            mNoPhotoLayout.setVisibility(View.GONE);
        } else {
            mGallerPhotoRv.setVisibility(View.GONE);
            mAllAlbumFolderRv.setVisibility(View.GONE);
            mNoPhotoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback pauses in onStop, so it resumes here only while the subscription overlay is
        // showing.
        if (mTimeMachineVideoView != null && mTimeMachineSubLayout.getVisibility() == View
                .VISIBLE) {
            mTimeMachineVideoView.start();
        }
    }

    /**
     * Mirrors the size of the checked list. Delete does not open its dialog while it is 0, and
     * resetTopSelectLayoutState sets it back to 0.
     */
    private int mSelectSize;

    @Override
    public void onClick(View v) {
        // Drops repeated taps on the same id, and every click while the loading overlay is
        // visible.
        if (ButtonUtils.isFastDoubleClick(v.getId()) || mLoadingLayout.getVisibility() ==
                View.VISIBLE) {
            return;
        }
        switch (v.getId()) {
            case R.id.gallery_drop_down_layout:
                // 展开或收起文件夹列表
                if (mAllGalleryFolderDatas != null && mAllGalleryFolderDatas.size() > 0) {
                    // Opens or closes based on the list's current visibility. Without folder data
                    // nothing opens, but select mode is still left.
                    doFolderAnim(mAllAlbumFolderRv.getVisibility() == View.VISIBLE ? false : true);
                }
                resetTopSelectLayoutState(false);
                break;
            case R.id.iv_gall_back:
                checkShouldToFinish();
                break;
            case R.id.timemachine_sub_confirm: {
                // Both subscription entries, this one and get_result_layout, open the subscribe
                // screen with the same literal 19.
                SubscribeActivity.startActivity(this, 19);
                break;
            }
            case R.id.timemachine_sub_cancel: {
                doTimeMachineSubAnim(false);
                break;
            }
            case R.id.iv_gall_more:
                TcAgents.setEvent(this, "GalleryMoreCli");
                // 进入选择删除模式,刷新布局
                mGallerPhotoAdapter.setSelect(true);
                resetTopSelectLayoutState(true);
                break;

            case R.id.iv_gall_select_close:
                // 退出选择模式 重置选择状态
                resetTopSelectLayoutState(false);
                break;

            case R.id.iv_gall_share:
                if (mGallerySharesPhotos.size() > 0) {
                    TcAgents.setEvent(this, "GalleryShareCli");
                    int vio = 0;
                    int img = 0;
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (PhotoSourceBean bean : mGallerySharesPhotos) {
                        // 当前分享界面 只支持视频/图片
                        if (MediaFile.isVideoFileType(bean.mType)) {
                            vio++;
                        } else {
                            img++;
                        }
                        uris.add(bean.getUri());
                    }
                    ShareImageTools.startCommonShareMutilMediaActivity(this, "", "", uris, img, vio);
                }
                break;
            case R.id.iv_gall_delete:
                // 提示弹出框，是否删除
                if (mSelectSize == 0) {
                    return;
                }
                // delete() is this activity's IAddDataListener method, registered on the dialog
                // here.
                DeleteDialog addAppsDialog = DeleteDialog.newInstance();
                addAppsDialog.show(getSupportFragmentManager(), "");
                addAppsDialog.setAddDataListener(this);
                TcAgents.setEvent(this, "GalleryDelCli");

                break;
            case R.id.collage_start:

                // Launches the collage screen with the tray list and records the photo count. An
                // empty tray shows a toast and records 0.
                if (mCollagePhotoBeans.size() > 0) {
                    PhotoCollageActivity.startPhotoCollageActivity(this, mCollagePhotoBeans);
                    TcAgents.setEvent(this, "CollageStartCli", String.valueOf(mCollagePhotoBeans
                            .size()));
                } else {
                    Toast.makeText(this, R.string.collage_no_photo_tips, Toast.LENGTH_SHORT).show();
                    // 没有选取照片 也进行统计 0
                    TcAgents.setEvent(this, "CollageStartCli", String.valueOf(0));
                }
                break;
            case R.id.timemachine_sub_90_select_layout:
                // The three layout ids map to positions 2, 1 and 0 for the 90, 70 and 50 choices.
                resetTimeMachineState(2);
                break;
            case R.id.timemachine_sub_70_select_layout:
                resetTimeMachineState(1);
                break;
            case R.id.timemachine_sub_50_select_layout:
                resetTimeMachineState(0);
                break;
            case R.id.faceswap_detect_fail_retake:
                mFaceswapDeteFailLayout.setVisibility(View.GONE);
                break;
            case R.id.get_result_layout:
                SubscribeActivity.startActivity(this, 19);
                break;
        }
    }

    private void resetTimeMachineState(int position) {
        // Shows only the chosen background of the three. Any position other than 0 or 1 selects
        // the 90 option.
        if (position == 0) {
            timemachine_sub_50_select_bg.setVisibility(View.VISIBLE);
            timemachine_sub_70_select_bg.setVisibility(View.GONE);
            timemachine_sub_90_select_bg.setVisibility(View.GONE);
        } else if (position == 1) {
            timemachine_sub_70_select_bg.setVisibility(View.VISIBLE);
            timemachine_sub_50_select_bg.setVisibility(View.GONE);
            timemachine_sub_90_select_bg.setVisibility(View.GONE);
        } else {
            timemachine_sub_90_select_bg.setVisibility(View.VISIBLE);
            timemachine_sub_70_select_bg.setVisibility(View.GONE);
            timemachine_sub_50_select_bg.setVisibility(View.GONE);
        }
        // Stopping and then setting the URI again restarts the demo from its beginning after each
        // choice.
        mTimeMachineVideoView.stopPlayback();
        initTimeMachineVideoData();
    }

    private void resetTopSelectLayoutState(boolean isSelect) {
        // Used both to enter select mode (true) and to leave it (false), and either way the count
        // and both lists reset. Only leaving notifies the adapter, because onClick calls
        // setSelect(true) itself before entering.
        mSelectLayout.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        mUnselectLayout.setVisibility(isSelect ? View.GONE : View.VISIBLE);
        // 清空数据
        mSelectSize = 0;
        mSelect.setText(mSelectSize + " " + CameraApp.getApplication().getText(R.string
                .album_selected));
        mGalleryDeletePhotos.clear();
        mGallerySharesPhotos.clear();
        if (!isSelect) {
            mGallerPhotoAdapter.setSelect(false);
        }
    }

    private void checkShouldToFinish() {
        // Back closes the top layer first, in a fixed order: folder list, subscription overlay,
        // face-detect failure overlay. The activity finishes only when none of them is showing.
        if (mAllAlbumFolderRv != null && mAllAlbumFolderRv.getVisibility() == View.VISIBLE) {
            doFolderAnim(false);
        } else if (mTimeMachineSubLayout != null && mTimeMachineSubLayout.getVisibility() == View
                .VISIBLE) {
            doTimeMachineSubAnim(false);
        } else if (mFaceswapDeteFailLayout != null && mFaceswapDeteFailLayout.getVisibility() ==
                View
                .VISIBLE) {
            mFaceswapDeteFailLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Select mode is left before any layer is checked, so the first back press only clears the
        // selection.
        if (mSelectLayout.getVisibility() == View.VISIBLE) {
            resetTopSelectLayoutState(false);
        } else {
            checkShouldToFinish();
        }
    }

    private boolean isJustShowPhotos() {
        // 选择状态 仅仅显示图片
        return type != 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Literals 20001 and 11001 pass the child's result data straight through and close this
        // picker.
        if (requestCode == 20001 && resultCode == 11001) {
            setResult(11001, data);
            finish();
        } else if (requestCode == REQUSET_HOME_CODE && resultCode == RESULT_HOME_FORE_CODE) {
            // 跳转到抠图界面
            PhotoSourceBean photoSourceBean = ResIntentUtil.parsePhotoResourceBean(data);
            // The picker stays open underneath the cutout screen.
            CutoutActivity.startCutoutActivity(GalleryActivity.this, photoSourceBean);
        } else if (requestCode == REQUSET_HOME_CODE && resultCode ==
                RESULT_HOME_BACKGROUND_CODE) {
            // A background pick closes with result 11002, carrying the parsed bean under
            // "res_bean".
            PhotoSourceBean photoSourceBean = ResIntentUtil.parsePhotoResourceBean(data);
            Intent intent = new Intent();
            intent.putExtra("res_bean", photoSourceBean);
            setResult(11002, intent);
            finish();
        }
    }

    /**
     * 是否是从编辑进来选择
     */
    private boolean isTypeEdit() {
        return type == FunctionId.FUNCTION_ID_HOME;
    }

    /**
     * 是否是从拼图进入选择
     */
    private boolean isTypeCollage() {
        return type == FunctionId.FUNCTION_ID_COLLAGE;
    }

    private boolean ishideCamerBtn() {
        // True for each feature pick mode listed. Art filter counts only while its A/B test flag
        // is on, so outside the test the art-filter picker keeps the camera entry; isTypeEdit is
        // not among the checks.
        return isTypeCollage() || isPickToCollage() || isPickToWallpaper() || isPickToFilter() ||
                isPickToSticker() || isPickToAbs() || isPickToHair() || isPickToSexy()
                || (ABTest.getInstance().isArtFilterTest2() && isPickToArtFilter()) ||
                isPickToFaceswap() || isPickToTimeMachine();
    }

    /**
     * 进入选择 选取拼图图片
     */
    private boolean isPickToCollage() {
        return type == FunctionId.FUNCTION_ID_COLLAGE_REPLACE;
    }

    private boolean isPickToHair() {
        return type == FunctionId.FUNCTION_ID_HAIR;
    }

    private boolean isPickToAbs() {
        return type == FunctionId.FUNCTION_ID_MALE_ABS || type == FunctionId.FUNCTION_ID_FEMALE_ABS;
    }

    private boolean isPickToFilter() {
        return type == FunctionId.FUNCTION_ID_FILTER;
    }

    private boolean isPickToSticker() {
        return type == FunctionId.FUNCTION_ID_STICKER;
    }

    /**
     * 进入选择 选取 壁纸
     */
    private boolean isPickToWallpaper() {
        return type == FunctionId.FUNCTION_ID_CHOOSE_WALLPAPER;
    }

    private boolean isPickToSexy() {
        return type == FunctionId.FUNCTION_ID_SEXY;
    }

    private boolean isPickToArtFilter() {
        return type == FunctionId.FUNCTION_ID_ART_FILTER;
    }

    private boolean isPickToFaceswap() {
        return type == FunctionId.FUNCTION_ID_FACESWAP;
    }

    private boolean isPickToTimeMachine() {
        return type == FunctionId.FUNCTION_ID_TIME_MACHINR;
    }

    @Override
    public void delete() {
        // The progress dialog is created once and reused on later deletes.
        if (deleteingDialog == null) {
            deleteingDialog = new DeleteingDialog(this);
        }
        deleteingDialog.show();
        new AsyncTask<Void, Void, ArrayList<Object>>() {
            @Override
            protected ArrayList<Object> doInBackground(Void... params) {
                ArrayList<Object> resultList = new ArrayList<>();
                // Runs in the background while the selection is still held. The list is cleared
                // only later, by resetTopSelectLayoutState in onPostExecute, so that order must
                // stay.
                for (PhotoSourceBean bean : mGalleryDeletePhotos) {
                    if (bean.isCheck()) {
                        bean.delete(GalleryActivity.this);
                    }
                }
                // 查询当前界面、文件夹目录和最近照片
                resultList.add(getCurrentFolderDatas(mBuketId));
                resultList.add(MediaSourceBean.getAllGallFolderDatas(GalleryActivity.this,
                        isJustShowPhotos()));
                // Recent is queried separately only when another bucket is shown. Otherwise index
                // 0 already holds the recent list, so the result has 2 or 3 elements.
                if (!RECENT_IMG.equals(mBuketId)) {
                    resultList.add(getCurrentFolderDatas(RECENT_IMG));
                }
                return resultList;
            }

            @Override
            protected void onPostExecute(ArrayList<Object> resultList) {
                super.onPostExecute(resultList);
                resetTopSelectLayoutState(false);
                ArrayList<PhotoSourceBean> datas = (ArrayList<PhotoSourceBean>) resultList.get(0);
                mPhotoSourceBeans = datas;
                // Size 3 means the current bucket is not recent, so the recent copy comes from
                // index 2; otherwise it is copied from the current list. Either way it may begin
                // with the camera placeholder, which the count logic subtracts.
                if (resultList.size() == 3) {
                    datas = (ArrayList<PhotoSourceBean>) resultList.get(2);
                }
                mRecentPhotoSourceBeans.clear();
                mRecentPhotoSourceBeans.addAll(datas);
                insertRecentGalleryFolder((ArrayList<GallerySoureBean>) resultList.get(1));
                bindOrInitGalleryPhotoDatas(mPhotoSourceBeans);
                reefresNoPhotoLayoutState();
                // Dismissed only after the grid and the folders have been rebound.
                if (deleteingDialog != null && deleteingDialog.isShowing()) {
                    deleteingDialog.dismiss();
                }
            }
        }.execute();
    }

    /**
     * Tray contents in collage mode, capped at nine photos. Null in every other mode.
     */
    private ArrayList<PhotoSourceBean> mCollagePhotoBeans;

    @Override
    public void onCollagePhotoSelected(Drawable drawable, final PhotoSourceBean sourceBean) {
        if (sourceBean == null) {
            return;
        }
        if (isTypeCollage()) {
            // Nine is the last size accepted; a tenth selection gets a toast and leaves the tray
            // unchanged.
            if (mCollagePhotoBeans.size() >= 9) {
                Toast.makeText(this, R.string.collage_more_photo_tips, Toast.LENGTH_SHORT).show();
                return;
            }
            mCollagePhotoBeans.add(sourceBean);
            final int size = mCollagePhotoBeans.size();
            // size is at least 1 here, so the count shows and the start button takes the selected
            // background. The else branches matter only in the remove listener below.
            mCollageNumber.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            mCollageNumber.setText(String.valueOf(size));
            if (size > 0) {
                mCollageStart.setBackgroundResource(R.drawable.collage_start_select_bg);
            } else {
                mCollageStart.setBackgroundResource(R.drawable.collage_start_noselect_bg);
            }
            final View view = getLayoutInflater().inflate(R.layout.collage_photo_item, null,
                    false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first item gets a 12dp left margin, the ninth a 5dp right margin and all others
            // a 3dp right margin. For example, the third photo added gets a 3dp right margin and
            // no left margin.
            if (size == 1) {
                lp.leftMargin = DimensUtil.dip2px(this, 12);
            } else if (size == 9) {
                lp.rightMargin = DimensUtil.dip2px(this, 5);
            } else {
                lp.rightMargin = DimensUtil.dip2px(this, 3);
            }

            ImageView photo = (ImageView) view.findViewById(R.id.photo);
            // Drawables that are not bitmaps are reloaded from the path with a one-tenth-size
            // thumbnail request; bitmaps are used directly.
            if (!(drawable instanceof BitmapDrawable)) {
                Glide.with(this).asBitmap().load(sourceBean.getPath()).thumbnail(0.1f).into(photo);
            } else {
                photo.setImageDrawable(drawable);
            }
            ImageView removePhoto = (ImageView) view.findViewById(R.id.remove_photo);
            removePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the bean this tray item was built for, compared by equality, then
                    // refreshes the count and the start button.
                    mCollagePhotoBeans.remove(sourceBean);
                    final int size = mCollagePhotoBeans.size();
                    mCollageNumber.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                    mCollageNumber.setText(String.valueOf(size));
                    if (size > 0) {
                        mCollageStart.setBackgroundResource(R.drawable.collage_start_select_bg);
                    } else {
                        mCollageStart.setBackgroundResource(R.drawable.collage_start_noselect_bg);
                    }
                    // After a removal the new first child gets the 12dp left margin, so the row
                    // keeps its leading gap; its other margins stay as they were.
                    mPhotoLayout.removeView(view);
                    int childCount = mPhotoLayout.getChildCount();
                    if (childCount > 0) {
                        View childAt = mPhotoLayout.getChildAt(0);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) childAt
                                .getLayoutParams();
                        lp.leftMargin = DimensUtil.dip2px(GalleryActivity.this, 12);
                        childAt.setLayoutParams(lp);
                    }
                }
            });
            mPhotoLayout.addView(view, lp);
            // Posted so that the scroll runs after the new child is laid out and the scroll range
            // includes it.
            mPhotoScrollView.post(new Runnable() {
                @Override
                public void run() {

                    mPhotoScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        } else if (isPickToCollage()) {
            // Replace mode returns the single chosen bean under EXTRA_SUBJECT with RESULT_OK and
            // closes.
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SUBJECT, sourceBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * EventBus delivers this on the main thread while the activity is registered, between onCreate
     * and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refleshDataEvent(GalleryRefleshEvent messageEvent) {
        refleshDatas();
    }

    private void refleshDatas() {
        // Repeats delete()'s re-query and rebind without deleting anything or showing the progress
        // dialog, and also leaves select mode.
        new AsyncTask<Void, Void, ArrayList<Object>>() {
            @Override
            protected ArrayList<Object> doInBackground(Void... params) {
                ArrayList<Object> resultList = new ArrayList<>();
                resultList.add(getCurrentFolderDatas(mBuketId));
                resultList.add(MediaSourceBean.getAllGallFolderDatas(GalleryActivity.this,
                        isJustShowPhotos()));
                if (!RECENT_IMG.equals(mBuketId)) {
                    resultList.add(getCurrentFolderDatas(RECENT_IMG));
                }
                return resultList;
            }

            @Override
            protected void onPostExecute(ArrayList<Object> resultList) {
                super.onPostExecute(resultList);
                resetTopSelectLayoutState(false);
                ArrayList<PhotoSourceBean> datas = (ArrayList<PhotoSourceBean>) resultList.get(0);
                mPhotoSourceBeans = datas;
                if (resultList.size() == 3) {
                    datas = (ArrayList<PhotoSourceBean>) resultList.get(2);
                }
                mRecentPhotoSourceBeans.clear();
                mRecentPhotoSourceBeans.addAll(datas);
                insertRecentGalleryFolder((ArrayList<GallerySoureBean>) resultList.get(1));
                bindOrInitGalleryPhotoDatas(mPhotoSourceBeans);
                reefresNoPhotoLayoutState();
            }
        }.execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses rather than stops, so onResume can continue the demo from the same point.
        if (mTimeMachineVideoView != null) {
            mTimeMachineVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate; the lists are cleared and the video released
        // before the activity leaves AppManager.
        VipHelper.removeSubListener(this);
        if (mCollagePhotoBeans != null) {
            mCollagePhotoBeans.clear();
        }
        if (mRecentPhotoSourceBeans != null) {
            mRecentPhotoSourceBeans.clear();
        }
        if (mPhotoSourceBeans != null) {
            mPhotoSourceBeans.clear();
        }
        if (mTimeMachineVideoView != null) {
            mTimeMachineVideoView.stopPlayback();
            mTimeMachineVideoView = null;
        }
        if (mAdLayout != null) {
            mAdLayout.removeAllViews();
        }
        AppManager.getInstance().finishActivity(this);
        EventBus.getDefault().unregister(this);
    }

    private Animation getAnimationLeftOut() {
        // Loaded once and reset before each use, with a new listener replacing the old one on
        // every call. One instance serves both the folder list and the subscription overlay, so
        // its end listener hides whichever of them is visible.
        if (mAnimationLeftOut == null) {

            mAnimationLeftOut = AnimationUtils.loadAnimation(this, R.anim.top_out);
        }
        mAnimationLeftOut.reset();
        mAnimationLeftOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationing = false;
                if (mAllAlbumFolderRv.getVisibility() == View.VISIBLE) {
                    mAllAlbumFolderRv.setVisibility(View.GONE);
                }
                if (mTimeMachineSubLayout.getVisibility() == View.VISIBLE) {
                    mTimeMachineSubLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return mAnimationLeftOut;
    }

    public Animation getAnimationRightIn() {
        // Entry animation. Callers set the view VISIBLE before starting it, and its end listener
        // only clears the flag.
        if (mAnimationRightIn == null) {
            mAnimationRightIn = AnimationUtils.loadAnimation(this, R.anim.top_in);

        }
        mAnimationRightIn.reset();
        mAnimationRightIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return mAnimationRightIn;
    }

    /**
     * These values come from the launching intent in initIntent, with resType defaulting to -1.
     */
    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getPkgName() {
        return pkgName;
    }

    public StoreTypeBean getStoreTypeBean() {
        return mStoreTypeBean;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public static void startGalleryActivity(Activity activity, int type) {
        // Launches without expecting a result; the type extra alone sets the mode.
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("type_album_or_edit", type);
        activity.startActivity(intent);
    }

    public static void startGalleryForResultActivity(Activity activity, int type, int requstCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("type_album_or_edit", type);
        activity.startActivityForResult(intent, requstCode);
    }

    public static void startGalleryToCollage(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        // Passes the fixed type 31 with a request code, so the caller receives whatever this
        // screen sets through setResult.
        intent.putExtra("type_album_or_edit", 31);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startGalleryActivity(Activity activity, int type, int resType, String pkg) {
        // Delegates with a null store bean, which initIntent then reads back as null.
        startGalleryActivity(activity, type, resType, pkg, null);
    }

    /**
     * 选择资源图片
     */
    public static void startGalleryActivity(Activity activity, int type, int resType, String pkg,
                                            StoreTypeBean dataSourceBean) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("type_album_or_edit", type);
        intent.putExtra("res_package_name", pkg);
        intent.putExtra("extra_res_store_type_bean", dataSourceBean);
        intent.putExtra("res_type", resType);
        activity.startActivity(intent);
    }

    public static void startGalleryForResultActivity(Activity activity, int type, int resType,
                                                     String pkg, int requstCode) {
        // Delegates with a null store bean and keeps the request code.
        startGalleryForResultActivity(activity, type, resType, pkg, null, requstCode);
    }

    /**
     * 选择资源图片并等待返回结果
     */
    public static void startGalleryForResultActivity(Activity activity, int type, int resType,
                                                     String pkg, StoreTypeBean dataSourceBean,
                                                     int requstCode) {

        // Fills every extra key that initIntent reads, the same as the variant without a result.
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("type_album_or_edit", type);
        intent.putExtra("res_package_name", pkg);
        intent.putExtra("extra_res_store_type_bean", dataSourceBean);
        intent.putExtra("res_type", resType);
        activity.startActivityForResult(intent, requstCode);
    }

    @Override
    public void subSuccess() {
        // Called through VipHelper when a subscription succeeds; it hides the overlay at once,
        // without the exit animation.
        if (mTimeMachineSubLayout.getVisibility() == View.VISIBLE) {
            mTimeMachineSubLayout.setVisibility(View.GONE);
        }
    }

    private void startLeftAnim() {
        // The left and right arrow animations chain through their end listeners into an endless
        // back-and-forth on the arrow, and each half clears the previous animation first. The
        // listener is attached right after startAnimation, which is still before the animation can
        // end.
        mTimemachineSubRightIv.clearAnimation();
        if (leftAni == null) {
            leftAni = AnimationUtils.loadAnimation(this, R.anim.arrow_left_ani);
        }
        mTimemachineSubRightIv.startAnimation(leftAni);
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

    private void startRight() {
        // Mirror of startLeftAnim; its end listener hands control back to the left half.
        mTimemachineSubRightIv.clearAnimation();
        if (rightAni == null) {
            rightAni = AnimationUtils.loadAnimation(this, R.anim.arrow_right_ani);
        }
        mTimemachineSubRightIv.startAnimation(rightAni);
        rightAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startLeftAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showFaceswapLoadingLayout() {
        mFaceswapLoadingLayout.setVisibility(View.VISIBLE);
        // The cast requires loading_animation to inflate as an AnimationDrawable. The reference is
        // kept so that hideFaceswapLoadingLayout can stop it.
        mFaceswapLoadinIv.setImageResource(R.drawable.loading_animation);
        mLoadingAnimationDrawable = (AnimationDrawable) mFaceswapLoadinIv.getDrawable();
        mLoadingAnimationDrawable.start();
    }

    public void hideFaceswapLoadingLayout() {
        // Stops the frame animation only if one was ever started; the layout is hidden in either
        // case.
        if (mLoadingAnimationDrawable != null) {
            mLoadingAnimationDrawable.stop();
        }
        mFaceswapLoadingLayout.setVisibility(View.GONE);
    }

    private void loadAd(final Context context) {
        // Subscribers and collage mode get no ad. Otherwise a native ad is requested with a view
        // binder and rendered into mAdLayout once loaded.
        if (VipHelper.isSVip()) {
            return;
        }
        if (isTypeCollage()) {
            return;
        }
        Loger.d("GalleryAd", "start  loadAd ");
        mAdLoadListener = new NativerAdListener() {
            @Override
            public void onAdLoaded(String s, NativerAdResponse nativerAdResponse) {
                if (mAdLayout != null) {
                    // Views from any earlier ad are removed before the new response renders into
                    // the container.
                    mAdLayout.setVisibility(View.VISIBLE);
                    mAdLayout.removeAllViews();
                    nativerAdResponse.show(mAdLayout);
                    Loger.d("GalleryAd", "loadAd success  " + Thread.currentThread());
                    TcAgents.setEvent(context, "AdShow", "gallery_ad");
                }
            }

            @Override
            public void onAdClicked(String s) {
                Loger.d("GalleryAd", "loadAd clicked: " + s);
                TcAgents.setEvent(context, "AdCli", "gallery_ad");
            }

            @Override
            public void onAdClosed(String s) {

            }

            @Override
            public void onError(String s, String s1) {
                Loger.d("GalleryAd", "loadAd onError: " + s + "-" + s1);
            }
        };

        // The binder maps the ad's media, choices image, icon, title, subtitle and call to action
        // to views in gallery_ad_layout, and the call-to-action view also serves as the
        // interactive view.
        NativeAdViewBinder adViewBinder = new NativeAdViewBinder.Builder(context
                .getApplicationContext(),
                R.layout.gallery_ad_layout)
                .mediaId(R.id.nad_native_ad_media)
                .adChoicesImageId(R.id.nad_native_ad_choices_image)
                .iconImageId(R.id.nad_native_ad_icon_image)
                .titleTextId(R.id.nad_native_ad_title_text)
                .subtitleTextId(R.id.nad_native_ad_subtitle_text)
                .callToActionTextId(R.id.nad_native_ad_call_to_action_text)
                .interactiveViewId(R.id.nad_native_ad_call_to_action_text).build();
        NativeAd.loadAd("YOUR_AD_SLOT_ID", AdParam.create().setNativeAdViewBinder(adViewBinder)
                .setSize(-1.0f, -2.0f).build(), mAdLoadListener);

        // The request event is logged right after the load call, whatever its outcome.
        TcAgents.setEvent(context, "AdRequest", "gallery_ad");
    }
}
