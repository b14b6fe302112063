/*
 * Fills a three-column RecyclerView gallery with PhotoSourceBean tiles and turns each tap into an
 * action chosen by a mode code, mType, which is set once in the constructor. onCreateViewHolder
 * makes every tile square, and onBindViewHolder has GalleryItemHolder load the thumbnail and
 * badges. It then attaches a click handler that, by mode, opens the camera, calls a collage
 * delegate, opens an editor screen, returns a result, or toggles multi-select. Two modes run
 * startDetectTask, which decodes the photo off the UI thread, counts faces, opens the next screen
 * and reports back through IFaceDetectingListener. The isSelect flag and the list are read by
 * every tile, so changing either goes through a setter that rebinds all tiles.
 */
package com.miritix.camera.android.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.TimeMachine.TimeMachineActivity;
import com.miritix.camera.android.analytics.AppsFlyers;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.ArtFilterActivity;
import com.miritix.camera.android.collage.utils.ICollagePhotoDelegate;
import com.miritix.camera.android.cutout.ui.CutoutActivity;
import com.miritix.camera.android.edit.PhotoEditActivity;
import com.miritix.camera.android.faceSwap.FaceSwapActivity;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.image.decode.Decoder;
import com.miritix.camera.android.image.source.MediaFile;
import com.miritix.camera.android.image.source.PhotoSourceBean;
import com.miritix.camera.android.livewallpaper.WallpaperActivity;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.stasm.StasmFaceHelper;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.ButtonUtils;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.miritix.stasm.StasmSDKHelper;
import com.miritix.stasm.Utils;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.List;

public class GallerPhotoAdapter extends RecyclerView.Adapter {
    private GalleryActivity mContext;
    private List<PhotoSourceBean> mDatas;
    /**
     * Multi-select flag, read by each holder at bind time and by every click handler, so it is
     * changed only through setSelect, which rebinds all tiles.
     */
    private boolean isSelect;
    /**
     * Besides 0 and 1, the click handler branches on 3, 5, 30, 31, 32, 35, 36, 37, 38 and 40, and
     * any other non-zero value falls through to the editor branch.
     */
    private int mType; // 0: gallery photo; 1: edit photo
    private IPhotoSelectListener listener;
    /**
     * May be null; when it is, taps in modes 35 and 40 do nothing.
     */
    private final IFaceDetectingListener mFaceDetectingListener;
    private ICollagePhotoDelegate mCollagePhotoDelegate;

    public GallerPhotoAdapter(GalleryActivity mContext, List<PhotoSourceBean> photoSourceBeans, int photoAdapterType,
            IFaceDetectingListener detectingListener) {
        this.mContext = mContext;
        this.mDatas = photoSourceBeans;
        this.mType = photoAdapterType;
        this.mFaceDetectingListener = detectingListener;
    }

    /**
     * Replaces the list reference rather than its contents and rebinds every tile; a null list
     * shows zero items because getItemCount guards against it.
     */
    public void setDatas(List<PhotoSourceBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each tile is square, with its side equal to a third of the screen width minus 36dp,
        // rounded. For example, on a 1080 px screen where dip2px gives 108, the side is round(972
        // / 3) = 324 px.
        View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_adapter_item_layout, parent, false);
        ImageView galleryIv = view.findViewById(R.id.iv_gall);
        View mMaskView = view.findViewById(R.id.galler_mask_view);
        //计算3等分的宽度
        int mImageParentWH = Math.round((ScreenUtil.SCREEN_WIDTH - DimensUtil.dip2px(mContext, 36)) / 3f);
        RelativeLayout.LayoutParams mImageParams = new RelativeLayout.LayoutParams(mImageParentWH, mImageParentWH);
        // The same params object goes on the image and the mask view, so the clickable mask covers
        // exactly the image area.
        galleryIv.setLayoutParams(mImageParams);
        mMaskView.setLayoutParams(mImageParams);

