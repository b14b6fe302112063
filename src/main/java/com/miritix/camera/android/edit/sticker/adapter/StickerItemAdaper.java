/*
 * Shows stickers two per row in a RecyclerView, taken either from one sticker package (a
 * DbStickerBean) or from a list of recently used stickers; switchToRecent and switchToSticker
 * choose the source. Items are laid out by column: the first half of the list fills the left slot
 * of each row and the second half fills the right slot. Each slot is a StickerItem that records a
 * cache tag, so StickerCacheManager can check whether a loaded thumbnail still belongs to that
 * slot. setCacheManager and the matching setData or setRecentDatas must be called before binding,
 * because binding reads mCacheManager and the row counts those setters compute.
 */
package com.miritix.camera.android.edit.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.edit.source.sticker.StickerRecentWrapper;
import com.miritix.camera.android.edit.sticker.decode.StickerCacheManager;
import com.miritix.camera.android.edit.util.IAssignImageContainer;

import java.util.List;

/****************************************
 * 功能说明: 贴纸适配器--2个item
****************************************/
public class StickerItemAdaper extends RecyclerView.Adapter {

    /**
     * One icon slot of a row. Through assignTo, the tag it holds lets a thumbnail load check that
     * the slot has not been rebound to another sticker since the load started.
     */
    public class StickerItem implements IAssignImageContainer {
        String mTag;
        ImageView mIcon;

        public StickerItem(ImageView icon) {
            mIcon = icon;
        }

        public void bind(String stickerName, String packageName) {
            mTag = mCacheManager.buildTag(stickerName, packageName);
        }

        public void bindNull() {
            mTag = null;
        }

        @Override
        public boolean assignTo(String tag) {
            // A cleared slot matches no tag, so a bitmap that arrives late is never drawn into it.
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

    public class StickerItemViewHolder extends RecyclerView.ViewHolder {

        StickerItem mSticker1;
        StickerItem mSticker2;

        public StickerItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mSticker1 = new StickerItem((ImageView) itemView.findViewById(R.id.icon1));
            mSticker2 = new StickerItem((ImageView) itemView.findViewById(R.id.icon2));
        }
    }

    /**
     * 最近使用item数目最大值
     */
    private static final int mMAXAddNumbder = 10;
    private boolean mIsRecent;
    private Context mContext;
    private DbStickerBean mData;
    private List<StickerRecentWrapper> mRecentDatas;

    /**
     * Row count in package mode: half the sticker count, rounded up.
     */
    private int mAddNumbder;
    /**
     * Row count in recent mode, capped at mMAXAddNumbder.
     */
    private int mRecentAddNumbder;
    private StickerCacheManager mCacheManager;
    private View.OnClickListener mClickListener;

    public StickerItemAdaper(Context context, View.OnClickListener clickListener) {
        mContext = context;
        mClickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StickerItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sticker_double_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        StickerItemViewHolder holder = (StickerItemViewHolder) viewHolder;
        if (mIsRecent) {
            {
                StickerRecentWrapper recentBean1 = mRecentDatas.get(i);
                bindRecentSticker(holder.mSticker1, recentBean1);
            }

            // The right slot takes the item one row count further on. With 20 recent items and 10
            // rows, row 3 shows items 3 and 13.
            int numbder = i + mRecentAddNumbder;
            if (numbder < mRecentDatas.size()) {
                StickerRecentWrapper recentBean2 = mRecentDatas.get(numbder);
                bindRecentSticker(holder.mSticker2, recentBean2);
            } else {
                bindRecentSticker(holder.mSticker2, null);
            }
        } else {
            {
                String stickerName1 = mData.getStickerSource().getStickerList()[i];
                bindSticker(holder.mSticker1, stickerName1);
            }

            // Example: 5 stickers give mAddNumbder 3, so the rows show (0,3), (1,4) and (2,
            // empty), since 5 is not below the length 5.
            int numbder = i + mAddNumbder;
            if (numbder < mData.getStickerSource().getStickerList().length) {
                String stickerName2 = mData.getStickerSource().getStickerList()[numbder];
                bindSticker(holder.mSticker2, stickerName2);
            } else {
                bindSticker(holder.mSticker2, null);
            }
        }
    }

    /**
     * Clearing resets the tag, click listener and image so a recycled holder shows nothing from
     * its previous binding. Otherwise the view tag carries the wrapper that the click listener
     * receives.
     */
    private void bindRecentSticker(StickerItem sticker, StickerRecentWrapper recentBean) {
        if (recentBean == null) {
            sticker.bindNull();
            sticker.mIcon.setTag(null);
            sticker.mIcon.setOnClickListener(null);
            sticker.setImageBitmap(null);
        } else {
            sticker.bind(recentBean.getName(), recentBean.getPackageName());
            sticker.mIcon.setTag(recentBean);
            sticker.mIcon.setOnClickListener(mClickListener);
            // The old bitmap is cleared before the load starts so a recycled view does not show
            // the previous sticker while the thumbnail loads.
            sticker.setImageBitmap(null);
            mCacheManager.loadStickerThumbnail(sticker, recentBean.getName(),
                    recentBean.getPackageName(), recentBean.getResources());
        }
    }

    private void bindSticker(StickerItem sticker, String stickerName1) {
        if (stickerName1 == null) {
            sticker.bindNull();
            sticker.mIcon.setTag(null);
            sticker.mIcon.setOnClickListener(null);
            sticker.setImageBitmap(null);
        } else {
            sticker.bind(stickerName1, mData.getPackageName());
            // In package mode the click listener receives the plain sticker name as the view tag,
            // not the wrapper used in recent mode.
            sticker.mIcon.setTag(stickerName1);
            sticker.mIcon.setOnClickListener(mClickListener);
            sticker.setImageBitmap(null);
            mCacheManager.loadStickerThumbnail(sticker, stickerName1,
                    mData.getPackageName(), mData.getStickerSource().getResources());
        }
    }

    @Override
    public int getItemCount() {
        // Recent mode returns the capped row count, so with two slots per row at most 2 × 10 = 20
        // recent items are shown.
        if (mIsRecent) {
            if (mRecentDatas == null) {
                return 0;
            } else {
                return mRecentAddNumbder;
            }
        } else {
            if (mData == null || mData.getStickerSource().getStickerList() == null) {
                return 0;
            } else {
                return mAddNumbder;
            }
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

    public void setCacheManager(StickerCacheManager cacheManager) {
        mCacheManager = cacheManager;
    }

    public void setData(DbStickerBean data) {
        mData = data;
        //每个item显示两个贴纸，item数目为贴纸数目的一半（向上取整）
        mAddNumbder = (data.getStickerSource().getStickerList().length + 1) / 2;
    }

    public void setRecentDatas(List<StickerRecentWrapper> recentDatas) {
        mRecentDatas = recentDatas;
        // Example: 25 recent stickers give (25 + 1) / 2 = 13 rows, capped to 10.
        int rows = (mRecentDatas.size() + 1) / 2;
        mRecentAddNumbder = rows < mMAXAddNumbder ? rows : mMAXAddNumbder;
    }


    public void switchToRecent() {
        mIsRecent = true;
    }

    public void switchToSticker() {
        mIsRecent = false;
    }
}
