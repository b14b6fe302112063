/*
 * Panel that lists art filters in a horizontal RecyclerView and applies the tapped one to the
 * CustomPreview. currentArtFilterPosition is the shared state: item clicks, onResumeFilter and
 * setNormalSelect set it and build a CamerArtFilter for it, while resetArtFilter and
 * resetSelectPositionState set it back to NO_SELECT_POSITION and update the adapter's highlight to
 * match. Every filter change goes through cameraView.setFilter with null as the first argument and
 * 2 as the third, and is skipped while setCameraView has not been called. The collapse and album
 * buttons report to OnButtomClickListener.
 */
package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.IArtFilterItemClickListner;
import com.miritix.camera.android.artfilter.adapter.ArtFilterListAdapter;
import com.miritix.camera.android.artfilter.filters.common.CamerArtFilter;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.shoot.utils.UIUtils;

/****************************************
 * 艺术滤镜
 ***************************************/

public class ArtfilterControlView extends FrameLayout implements View.OnClickListener {

    private static final int NO_SELECT_POSITION = -1;//不选择item 标记
    private Context mContext;
    private RecyclerView arfilterRecycler;
    private ImageView clearArt;
    private ImageView packUp;
    private ImageView artfilterAlbum;
    private CustomPreview cameraView;
    /**
     * The CamerArtFilter most recently built; an item click destroys it before building its
     * replacement.
     */
    private ArtFilterGPUImageFilterGroup artFilter;
    private ArtFilterListAdapter mArtFilterListAdapter;
    private int currentArtFilterPosition = NO_SELECT_POSITION;// 当前选中位置
    OnButtomClickListener mOnPackClickListener;


    public ArtfilterControlView(Context context) {
        this(context, null);
    }


