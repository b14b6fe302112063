/*
 * Binds a list of text-template beans to RecyclerView rows that show each template's logo, a
 * lift-up offset for the selected row, and a download button or progress ring for templates not
 * yet downloaded. The adapter keeps the selected position. On each bind, a holder loads its logo
 * through the sticker cache manager and registers its download listener with the DownloadManager
 * singleton, so download progress, completion and errors update that row's download views.
 * setStickerCacheManager must be called before any row binds; a null list just shows zero rows.
 */
package com.miritix.camera.android.edit.text.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.text.DbTextBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.source.text.TextSource;
import com.miritix.camera.android.edit.sticker.decode.StickerCacheManager;
import com.miritix.camera.android.edit.ui.ProgressCircleView;
import com.miritix.camera.android.edit.util.IAssignImageContainer;
import com.miritix.camera.android.ui.RoundRectImageView;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.List;

/**
 * <br> ClassName:   TextTempletAdapter
 * <br> Description: 文字模板的adapter类
 * <br>
 */

public class TextTempletAdapter extends RecyclerView.Adapter {

    private List<DbTextBean>    mTempletList;
    private Context             mContext;
    /**
     * Adapter position of the raised row; starts at 0 so the first template is raised before any
     * click.
     */
    private int                 mSelectIndex;
    private View.OnClickListener mClickListener;

    private StickerCacheManager  mStickerCacheManager;
    /**
     * Holder currently raised; TempletItem.select sets it on bind or click, so the item click
     * handler can lower it before raising the clicked row.
     */
    private TempletItem          mCurSelectedTemplet;

    public TextTempletAdapter(Context context, View.OnClickListener clickListener) {
        mContext = context;
        mClickListener = clickListener;
        this.mSelectIndex = 0;
    }

    public void setTempletList(List<DbTextBean> templetList) {
        mTempletList = templetList;
    }

    public void setStickerCacheManager(StickerCacheManager stickerCacheManager) {
        this.mStickerCacheManager = stickerCacheManager;
    }

    /**
     * Notifies the old and new positions so both rows rebind: e.g. moving from 0 to 3 rebinds row
     * 0 with unselect(false) and row 3 with select(false), both without animation.
     */
    public void setSelectIndex(int position) {
        notifyItemChanged(mSelectIndex);
        mSelectIndex = position;
        notifyItemChanged(mSelectIndex);
    }

    /**
     * Changes the index without rebinding; the item click handler animates the rows itself, and a
     * rebind would replace that animation with the instant offset applied in onBindViewHolder.
     */
    public void setSelectIndexNoNoitfy(int position){
        mSelectIndex = position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TempletItem(LayoutInflater.from(mContext).inflate(R.layout.templet_item, null,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TempletItem templetItem = (TempletItem) viewHolder;
        DbTextBean templetBean = mTempletList.get(position);
        templetItem.bind(mStickerCacheManager, templetBean, mClickListener, position);
        // The selection is reapplied on every bind because holders are recycled and keep the
        // translation of the row they showed before.
        if (mSelectIndex == position) {
            templetItem.select(false);
        } else {
            templetItem.unselect(false);
        }
    }

    @Override
    public int getItemCount() {
        if (mTempletList == null) {
            return 0;
        }
        return mTempletList.size();
    }

    /**
     * Row holder for one template; it also takes decoded logo bitmaps through
     * IAssignImageContainer, matched by a tag built from the logo and package name.
     */
    public class TempletItem extends RecyclerView.ViewHolder implements IAssignImageContainer {

        RoundRectImageView mImageView;
        ImageView          mDownloadView;
        ProgressCircleView mDownloadProgress;
        View               mDownloadLayout;
        /**
         * Context of the inflated view; it is cast to Activity when the download listener is
         * created, so the adapter must be built with an Activity context.
         */
        Context            mContext;

        View.OnClickListener mClickListener;

        IDownloadListener mDownloadListener;

        /**
         * Cache tag of the logo currently bound; null until the first bind.
         */
        String mTag;

        /**
         * Position from the last bind, recorded as the new selected index when the row is clicked.
         */
        int mPosition;

        public TempletItem(@NonNull View itemView) {
            super(itemView);
            mDownloadLayout = itemView.findViewById(R.id.download_layout);
            mImageView = (RoundRectImageView) itemView.findViewById(R.id.templet_logo);
            mDownloadView = (ImageView) itemView.findViewById(R.id.download_button);
            mDownloadProgress = (ProgressCircleView) itemView.findViewById(R.id.download_progress);
            mContext = mImageView.getContext();

            mDownloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean comes from the button's tag set in bind, so the click acts on
                    // whatever template the holder shows now.
                    DbTextBean textBean = (DbTextBean) v.getTag();
                    DownloadManager.getInstance().startDownload(textBean, null);
                    // Shows the progress ring right away instead of waiting for the first progress
                    // callback.
                    mDownloadView.setVisibility(View.GONE);
                    mDownloadProgress.setVisibility(View.VISIBLE);
                    mDownloadLayout.setVisibility(View.VISIBLE);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The external listener runs first, then the highlight moves with animation
                    // from the previously raised holder to this one.
                    if (mClickListener != null) {
                        mClickListener.onClick(v);
                    }
                    mCurSelectedTemplet.unselect(true);
                    setSelectIndexNoNoitfy(mPosition);
                    mCurSelectedTemplet = TempletItem.this;
                    mCurSelectedTemplet.select(true);
                }
            });

            // One listener per holder, reused across binds so it can be unregistered and
            // registered again each time the holder is rebound.
            mDownloadListener = createDownloadListener();
        }