        GalleryItemHolder galleryItemHolder = new GalleryItemHolder(view);
        return galleryItemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int p) {
        // The position and bean are captured at bind time, so the click handler depends on
        // setDatas and setSelect rebinding tiles after any change.
        final GalleryItemHolder viewHolder = (GalleryItemHolder) holder;
        final int position = p;
        final PhotoSourceBean photoSourceBean = mDatas.get(p);
        viewHolder.bindDatas(mContext, photoSourceBean, isSelect);

        // Taps are taken on the mask view laid over the image, not on the root view.
        viewHolder.mGallerMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While not multi-selecting, a type-5 bean in slot 0 acts as the camera tile. It
                // logs a mode-specific event, opens HomeActivity with the mode as fuction_id and
                // returns before any photo action.
                if (photoSourceBean.getType() == 5 && position == 0
                        && isSelect == false) { //选择拍照
                    if (mType == 0) {
                        TcAgents.setEvent(mContext, "GalleryCameraCli");
                    } else if (mType == 1) {
                        TcAgents.setEvent(mContext, "EditCameraCli");
                    } else if (mType == 3) {
                        TcAgents.setEvent(mContext, "BeautyCameraCli");
                    } else if (mType == 5) {
                        TcAgents.setEvent(mContext, "EffectsCameraCli");
                    } else if (mType == 35) {
                        TcAgents.setEvent(mContext, "GalleryTimeMachineCameraCli");
                    } else if (mType == 36) {
                        TcAgents.setEvent(mContext, "GalleryArtFilterCli");
                    }
                    // Only these two modes use request code 30001; every other mode starts
                    // HomeActivity without a request code.
                    if (mType == 37 || mType == 38) { //打开相机并等待返回结果
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        intent.putExtra("fuction_id", mType);
                        mContext.startActivityForResult(intent, 30001);
                    } else {
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        intent.putExtra("fuction_id", mType);
                        mContext.startActivity(intent);
                    }
                    return;
                }
                // 拼图选图
                if (mType == 30 || mType == 31) {
                    // Modes 30 and 31 pass the drawable currently shown in the tile together with
                    // the bean; the tap is ignored when no delegate is set.
                    if (mCollagePhotoDelegate != null) {
                        mCollagePhotoDelegate.onCollagePhotoSelected(viewHolder.mGalleryIv.getDrawable(),
                                photoSourceBean);
                    }
                    // 裁剪背景功能
                } else if (mType == 37) {
                    // A second tap that ButtonUtils reports as a fast double click on the same
                    // view id is dropped, so the cutout screen is not opened twice.
                    if (ButtonUtils.isFastDoubleClick(v.getId())) {
                        return;
                    }
                    CutoutActivity.startCutoutActivity(mContext, photoSourceBean);
                } else if (mType == 38) {
                    // Mode 38 hands the bean back under res_bean with result code 11002 and closes
                    // the gallery.
                    Intent intent = new Intent();
                    intent.putExtra("res_bean", photoSourceBean);
                    mContext.setResult(11002, intent);
                    mContext.finish();


                    //艺术滤镜
                } else if (mType == 36) {
                    ArtFilterActivity.startArtFilterActivity(mContext, photoSourceBean, 1);
                    AppsFlyers.trackEvent(mContext, "ArtFilterEnt", "home_edit");
                    //时光机
                } else if (mType == 35) {
                    // A type-4 bean opens the time-machine screen directly, without detection. Any
                    // other bean first gets startDetecting, and detection itself runs only when
                    // VipHelper.isSVip() is true.
                    if (mFaceDetectingListener != null) {
                        if (photoSourceBean.getType() == 4) {
                            TimeMachineActivity.startTimeMachineActivity(mContext, photoSourceBean);
                        } else {
                            mFaceDetectingListener.startDetecting();
                            if(VipHelper.isSVip()){
                                startDetectTask(photoSourceBean, new WeakReference<>(mFaceDetectingListener));
                            }
                        }
                    }
                    //换脸
                } else if (mType == 40) {
                    // Mode 40 always detects first; the face-swap screen is opened only from the
                    // task's result.
                    if (mFaceDetectingListener != null) {
                        mFaceDetectingListener.startDetecting();
                        startDetectTask(photoSourceBean, new WeakReference<>(mFaceDetectingListener));
                    }

                } else if (mType == 32) {
                    WallpaperActivity.startWallPaperActivity(mContext, photoSourceBean, 1);
                    mContext.finish();
                } else if (mType != 0) {// 跳转编辑页面
                    // The longer editor call, carrying resource type, package name and store bean,
                    // is used only when getResType() is not -1 and the package name is non-empty.
                    if (mContext.getResType() != -1 && !TextUtils.isEmpty(mContext.getPkgName())) {
                        PhotoEditActivity
                                .startPhotoEditActivity(mContext, photoSourceBean, mType, mContext.getResType(),
                                        mContext.getPkgName(), mContext.getStoreTypeBean());
                    } else {
                        PhotoEditActivity.startPhotoEditActivity(mContext, photoSourceBean, mType);
                    }

                    if (mType == 0) {
                        TcAgents.setEvent(mContext, "GalleryPhotoCli");
                    } else if (mType == 3) {
                        TcAgents.setEvent(mContext, "BeautyEditEnt");
                    } else if (mType == 5) {
                        TcAgents.setEvent(mContext, "EffectsEditEnt");
                    }
                } else {
                    // In mode 0 a type-5 bean in slot 0 is ignored here; it only reaches this
                    // point while multi-selecting, because the first check handles it otherwise.
                    if (photoSourceBean.getType() == 5 && position == 0) {
                        return;
                    }
                    //多选类型
                    if (isSelect) {
                        //选中or取消
                        if (photoSourceBean.isCheck()) {
                            photoSourceBean.setCheck(false);
                        } else {
                            photoSourceBean.setCheck(true);
                        }
                        //传递给Activity 选中的个数
                        if (listener != null) {
                            // The listener receives the toggled bean itself and reads its new
                            // check state; notifyItemChanged then rebinds just this tile so its
                            // check icon updates.
                            listener.photoCount(photoSourceBean);
                        }
                        notifyItemChanged(position);
                    } else {
                        //直接返回图片
                        TcAgents.setEvent(mContext, "GalleryPhotoCli");
                        if (listener != null) {
                            // Outside multi-select, a tap hands the bean straight to the listener.
                            listener.itemClick(photoSourceBean);
                        }
                    }
                }
            }
        });

    }

    /**
     * Runs face detection for one bean on a background thread. Back on the UI thread, when at
     * least one face is found, it opens FaceSwapActivity in mode 40 or TimeMachineActivity in any
     * other mode, then reports whether a face was found. Callers call startDetecting just before
     * this, so detectComplete closes that pair.
     */
    private void startDetectTask(final PhotoSourceBean photoSourceBean,
            final WeakReference<IFaceDetectingListener> listenerWeakReference) {
        //子线程执行人脸检测操作
        new AsyncTask<Void, Void, float[]>() {

            @Override
            protected float[] doInBackground(Void... params) {
                // A null bitmap leaves the result null, which onPostExecute counts as zero faces.
                Bitmap bitmap = Decoder.sourceToBitmap(photoSourceBean);
                float[] floats = null;
                if (bitmap != null) {
                    // The bitmap's width, height and byte array go to StasmSDKHelper.facesDetect,
                    // whose flat float array, or null, is the task result.
                    byte[] bitmapData = Utils.bitmapToByteArray(bitmap);
                    floats = StasmSDKHelper.facesDetect(bitmap.getWidth(), bitmap.getHeight(), bitmapData);
                }
                return floats;
            }

            @Override
            protected void onPostExecute(float[] faceDatas) {
                super.onPostExecute(faceDatas);
                int faceCount = 0;
                if (faceDatas != null) {
                    // Each face takes 166 floats, so the count uses integer division. For example,
                    // 332 floats give 2 faces and a 200-float array gives 1.
                    faceCount = faceDatas.length / 166;
                }
                if (mType == 40) {
                    if (faceCount > 0) {
                        //检测到人脸
                        //计算扩展关键点数据
                        float[] srcFacedatas = new float[162];
                        // Only the first face block is used: floats 4 through 165 (162 values) are
                        // copied out, and the result of StasmFaceHelper.countExtendLandMarks
                        // replaces faceDatas before the face-swap screen opens.
                        System.arraycopy(faceDatas, 4, srcFacedatas, 0, 162);
                        faceDatas = StasmFaceHelper.countExtendLandMarks(srcFacedatas);
                        FaceSwapActivity.startFaceSwapActivity(mContext, photoSourceBean, faceDatas);
                    }
                } else {
                    // This branch does not open the screen once the gallery activity is finishing;
                    // the mode-40 branch makes no such check.
                    if (!mContext.isFinishing() && faceCount > 0) {
                        TimeMachineActivity.startTimeMachineActivity(mContext, photoSourceBean);
                    }
                }

                // faceCount is copied to a final local so the delayed Runnable can capture it.
                final int finalFaceCount = faceCount;
                // detectComplete is posted with a delay of 300 and reached through the weak
                // reference, and it is skipped if the referent has been cleared. It receives false
                // when no face was found, including when decoding failed.
                CameraApp.postDelayedRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listenerWeakReference != null) {
                            IFaceDetectingListener detectingListener = listenerWeakReference.get();
                            if (detectingListener != null) {
                                detectingListener.detectComplete(finalFaceCount > 0);
                            }
                        }
                    }
                }, 300);
            }

        }.execute();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so binding never reads from it.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Holds one tile's views, looked up once per inflated layout and reused each time RecyclerView
     * rebinds the holder.
     */
    public class GalleryItemHolder extends RecyclerView.ViewHolder {

        private final View mRootView;
        private final ImageView mGalleryIv;
        private final ImageView mCheckIv;
        private final ImageView mGifIv;
        private final ImageView mVideoIv;
        private final ImageView mModelIv;
        private final View mGallerMask;

        public GalleryItemHolder(@NonNull View itemView) {
            super(itemView);
            this.mRootView = itemView;
            this.mGalleryIv = itemView.findViewById(R.id.iv_gall);
            this.mCheckIv = itemView.findViewById(R.id.iv_check);
            this.mGifIv = itemView.findViewById(R.id.iv_gif);
            this.mVideoIv = itemView.findViewById(R.id.iv_vde);
            this.mModelIv = itemView.findViewById(R.id.iv_timemachine_model);

            this.mGallerMask = itemView.findViewById(R.id.galler_mask_view);
        }

        public void bindDatas(Context context, PhotoSourceBean item, boolean isSelcet) {

            mRootView.getLayoutParams();

            // Types 4 and 5 load from a resource id with a 0.2 thumbnail; every other bean loads
            // from its file path with 0.1.
            if (item.getType() == 4 || item.getType() == 5) {
                Glide.with(context)
                        .asBitmap()
                        .load(item.getResouceId())
                        .thumbnail(0.2f)
                        .into(mGalleryIv);
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(item.getPath())
                        .thumbnail(0.1f)
                        .into(mGalleryIv);
            }

            // The model badge shows only for type-4 beans.
            if (item.getType() == 4) {
                mModelIv.setVisibility(View.VISIBLE);
            } else {
                mModelIv.setVisibility(View.GONE);
            }
            //是否选中
            if (isSelcet && item.getType() != 5) {
                mCheckIv.setVisibility(View.VISIBLE);
            } else {
                mCheckIv.setVisibility(View.GONE);
                //隐藏就说明没有选中
                item.setCheck(false);
            }
            //是否被选择中
            if (item.isCheck()) {
                // Because of the reset above, a tile can show as selected only while multi-select
                // is on and its bean is not type 5.
                mCheckIv.setImageResource(R.drawable.gallery_select_icon);
            } else {
                mCheckIv.setImageResource(R.drawable.gallery_unselect_icon);
            }
            //判断是视频还是动图
            if (MediaFile.isVideoFileType(item.getType())) {
                mGifIv.setVisibility(View.GONE);
                mVideoIv.setVisibility(View.VISIBLE);
            } else {
                if (MediaFile.isGifFileType(item.getPath())) {
                    mGifIv.setVisibility(View.VISIBLE);
                    mVideoIv.setVisibility(View.GONE);
                } else {
                    mGifIv.setVisibility(View.GONE);
                    mVideoIv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Used in mode 0: photoCount gets each toggled bean while multi-selecting, and itemClick gets
     * the tapped bean otherwise. Both calls are skipped when no listener is set.
     */
    public interface IPhotoSelectListener {
        void photoCount(PhotoSourceBean photo);

        void itemClick(PhotoSourceBean photo);
    }

    public void setIPhotoSelectListener(IPhotoSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in modes 30 and 31, and it may stay null.
     */
    public void setCollagePhotoDelegate(ICollagePhotoDelegate collagePhotoDelegate) {
        this.mCollagePhotoDelegate = collagePhotoDelegate;
    }

    /**
     * startDetecting is called right before a detection would start, and detectComplete is posted
     * once a started detection task finishes.
     */
    public interface IFaceDetectingListener {

        //开启检测
        void startDetecting();

        //检测结束
        void detectComplete(boolean hasFaceDetected);
    }
}
