/*
 * Feeds a RecyclerView with a fixed no-sticker cell at position 0, followed by one cell per
 * BodyStickerItemBean, so list index i shows at adapter position i + 1. Selection is a single
 * adapter position kept in mSelectedIndex. Each holder draws it through its own select or
 * unSelected. Sticker cells get their logo from the StickerCacheManager, so setCacheManager and
 * setStickerDatas must be called before any sticker cell binds. All cells share one click
 * listener, which can read the bound bean from the view tag, or null for the first cell.
 */
package com.miritix.camera.android.edit.body.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.body.sticker.bean.BodyStickerItemBean;
import com.miritix.camera.android.edit.sticker.decode.StickerCacheManager;
import com.miritix.camera.android.edit.util.IAssignImageContainer;
import com.miritix.camera.android.ui.RoundRectImageView;

import java.util.List;

public class BodyStickerAdapter extends RecyclerView.Adapter {

    /**
     * Position 0 always gets TYPE_CLOSE and every later position gets TYPE_STICKER.
     */
    private static final int TYPE_CLOSE = 0;
    private static final int TYPE_STICKER = 1;
    private final Context mContext;
    private List<BodyStickerItemBean> mBodyStickerItemBeans;
    private StickerCacheManager mCacheManager;
    private View.OnClickListener mClickListener;
    /**
     * Adapter position of the highlighted cell; it starts at 0, the no-sticker cell, until
     * changed.
     */
    private int mSelectedIndex = 0;

    public BodyStickerAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_CLOSE) {
            return new NoStickerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.body_sticker_no_item, null));
        } else {
            return new BodyStickerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.body_sticker_item, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BodyStickerViewHolder) {
            BodyStickerViewHolder viewHolder1 = (BodyStickerViewHolder) viewHolder;
            if (mSelectedIndex == position) {
                viewHolder1.select();
            } else {
                viewHolder1.unSelected();
            }
            // The position is shifted down by one because position 0 is the no-sticker cell, so
            // position 3 reads list index 2.
            BodyStickerItemBean stickerItemBean = mBodyStickerItemBeans.get(position - 1);
            // bind runs before loadStickerLogo so the holder's key in mTag is set before the
            // holder is handed to the cache manager.
            viewHolder1.bind(stickerItemBean);
            // The tag carries the bean for the shared click listener.
            viewHolder1.itemView.setTag(stickerItemBean);
            mCacheManager.loadStickerLogo(viewHolder1, stickerItemBean.getLogoName(), stickerItemBean.getPackageName(), stickerItemBean.getResources());
        } else {
            NoStickerViewHolder viewHolder1 = (NoStickerViewHolder) viewHolder;
            if (mSelectedIndex == position) {
                viewHolder1.select();
            } else {
                viewHolder1.unSelected();
            }
            // A null tag marks the no-sticker choice for the click listener.
            viewHolder1.itemView.setTag(null);
        }
        viewHolder.itemView.setOnClickListener(mClickListener);
    }

    @Override
    public int getItemCount() {
        // With no data only the no-sticker cell shows; otherwise one extra cell is added for it,
        // so 4 stickers give 5 items.
        if(mBodyStickerItemBeans == null) {
            return 1;
        }
        return mBodyStickerItemBeans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CLOSE : TYPE_STICKER;
    }

    public void setCacheManager(StickerCacheManager cacheManager) {
        mCacheManager = cacheManager;
    }

    class BodyStickerViewHolder extends RecyclerView.ViewHolder implements IAssignImageContainer {

        ImageView mStickerSelectedView;
        RoundRectImageView mStickerView;

        /**
         * Cache key built from the bound sticker's logo and package names; it is null until bind
         * runs.
         */
        String mTag;

        public BodyStickerViewHolder(@NonNull View itemView) {
            super(itemView);
            mStickerView = itemView.findViewById(R.id.sticker_icon);
            mStickerSelectedView = itemView.findViewById(R.id.sticker_select_icon);
        }

        public void select() {
            mStickerSelectedView.setVisibility(View.VISIBLE);
        }

        public void unSelected() {
            mStickerSelectedView.setVisibility(View.GONE);
        }

        public void bind(BodyStickerItemBean stickerBean) {
            mTag = mCacheManager.buildTag(stickerBean.getLogoName(), stickerBean.getPackageName());
        }

        /**
         * True only when the given tag equals the key of the sticker last bound here, so a holder
         * rebound to another sticker reports false for the earlier sticker's tag.
         */
        @Override
        public boolean assignTo(String tag) {
            return mTag.equals(tag);
        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            mStickerView.setImageBitmap(bitmap);
        }
    }

    class NoStickerViewHolder extends RecyclerView.ViewHolder {

        ImageView mImage;

        public NoStickerViewHolder(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.original_image);
        }

        /**
         * The no-sticker cell shows selection by swapping its image background, while sticker
         * cells toggle a separate overlay icon.
         */
        public void select() {
            mImage.setBackgroundResource(R.drawable.filter_item_select_original_cornor_bg);
        }

        public void unSelected() {
            mImage.setBackgroundResource(R.drawable.filter_item_no_select_original_cornor_bg);
        }
    }

    public void setStickerDatas(List<BodyStickerItemBean> stickerDatas) {
        mBodyStickerItemBeans = stickerDatas;
    }

    public void setSelectedIndex(int selectedIndex) {
        // The old position is refreshed before the index changes so its highlight clears, then the
        // new position is refreshed to draw it. Passing the current index just rebinds one cell
        // twice.
        notifyItemChanged(mSelectedIndex);
        mSelectedIndex = selectedIndex;
        notifyItemChanged(mSelectedIndex);
    }

    public void setSelectedBean(BodyStickerItemBean itemBean) {
        // indexOf gives -1 for a bean not in the list, so the +1 offset then selects the
        // no-sticker cell at 0; a bean at index 2 selects position 3.
        setSelectedIndex(mBodyStickerItemBeans.indexOf(itemBean) + 1);
    }
}