        public void select(boolean animate){
            // Records this holder as raised even when called from onBindViewHolder, so
            // mCurSelectedTemplet follows the bound selected row.
            mCurSelectedTemplet = this;
            if(animate){
                // Moves the row up by the selected-displacement dimension over 300 ms; unselect
                // returns it to 0.
                itemView.animate().translationY(-mContext.getResources().getDimension(R.dimen.edit_text_templet_selected_displacement)).setDuration(300);
            }else{
                itemView.setTranslationY(-mContext.getResources().getDimension(R.dimen.edit_text_templet_selected_displacement));
            }
        }

        public void unselect(boolean animate){
            if(animate){
                itemView.animate().translationY(0).setDuration(300);
            }else{
                itemView.setTranslationY(0);
            }
        }

        public void bind(StickerCacheManager stickerCacheManager, DbTextBean textBean,
                         View.OnClickListener clickListener, int position) {
            mPosition = position;
            TextSource textSource = textBean.getTextSource();
            // The tag pairs the logo with its package, so assignTo accepts only a bitmap for the
            // logo this holder currently shows.
            mTag = stickerCacheManager.buildTag(textSource.getTextTempletLogo(), textSource
                    .getPackageName());
            itemView.setTag(textBean);
            mDownloadView.setTag(textBean);
            mClickListener = clickListener;
            // Downloaded templates hide all download views; others show the button inside the
            // download layout, with the progress ring hidden until a download starts.
            if (textBean.isDownload()) {
                mDownloadView.setVisibility(View.GONE);
                mDownloadProgress.setVisibility(View.GONE);
                mDownloadLayout.setVisibility(View.GONE);
            } else {
                mDownloadView.setVisibility(View.VISIBLE);
                mDownloadProgress.setVisibility(View.GONE);
                mDownloadLayout.setVisibility(View.VISIBLE);
            }
            stickerCacheManager.loadStickerLogo(this, textSource.getTextTempletLogo(),
                    textSource.getPackageName(), textSource.getResources());
            // The listener is detached before being registered for the new bean's type, URL and
            // package, so a recycled holder stops receiving progress for the template it showed
            // before.
            DownloadManager.getInstance().removeDownloadListener(mDownloadListener);
            DownloadManager.getInstance().addDownloadListener(textBean.getResType(), textBean
                    .getDownloadUrl(), textBean.getPackageName(), mDownloadListener);
        }

        private IDownloadListener createDownloadListener() {
            // Each callback only toggles this holder's views: progress goes straight to the ring,
            // and an error resets it to 0 and restores the button so the user can retry.
            return new NormalDowloadListener((Activity) mContext) {
                @Override
                public void progress(BaseDownloadTask task, int progress) {
                    mDownloadView.setVisibility(View.GONE);
                    mDownloadProgress.setVisibility(View.VISIBLE);
                    mDownloadProgress.setProgress(progress);
                    mDownloadLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void completed(BaseDownloadTask task) {
                    mDownloadView.setVisibility(View.GONE);
                    mDownloadProgress.setVisibility(View.GONE);
                    mDownloadLayout.setVisibility(View.GONE);
                }

                @Override
                public void error(BaseDownloadTask task, Throwable e) {
                    mDownloadView.setVisibility(View.VISIBLE);
                    mDownloadProgress.setProgress(0);
                    mDownloadProgress.setVisibility(View.GONE);
                    mDownloadLayout.setVisibility(View.VISIBLE);
                }
            };
        }

        @Override
        public boolean assignTo(String tag) {
            if (mTag == null) {
                return false;
            }
            return mTag.equals(tag);
        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            mImageView.setImageBitmap(bitmap);
        }

    }

}
