/*
 * Shows gallery items full-screen in a pager, either from the shared Constant.photoSourceBean list
 * starting at the intent's "index", or, when index is -1, from a background scan of
 * Constant.SAVE_IMAGE_PATH. Page changes and deletions keep the "n/total" counter and the delete,
 * share and edit controls in step with the current item, and tapping an item slides the top and
 * bottom bars out or back in. Deletion goes from DeleteDialog's callback into delete(), which
 * removes the file off the main thread and then updates the list and the adapter. For non-SVIP
 * users a native ad is requested, and when it loads an empty PhotoSourceBean is inserted after the
 * current page as its slot. The static helpers close related activities tracked by AppManager and
 * reopen this screen in the -1 mode.
 */
package com.miritix.camera.android.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.AppManager;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.cutout.ui.CutoutTemplateActivity;
import com.miritix.camera.android.edit.PhotoEditActivity;
import com.miritix.camera.android.evenbus.event.GalleryRefleshEvent;
import com.miritix.camera.android.gallery.adapter.BigPhotoAdapter;
import com.miritix.camera.android.image.source.MediaFile;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.image.tile.cache.DecoderLoader;
import com.miritix.camera.android.image.tile.view.TileImageView;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.ui.AcromMediumTextView;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.ButtonUtils;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ShareImageTools;
import com.miritix.camera.android.vip.util.VipHelper;
import com.zyt.mediation.AdParam;
import com.zyt.mediation.NativerAdListener;
import com.zyt.mediation.NativerAdResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mobi.android.NativeAd;
import mobi.android.base.NativeAdViewBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * 大图浏览
 */
