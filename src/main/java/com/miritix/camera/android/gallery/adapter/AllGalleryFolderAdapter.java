/*
 * Shows gallery folders as a vertical list of cards in a RecyclerView. Each card has a transformed
 * thumbnail, the folder name, an image count, and a check mark on the folder whose bucket id
 * equals the adapter's current bucket id. onBindViewHolder sets each card's margins from its
 * position, then passes the bean and the current bucket id to the holder's bindDatas. It also
 * wires a click that hands the bean to the registered IClickGroupListener. The list and the
 * selected bucket id are shared state that the caller swaps through setDatas and setBuketid.
 */
package com.miritix.camera.android.gallery.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.gallery.data.GallerySoureBean;
import com.miritix.camera.android.gallery.view.GalleryBitmapTransform;
import com.miritix.camera.android.util.DimensUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class AllGalleryFolderAdapter extends RecyclerView.Adapter {
    private GalleryActivity mContext;
    private List<GallerySoureBean> mDatas;
    private String mBuketId;
    /**
     * Pixel sizes for 12, 30 and 6 dp, converted once in the constructor from the activity's
     * density so that binding does no conversion.
     */
    private final int m12Magin;
    private final int m30Magin;
    private final int m6Magin;

    public AllGalleryFolderAdapter(GalleryActivity mContext, List<GallerySoureBean> mDatas, String buketid) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mBuketId = buketid;
        m12Magin = DimensUtil.dip2px(mContext, 12);
        m30Magin = DimensUtil.dip2px(mContext, 30);
        m6Magin = DimensUtil.dip2px(mContext, 6);
    }

    /**
     * Replaces the list reference and redraws every row; a null list shows no rows because
     * getItemCount then returns 0.
     */
    public void setDatas(List<GallerySoureBean> mDatas) {
        this.mDatas = mDatas;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.all_gallery_folder_item, viewGroup, false);
        return new AllGalleryFolderItemHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        AllGalleryFolderItemHolder allGalleryFolderItemHolder = (AllGalleryFolderItemHolder) viewHolder;
        final GallerySoureBean photoSourceBean = mDatas.get(i);
        // The cast requires the carview_layout view to be the item's root view, which is the view
        // RecyclerView lays out.
        RecyclerView.LayoutParams linearLp = (RecyclerView.LayoutParams) allGalleryFolderItemHolder.mCarView.getLayoutParams();
        // The first card gets 12dp above and the rest get 6dp. Only the last card of a list of two
        // or more gets the extra 30dp bottom margin, because a single card takes the i == 0
        // branch.
        if (i == 0) {
            linearLp.setMargins(m12Magin, m12Magin, m12Magin, 0);
        } else {
            linearLp.setMargins(m12Magin, m6Magin, m12Magin, 0);
            if (i == mDatas.size() - 1) {
                linearLp.setMargins(m12Magin, m6Magin, m12Magin, m30Magin);
            }
        }
        // Margins are set again on every bind because a recycled holder may still carry the bottom
        // margin of the position it showed before.
        allGalleryFolderItemHolder.mCarView.setLayoutParams(linearLp);
        allGalleryFolderItemHolder.bindDatas(mContext, photoSourceBean, mBuketId);
        // The bean is captured at each bind, so a recycled card reports the item it currently
        // shows.
        allGalleryFolderItemHolder.mCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.ClickGroup(photoSourceBean);
                }
            }
        });
    }

    /**
     * Does not refresh rows; the check mark moves only when rows are bound again, for example
     * after setDatas.
     */
    public void setBuketid(String buketid) {
        this.mBuketId = buketid;
    }

    private IClickGroupListener listener;

    public void setClickGroupListener(IClickGroupListener iClickGroupListener) {
        this.listener = iClickGroupListener;
    }

    public interface IClickGroupListener {
        void ClickGroup(GallerySoureBean bean);

        void selectGroup(GallerySoureBean bean);
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    public class AllGalleryFolderItemHolder extends RecyclerView.ViewHolder {
        private FrameLayout mCarView;
        private ImageView mFolderImg;
        private TextView mFolderName;
        private TextView mImgCount;
        private ImageView mSelectIv;

        public AllGalleryFolderItemHolder(@NonNull View itemView) {
            super(itemView);
            mCarView = itemView.findViewById(R.id.carview_layout);
            mFolderImg = itemView.findViewById(R.id.folder_img);
            mFolderName = itemView.findViewById(R.id.folder_name);
            mImgCount = itemView.findViewById(R.id.img_count);
            mSelectIv = itemView.findViewById(R.id.gallery_folder_select_iv);
        }

        public void bindDatas(Context context, GallerySoureBean item, String buketid) {
            GalleryBitmapTransform galleryBitmapTransform =
                    new GalleryBitmapTransform(DimensUtil.dip2px(CameraApp.getApplication(), 3));
            RequestOptions requestOptions = RequestOptions.bitmapTransform(galleryBitmapTransform)
                    .placeholder(R.drawable.img_default_bg);
            // thumbnail(.1f) shows a tenth-size load first while the full bitmap loads, and the
            // placeholder covers the time before either arrives.
            Glide.with(context).asBitmap().apply(requestOptions).thumbnail(.1f).load(item.getPath()).into(mFolderImg);
            mFolderName.setText(item.getBuketName());
            // A count of 3 gives "3 Images"; counts of 1 and 0 both take the singular, for example
            // "0 Image".
            if (item.getCount() > 1) {
                mImgCount.setText(item.getCount() + " Images");
            } else {
                mImgCount.setText(item.getCount() + " Image");
            }
            // A null or empty bucket id marks no folder. Every folder that does not match also has
            // its check flag cleared on the bean itself, so binding changes the shared data.
            if (!TextUtils.isEmpty(buketid) && buketid.equals(item.getBuketId())) {
                mSelectIv.setVisibility(View.VISIBLE);
            } else {
                mSelectIv.setVisibility(View.GONE);
                item.setCheck(false);
            }
        }
    }
}
