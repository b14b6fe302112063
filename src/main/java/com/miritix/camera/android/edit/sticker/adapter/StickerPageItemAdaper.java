/*
 * Shows the stickers of one page, one per cell, reading the name, package name and resources for
 * each position from a BasePageWrapper. Each holder stores a cache tag built from name and
 * package, so StickerCacheManager can check through assignTo that a finished thumbnail load still
 * matches the holder. The icon's view tag carries a StickerRecentWrapper for the click listener.
 * setCacheManager and setData must be called before binding.
 */
package com.miritix.camera.android.edit.sticker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.source.sticker.BasePageWrapper;
import com.miritix.camera.android.edit.source.sticker.StickerRecentWrapper;
import com.miritix.camera.android.edit.sticker.decode.StickerCacheManager;
import com.miritix.camera.android.edit.util.IAssignImageContainer;

/****************************************
 * 功能说明: 贴纸适配 listView
****************************************/
public class StickerPageItemAdaper extends RecyclerView.Adapter {

    public class StickerItemViewHolder extends RecyclerView.ViewHolder implements IAssignImageContainer {

        /**
         * Cache tag of the sticker currently bound. It stays null until the first bind, and while
         * null, assignTo rejects every tag.
         */
        String mTag;

        /**
         * 贴纸图片
         */
        ImageView mIcon;

        public StickerItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.icon);
        }

        public void bind(String stickerName, String packageName) {
            mTag = mCacheManager.buildTag(stickerName, packageName);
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
            mIcon.setImageBitmap(bitmap);
        }

    }

    /**
     * 页面数据
     */
    private BasePageWrapper mPageWrapper;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 点击事件
     */
    private View.OnClickListener mClickListener;

    /**
     * 贴纸缓存管理类
     */
    private StickerCacheManager mCacheManager;

    public StickerPageItemAdaper(Context context, View.OnClickListener clickListener) {
        mContext = context;
        mClickListener = clickListener;
    }

    public void setData(BasePageWrapper pageWrapper) {
        mPageWrapper = pageWrapper;
    }

    public void setCacheManager(StickerCacheManager cacheManager) {
        mCacheManager = cacheManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StickerItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sticker_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        StickerItemViewHolder holder = (StickerItemViewHolder) viewHolder;

        String stickerName = mPageWrapper.getStickerName(i);  //贴纸名称 （图片名称）
        String packagename = mPageWrapper.getPackageName(i);  //包名
        Resources resources = mPageWrapper.getResources(i);  //资源

        // The tag is set before the load starts so the cache manager can match the result against
        // it, even if the holder is recycled for another position before the load ends.
        holder.bind(stickerName, packagename);   //绑定缓存标签（图片名称 包名）
        // This is the same tag type that StickerItemAdaper sets in recent mode, so one click
        // listener receives the same kind of object from both adapters.
        holder.mIcon.setTag(new StickerRecentWrapper(stickerName, packagename, resources)); //标签: 图片名称 包名 资源

        holder.mIcon.setOnClickListener(mClickListener);  //设置监听

        //加载贴纸 （图片名称 包名 资源 holder）
        mCacheManager.loadStickerThumbnail(holder, stickerName, packagename, resources);
    }

    @Override
    public int getItemCount() {
        // With no page set, the list is empty.
        if (mPageWrapper == null) {
            return 0;
        } else {
            return mPageWrapper.getStickerNumber();
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

}