public class BigPhotoActivity extends AppCompatActivity implements View.OnClickListener,
        DeleteDialog.IAddDataListener {

    private static final String TAG = "BigPhotoActivity";
    private ViewPager mVp;
    /**
     * Decoder cache handed to the adapter and recycled in onDestroy.
     */
    private DecoderLoader mDecoderLoader = new DecoderLoader();
    private BigPhotoAdapter bigPhotoAdapter;
    /**
     * Pager data; in the index mode this is the same list object as Constant.photoSourceBean, so
     * removals and ad insertions here also change that shared list.
     */
    private ArrayList<PhotoSourceBean> datas;
    private ImageView mShare;
    private ImageView mDel;
    private AcromMediumTextView mCount;
    /**
     * Start page from the intent, defaulting to 0; -1 selects the scan mode, and initUI then
     * resets it to 0.
     */
    private int index;
    private ImageView mDel1;
    private AsyncTask<Void, Void, Boolean> execute;
    private DeleteingDialog deleteingDialog;
    private RelativeLayout mRlBtm;
    private RelativeLayout mRlTop;
    /**
     * Each bar direction has its own animator, and it is cancelled before being replaced, so a
     * quick second tap does not leave two animations of that direction running on one bar.
     */
    private ObjectAnimator objectAnimator;
    private RelativeLayout mEdit;
    private ConstraintLayout mParent;
    private ObjectAnimator objectAnimator1;
    private ObjectAnimator objectAnimator2;
    /**
     * True while the top and bottom bars are on screen; each item tap flips it and runs the
     * matching animations.
     */
    private boolean isItemShow = true;
    private ObjectAnimator objectAnimator3;
    private View mTopLine;
    /**
     * Static weak reference to the latest instance, used to pass this activity to the background
     * scan in initUI; get() returns null once the activity has been collected.
     */
    private static WeakReference<Activity> actReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_photo);
        AppManager.getInstance().addActivity(this);
        actReference = new WeakReference<>(this);
        mVp = (ViewPager) findViewById(R.id.vp_big);
        mParent = (ConstraintLayout) findViewById(R.id.cs_parent);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mTopLine = (View) findViewById(R.id.top_line);
        mRlBtm = (RelativeLayout) findViewById(R.id.rl_btm);
        mParent.setOnClickListener(this);
        mDel1 = (ImageView) findViewById(R.id.iv_gall_delete);
        mDel1.setOnClickListener(this);
        findViewById(R.id.iv_gall_back).setOnClickListener(this);
        mShare = (ImageView) findViewById(R.id.iv_gall_share);
        mShare.setOnClickListener(this);
        findViewById(R.id.iv_gall_cra).setOnClickListener(this);
        mCount = (AcromMediumTextView) findViewById(R.id.tv_count);
        mEdit = (RelativeLayout) findViewById(R.id.rl_edit);
        mEdit.setOnClickListener(this);

        // -1 selects the scan of the save folder and sets Constant.isSavePhoto; any other value
        // indexes into the shared list, which must already be filled by the caller.
        index = getIntent().getIntExtra("index", 0);
        if(index == -1){
            initUI();
            Constant.isSavePhoto=true;
        }else{
            datas = Constant.photoSourceBean;
            initPager(index, datas);
        }

       // The ad is requested only for users who are not SVIP.
       if(!VipHelper.isSVip()){
           loadAD(this);
       }

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // An item with an empty path disables delete and share, shows their grey icons and
                // hides edit; any other item re-enables them and lets setType decide on edit. The
                // counter is 1-based, so position 2 of 5 items shows "3/5".
                PhotoSourceBean bean = datas.get(position);
                if (bean == null) return;
                mCount.setText((position + 1) + "/" + datas.size());
                if (TextUtils.isEmpty(bean.getPath())) {
                    mDel1.setEnabled(false);
                    mShare.setEnabled(false);
                    mDel1.setImageDrawable(CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_gall_undelete));
                    mShare.setImageDrawable(CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_gall_unshare));
                    mEdit.setVisibility(View.GONE);
                } else {
                    mDel1.setEnabled(true);
                    mShare.setEnabled(true);
                    mDel1.setImageDrawable(CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_gall_delete));
                    mShare.setImageDrawable(CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_gall_share));
                    setType(bean);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Fetches the saved photos on a background thread, then builds the pager on the main thread at
     * page 0; a null result makes initPager finish the activity.
     */
    private void initUI() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                datas = PhotoSourceBean.fetchPhotoWithPath(actReference.get(), Constant.SAVE_IMAGE_PATH);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                index =0;
                initPager(index, datas);
            }
        }.execute();
    }

    /**
     * A null list closes the screen. An empty list still gets an adapter but skips setType, and
     * the counter then reads "1/0".
     */
    private void initPager(int index, ArrayList<PhotoSourceBean> datas) {
        if (datas != null) {

            bigPhotoAdapter = new BigPhotoAdapter(BigPhotoActivity.this, datas, mDecoderLoader);
            mVp.setAdapter(bigPhotoAdapter);
            // setType reads datas.get(index), so for a non-empty list the index must be below its
            // size.
            mVp.setCurrentItem(index);
            if (datas.size() > 0) {
                setType(datas.get(index));
            }
            mCount.setText((index + 1) + "/" + datas.size());


            // Item taps toggle both bars together and keep isItemShow in step with what is on
            // screen.
            bigPhotoAdapter.setClickListener(new BigPhotoAdapter.ItemOnClickListener() {
                @Override
                public void onItemClcik() {
                    if (isItemShow) {
                        closeBtmItem(mRlBtm);
                        closeTopItem(mRlTop);
                        isItemShow = false;
                    } else {
                        showBtmItem(mRlBtm);
                        showTopItem(mRlTop);
                        isItemShow = true;
                    }

                }
            });
        } else {
            finish();
        }
    }

    /**
     * Edit stays hidden for videos (checked by type) and GIFs (checked by path) and is shown for
     * any other item; a null bean leaves the visibility unchanged.
     */
    private void setType(PhotoSourceBean bean) {
        if (bean != null) {
            if (MediaFile.isVideoFileType(bean.getType())) {
                mEdit.setVisibility(View.GONE);
            } else if (MediaFile.isGifFileType(bean.getPath())) {
                mEdit.setVisibility(View.GONE);
            } else {
                mEdit.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * recycle the tile image views held by the pager
     */
    private void destoryTask() {

        // Only direct children of the pager that are TileImageView are recycled; other child views
        // are passed over.
        int num = mVp.getChildCount();
        for (int i = 0; i < num; i++) {
            View v = mVp.getChildAt(i);
            if (v instanceof TileImageView) {
                TileImageView view = (TileImageView) v;
                view.recycle();
            }
        }
    }


    @Override
    public void delete() {
        if (null == deleteingDialog) {
            deleteingDialog = new DeleteingDialog(this);
        }
        deleteingDialog.show();

        execute = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                PhotoSourceBean bean = datas.get(mVp.getCurrentItem());//删除的这个是空需要做判断处理
                if (bean == null) return false;

                boolean delete = bean.delete(BigPhotoActivity.this);
                return delete;
            }

            @Override
            protected void onPostExecute(Boolean bo) {
                super.onPostExecute(bo);

                PhotoSourceBean bean = datas.get(mVp.getCurrentItem());//删除的这个是空需要做判断处理
                if (bean == null) return;
                // On success a GalleryRefleshEvent is posted on the default EventBus, and the bean
                // is removed from the list before the adapter is refreshed; on failure the list is
                // left as it was.
                if (bo) {
                    EventBus.getDefault().post(new GalleryRefleshEvent());
                    datas.remove(bean);
                    bigPhotoAdapter.setNewData(datas);
                    bigPhotoAdapter.notifyDataSetChanged();
                    if (datas.size() <= 0) {
                        finish();
                    }
                }
                if (deleteingDialog != null && deleteingDialog.isShowing()) {
                    deleteingDialog.dismiss();
                }

                // An emptied list ends the screen here, before datas.get below would run on an
                // empty list.
                if (datas.size() <= 0) {
                    finish();
                    return;
                }
                // Counter and controls are refreshed for whatever item the pager reports as
                // current after the data change; for example, deleting the 3rd of 5 items while
                // the pager stays at position 2 shows "3/4".
                mCount.setText(mVp.getCurrentItem() + 1 + "/" + datas.size());
                int currentItem = mVp.getCurrentItem();
                PhotoSourceBean photoSourceBean = datas.get(currentItem);
                if (TextUtils.isEmpty(photoSourceBean.getPath())) {
                    mDel1.setEnabled(false);
                    mShare.setEnabled(false);
                    mDel1.setImageDrawable(CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_gall_undelete));
                    mShare.setImageDrawable(CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_gall_unshare));
                    mEdit.setVisibility(View.GONE);
                } else {
                    mDel1.setEnabled(true);
                    mShare.setEnabled(true);
                    mDel1.setImageDrawable(CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_gall_delete));
                    mShare.setImageDrawable(CameraApp.getApplication().getResources().getDrawable(R.mipmap.icon_gall_share));
                    setType(photoSourceBean);
                }
            }

            @Override
            protected void onCancelled(Boolean bo) {
                super.onCancelled(bo);
            }
        };
        execute.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDecoderLoader.recycle();
        destoryTask();
        Constant.photoSourceBean=null;
        if (deleteingDialog != null && deleteingDialog.isShowing()) {
            deleteingDialog.dismiss();
        }
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastDoubleClick(v.getId())) {
            return;
        } else {
            switch (v.getId()) {
                case R.id.iv_gall_back:
                    finish();
                    break;
                case R.id.iv_gall_delete:

                    DeleteDialog addAppsDialog = DeleteDialog.newInstance();
                    addAppsDialog.show(getSupportFragmentManager(), "");
                    addAppsDialog.setAddDataListener(this);
                    TcAgents.setEvent(this, "DeletePhotoCli");
                    break;
                case R.id.iv_gall_share:
                    if (datas == null || datas.size() <= 0) return;
                    PhotoSourceBean bean = datas.get(mVp.getCurrentItem());
                    if (bean == null) return;
                    ArrayList<Uri> uris = new ArrayList<>();
                    uris.add(bean.getUri());
                    if (MediaFile.isVideoFileType(bean.mType)) {
                        ShareImageTools.startCommonShareMutilMediaActivity(this, "", "", uris, 0, 1);
                    } else {
                        ShareImageTools.startCommonShareMutilMediaActivity(this, "", "", uris, 1, 0);
                    }
                    TcAgents.setEvent(this, "SharePhotoCli");
                    break;

                // Opens the home screen with "fuction_id" set to 1 and keeps this screen in the
                // back stack.
                case R.id.iv_gall_cra:
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("fuction_id", 1);
                    startActivity(intent);

                    break;
                case R.id.rl_edit:
                    // Edit opens PhotoEditActivity on the current item, passing 1; an empty list
                    // or a null item does nothing.
                    if (datas == null || datas.size() <= 0) return;
                    if (datas.get(mVp.getCurrentItem()) == null) return;
                    TcAgents.setEvent(this,"EidtPageEnt");
                    PhotoEditActivity.startPhotoEditActivity(this, datas.get(mVp.getCurrentItem()),1);
                    break;

                case R.id.vp_big:

                    break;
            }
        }
    }


    /**
     * Slides the top bar up by 55dp from its resting place over 200 ms; at the end the background
     * turns black and the top divider is hidden.
     */
    private void closeTopItem(View view) {
        view.clearAnimation();
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -DimensUtil.dip2px(this, 55));
        objectAnimator.setDuration(200);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mParent.setBackgroundColor(Color.BLACK);
                mTopLine.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Reverse of closeTopItem: the bar moves from -55dp back to 0, and at the end the background
     * turns white and the divider is shown again.
     */
    private void showTopItem(View view) {
        view.clearAnimation();

        if (objectAnimator1 != null) {
            objectAnimator1.cancel();
        }
        objectAnimator1 = ObjectAnimator.ofFloat(view, "translationY", -DimensUtil.dip2px(this, 55), 0);
        objectAnimator1.setDuration(200);
        objectAnimator1.start();
        objectAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mParent.setBackgroundColor(Color.WHITE);
                mTopLine.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Slides the bottom bar down by 52dp over 200 ms; it has no end listener, so only its position
     * changes.
     */
    private void closeBtmItem(View view) {
        view.clearAnimation();

        if (objectAnimator2 != null) {
            objectAnimator2.cancel();
        }

        objectAnimator2 = ObjectAnimator.ofFloat(view, "translationY", 0, DimensUtil.dip2px(this, 52));
        objectAnimator2.setDuration(200);
        objectAnimator2.start();
    }


    /**
     * Moves the bottom bar from 52dp back to 0 over 200 ms.
     */
    private void showBtmItem(View view) {

        if (objectAnimator3 != null) {
            objectAnimator3.cancel();
        }
        view.clearAnimation();

        objectAnimator3 = ObjectAnimator.ofFloat(view, "translationY", DimensUtil.dip2px(this, 52), 0);
        objectAnimator3.setDuration(200);
        objectAnimator3.start();

    }

  /**
   * Closes any CutoutTemplateActivity, then either an existing BigPhotoActivity or, if there is
   * none, the GalleryActivity. It then opens a fresh BigPhotoActivity in the -1 mode and finishes
   * the caller.
   */
  public static void finishAndStaBigAct(Activity context){

      Activity activity = AppManager.getInstance().getActivity(BigPhotoActivity.class);
      Activity tempActivity = AppManager.getInstance().getActivity(CutoutTemplateActivity.class);
      if (tempActivity != null) {
          AppManager.getInstance().finishActivity(CutoutTemplateActivity.class);
      }
      if (activity != null) {
          AppManager.getInstance().finishActivity(BigPhotoActivity.class);
      }else{
          AppManager.getInstance().finishActivity(GalleryActivity.class);
      }
      Intent intent =new Intent(context,BigPhotoActivity.class);
      intent.putExtra("index", -1);
      context.startActivity(intent);
      context.finish();
  }

  /**
   * Like finishAndStaBigAct, but it only closes CutoutTemplateActivity and leaves any gallery or
   * big-photo screen open.
   */
  public static void startBigAct(Activity context){
      Activity tempActivity = AppManager.getInstance().getActivity(CutoutTemplateActivity.class);
      if (tempActivity != null) {
          AppManager.getInstance().finishActivity(CutoutTemplateActivity.class);
      }
      Intent intent =new Intent(context,BigPhotoActivity.class);
      intent.putExtra("index", -1);
      context.startActivity(intent);
      context.finish();
  }

  //--------------------------------------------------------------------
    //加载广告

    private NativerAdResponse nativeAdNodes;

    /**
     * 广告回调
     */
    private NativerAdListener mListener = new NativerAdListener() {

        @Override
        public void onError(String placementId, String errorMsg) {

        }

        @Override
        public void onAdClicked(String placementId) {
            // Logs ad clicks under the "big_photo_ad" label.
            TcAgents.setEvent(BigPhotoActivity.this,"AdCli","big_photo_ad");
        }

        @Override
        public void onAdLoaded(String placementId, NativerAdResponse nativerAdResponse) {
            // The slot is inserted only when there is more than one item and the adapter exists.
            // At page 0 of 3 items, a placeholder bean goes in at position 1 and the counter reads
            // "1/4". The "AdShow" event is logged whether or not the slot is inserted.
            if (datas != null && datas.size() > 1 && bigPhotoAdapter != null) {
                datas.add(mVp.getCurrentItem()+1, new PhotoSourceBean());
                bigPhotoAdapter.setAd(nativerAdResponse,mVp.getCurrentItem()+1);
                mCount.setText((mVp.getCurrentItem() + 1) + "/" + datas.size());
                bigPhotoAdapter.refrsh(mVp.getCurrentItem()+1);
            }
            TcAgents.setEvent(BigPhotoActivity.this,"AdShow","big_photo_ad");

        }

        @Override
        public void onAdClosed(String placementId) {

        }


    };

    /**
     * load the native ad shown between the big photos
     *
     * @param context
     */
    private void loadAD(final Context context) {
        // Logs the request, binds the native ad layout and loads the ad with mListener, so the
        // result arrives asynchronously in onAdLoaded or onError.
        TcAgents.setEvent(this,"AdRequest","big_photo_ad");
        NativeAdViewBinder nativeAdViewBinder = new NativeAdViewBinder.Builder(context, R.layout.layout_native_ad_view_sanple).build();
        NativeAd.loadAd("05002", AdParam.create().setNativeAdViewBinder(nativeAdViewBinder).setSize(-1, -2).build(), mListener);

    }
}