    public ArtfilterControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtfilterControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.arfilter_control_layout, this);
        arfilterRecycler = (RecyclerView) inflate.findViewById(R.id.arfilter_recyler);
        clearArt = (ImageView) inflate.findViewById(R.id.clear_artfilter_iv);
        packUp = (ImageView) inflate.findViewById(R.id.pack_up_icon);
        artfilterAlbum = (ImageView) inflate.findViewById(R.id.artfilter_photo);
        // Tints the album icon with icon_black.
        UIUtils.updateIconColor(R.mipmap.camera_photo_icon,R.color.icon_black,artfilterAlbum,mContext);
        clearArt.setOnClickListener(this);
        packUp.setOnClickListener(this);
        artfilterAlbum.setOnClickListener(this);

        //设置布局样式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        arfilterRecycler.setLayoutManager(linearLayoutManager);
        // With no item animator, updateSelectState redraws rows without change animations.
        arfilterRecycler.setItemAnimator(null);
        //初始化适配器
        mArtFilterListAdapter = new ArtFilterListAdapter(context, new IArtFilterItemClickListner() {
            @Override
            public void onItemClick(int position) {
                // The index is stored before the filter is built, so hasSelectArtFilter reports
                // true even if no preview has been set.
                currentArtFilterPosition = position;
                if (artFilter != null) {
                    // 主动释放滤镜
                    artFilter.destroy();
                }

                artFilter = new CamerArtFilter(mContext, position);
                if (cameraView != null) {
                    cameraView.setFilter(null, artFilter, 2);
                }
            }

            @Override
            public void onSubItemClick(int position) {

            }
        });

        //加载数据
        arfilterRecycler.setAdapter(mArtFilterListAdapter);
    }

    public void setCameraView(CustomPreview cameraView) {
        this.cameraView = cameraView;
    }

    /**
     * 重新选中当前artFilter 恢复选中状态
     */
    public void onResumeFilter() {

        // Does nothing until both a preview is set and an index is stored; it then builds a fresh
        // filter for that index and re-highlights it.
        if ((cameraView != null) && (currentArtFilterPosition != NO_SELECT_POSITION)) {
            artFilter = new CamerArtFilter(mContext, currentArtFilterPosition);
            cameraView.setFilter(null, artFilter, 2);
            //刷新选中状态
            mArtFilterListAdapter.updateSelectState(currentArtFilterPosition);
        }

    }

    /**
     * 取消当前选中滤镜
     */

    public void resetArtFilter() {

        //取消当前选中状态
        if ((cameraView != null) && (currentArtFilterPosition != NO_SELECT_POSITION)) {
            //取消当前选中状态
            cameraView.setFilter(null, new GPUImageFilter(), 2);
            // A plain GPUImageFilter replaces the art effect, and clearing the index makes
            // hasSelectArtFilter return false.
            currentArtFilterPosition = NO_SELECT_POSITION;
            mArtFilterListAdapter.updateSelectState(NO_SELECT_POSITION);
        }

    }

     /**
      * Unlike resetArtFilter, the stored index and highlight survive here, so onResumeFilter can
      * later rebuild the same filter.
      */
     public void clearArtFilter() {
		 if ((cameraView != null) && (currentArtFilterPosition != NO_SELECT_POSITION)) {
            //取消当前滤镜效果,保留选中索引
            cameraView.setFilter(null, new GPUImageFilter(), 2);
        }
	 }

    /**
     * Clears only the index and highlight; the filter already applied to the preview stays in
     * place.
     */
    public void resetSelectPositionState(){
        if (mArtFilterListAdapter != null && currentArtFilterPosition != NO_SELECT_POSITION) {
            currentArtFilterPosition = NO_SELECT_POSITION;
            //刷新选中状态
            mArtFilterListAdapter.updateSelectState(currentArtFilterPosition);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id){
            case R.id.clear_artfilter_iv://清除滤镜
                // resetArtFilter only updates the adapter when a preview exists and something was
                // selected; the extra call below clears the highlight in every case.
                resetArtFilter();
                //刷新状态
                if(mArtFilterListAdapter != null){
                    mArtFilterListAdapter.updateSelectState(NO_SELECT_POSITION);
                }

                break;
            case R.id.pack_up_icon://收起布局
                if(mOnPackClickListener != null){
                    mOnPackClickListener.onPackUp();
                }
                break;
            case R.id.artfilter_photo://相册
                if(mOnPackClickListener != null){
                    mOnPackClickListener.onPhotoIcon();
                }
                break;
        }

    }

    /**
     *滤镜伪装成普通滤镜状态,但是索引还是艺术滤镜索引
     * @param isNormalMode 是否选中第一个艺术滤镜
     */
    public void setNormalSelect(boolean isNormalMode, boolean isArtFilterAlbumShow){
        // True always selects and applies art filter 0, even if another index was selected; the
        // album flag is applied independently afterwards.
        if(isNormalMode){

            currentArtFilterPosition = 0;
            artFilter = new CamerArtFilter(mContext, currentArtFilterPosition);
            if (cameraView != null) {
                cameraView.setFilter(null, artFilter, 2);
            }
            //刷新选中状态
            mArtFilterListAdapter.updateSelectState(currentArtFilterPosition);
        }else {
            // False keeps any current selection, and only refreshes the cleared highlight when
            // nothing is selected.
            if((currentArtFilterPosition == NO_SELECT_POSITION) && mArtFilterListAdapter != null){
                mArtFilterListAdapter.updateSelectState(NO_SELECT_POSITION);
            }
        }

        if(artfilterAlbum != null){
            artfilterAlbum.setVisibility(isArtFilterAlbumShow?View.VISIBLE:View.GONE);
        }
    }

    /**
     * 提供拉取Adapter刷新
     */
    public void notifyAdapterDatasState(){
        if(mArtFilterListAdapter != null){
            mArtFilterListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否已选中艺术滤镜
     */
    public boolean hasSelectArtFilter(){
        return currentArtFilterPosition != NO_SELECT_POSITION;
    }

    /**
     *获取当前艺术滤镜的索引,用于使用滤镜集合中的对象
     */
    public int getSelectArtFilterPosition(){

        return currentArtFilterPosition;
    }

    public void setOnButtomClickListener(OnButtomClickListener listener){
        this.mOnPackClickListener = listener;
    }

    /**
     * Receives the collapse and album button taps; neither is sent while no listener is set.
     */
    public interface OnButtomClickListener{
        void onPackUp();
        void onPhotoIcon();
    }
}
