/*
 * Backs the row of sticker package tabs. Position 0 is the fixed recently used tab, and each later
 * position i shows mDatas[i − 1], which may be a DbStickerBean or a DbStoreBean. Downloaded
 * packages load their tab logo through StickerCacheManager using a cache tag checked by assignTo.
 * Store packages that are not yet downloaded load a tab image from a URL with Glide. Each tab also
 * shows a VIP border or a watch-video lock mask, depending on VIP status, payment and lock state.
 * The selected position is an index shifted by one, and setSelectedBean, getSelectedBean and
 * getSelectedIndex all use that same offset.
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
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.edit.sticker.decode.StickerCacheManager;
import com.miritix.camera.android.edit.sticker.util.StickerConstant;
import com.miritix.camera.android.edit.util.IAssignImageContainer;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.bumptech.glide.Glide;

import java.util.List;

/****************************************
 * 功能说明: 贴纸适配器
****************************************/
public class StickerTabAdapter extends RecyclerView.Adapter {

    /**
     * Holder for one tab. mTag identifies the logo it expects, so a logo load that finishes after
     * the holder was rebound is not shown.
     */
    public class StickerTabViewHolder extends RecyclerView.ViewHolder implements IAssignImageContainer {

        String mTag;

        /**
         * 贴纸分类
         */
        ImageView mIcon;

        /**
         * vip icon
         */
        ImageView mVipIcon;

        /**
         * 锁 视频遮罩
         */
        View mVideoMask;

        public StickerTabViewHolder(@NonNull View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.icon);
            mVipIcon = (ImageView) itemView.findViewById(R.id.vip_mask);
            mVideoMask = itemView.findViewById(R.id.lock_video_mask);
        }

        /**
         * A store bean uses the tag of its local sticker bean, so both forms of a downloaded
         * package build the tag from the same tab name and package name. Any other object clears
         * the tag.
         */
        public void bind(Object dbStickerBean) {
            if (dbStickerBean instanceof DbStickerBean) {
                DbStickerBean bean = (DbStickerBean) dbStickerBean;
                mTag = mCacheManager.buildTag(bean.getStickerSource().getStickerTab(), bean.getPackageName());
            } else if (dbStickerBean instanceof DbStoreBean) {
                DbStoreBean storeBean = (DbStoreBean) dbStickerBean;
                DbStickerBean bean = storeBean.getLocalStickerBean();
                mTag = mCacheManager.buildTag(bean.getStickerSource().getStickerTab(), bean.getPackageName());
            } else {
                bindNull();
            }
        }

        public void bindNull() {
            mTag = null;
        }

        /**
         * Selection is shown only through the icon's background colour.
         */
        public void selected(boolean select) {
            if (select) {
                mIcon.setBackgroundResource(R.color.edit_sticker_tab_selected_bg);
            } else {
                mIcon.setBackgroundResource(R.color.transparent);
            }
        }

        @Override
        public boolean assignTo(String tag) {
            return mTag != null && mTag.equals(tag);
        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            mIcon.setImageBitmap(bitmap);
        }

    }

    private Context mContext;
    /**
     * 标签数据
     */
    private List<Object> mDatas;

    private StickerCacheManager mCacheManager;

    /**
     * 设置点击事件
     */
    private View.OnClickListener mClickListener;
    /**
     * 选中位置
     */
    private int mSelectedIndex;

    public StickerTabAdapter(Context context, View.OnClickListener clickListener) {
        mContext = context;
        // Starts on index 1, the first package tab, not the recent tab.
        mSelectedIndex = 1;
        mClickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StickerTabViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sticker_tab_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        StickerTabViewHolder holder = (StickerTabViewHolder) viewHolder;
        // Unlike the package tabs, which carry their data object, the recent tab's view tag is
        // null.
        if (i == 0) { //最近使用
            holder.bindNull();  //数据被处理为null
            holder.mIcon.setImageResource(R.mipmap.edit_sticker_recent);  //最近使用图标
            holder.mVipIcon.setVisibility(View.GONE);  //vip隐藏
            holder.mVideoMask.setVisibility(View.GONE); //视频遮罩隐藏
            holder.itemView.setTag(null);  //清空标签
            holder.itemView.setOnClickListener(mClickListener);  //界面点击事件
            if (i == mSelectedIndex) { //是否选中
                holder.selected(true);
            } else {
                holder.selected(false);
            }
        } else {
            // Positions are shifted by one because the recent tab sits at 0.
            Object object = mDatas.get(i - 1);
            holder.itemView.setTag(object); //设置item标签 被点击的目标数据
            holder.itemView.setOnClickListener(mClickListener);  //点击回调
            if (i == mSelectedIndex) {
                holder.selected(true);  //选中
            } else {
                holder.selected(false); //未选中
            }
            //贴纸包已经下载
            if (StickerConstant.isDownload(object)) {
                updapteMaskState(holder, object); //更新遮罩状态
                holder.bind(object); //关联数据设置我的tag
                // Clearing any pending Glide request on this icon stops a URL image from a
                // previous binding from landing on the recycled view after the cached logo is set.
                Glide.with(mContext).clear(holder.mIcon);
                //数据类型
                if (object instanceof DbStoreBean) {  //对象是否该类型
                    DbStoreBean storeBean = (DbStoreBean) object;  //强转
                    holder.mIcon.setImageDrawable(null);  //清空图标
                    //数据库存储的数据
                    DbStickerBean bean = storeBean.getLocalStickerBean();
                    //加载设置 图片缓存
                    mCacheManager.loadStickerLogo(holder, bean.getStickerSource().getStickerTab(), bean.getPackageName(),
                            bean.getStickerSource().getResources());
                } else if (object instanceof DbStickerBean) {
                    DbStickerBean bean = (DbStickerBean) object;
                    holder.mIcon.setImageDrawable(null);
                    mCacheManager.loadStickerLogo(holder, bean.getStickerSource().getStickerTab(), bean.getPackageName(),
                            bean.getStickerSource().getResources());
                }
            } else { //未下载
                if (object instanceof DbStoreBean) { //商店数据
                    // Not-downloaded store tabs clear the cache tag first so a cache load still
                    // pending for this holder cannot overwrite the Glide image.
                    DbStoreBean storeBean = (DbStoreBean) object;
                    holder.bindNull(); //item未绑定任何数据 清空
                    holder.mIcon.setImageDrawable(null); //清空图标
                    Glide.with(mContext).load(storeBean.getTabUrl()).into(holder.mIcon); //加载网络图标
                    updapteMaskState(holder, storeBean); //更新遮罩状态
                }
            }
        }
    }

    /**
     * 更新掩模状态
     */
    private void updapteMaskState(StickerTabViewHolder holder, Object object) {
        String date = "";
        // Reads the watch-video time from whichever bean type this is. Only the lock check below
        // uses it.
        if (object instanceof DbStoreBean) {  //判断原始数据的类别
            date = ((DbStoreBean) object).getWatchVideoTime();
        } else if (object instanceof DbStickerBean) {
            date = ((DbStickerBean) object).getWatchVideoTime();
        }
        if (VipHelper.isSVip()) {  //永久vip. 什么时候都不会被锁。
            holder.mVipIcon.setVisibility(View.GONE);  // vip border
            holder.mVideoMask.setVisibility(View.GONE); // 隐藏视频遮罩
        } else {  //非永久vip
            // Order matters here: a package that needs payment shows only the VIP border, even if
            // it is also locked.
            if (StickerConstant.isNeedPay(object)) { //需要付费的
                holder.mVipIcon.setVisibility(View.VISIBLE);  //显示vip边框
                holder.mVideoMask.setVisibility(View.GONE);  //隐藏视频遮罩
            } else if (StickerConstant.isLock(object) && CameraUtil.isSurpassEffectiveTime(date)) { //已锁定且超过有效期
                holder.mVipIcon.setVisibility(View.GONE);  //隐藏vip边框
                holder.mVideoMask.setVisibility(View.VISIBLE);  //显示视频遮罩
            } else { //上面的条件都不满足则不显示vip边框和视频遮罩
                holder.mVipIcon.setVisibility(View.GONE); //隐藏
                holder.mVideoMask.setVisibility(View.GONE); //隐藏视频遮罩
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {  //初始化未赋值，默认只有一个 recycleView的item
            return 1;
        } else {
            return mDatas.size() + 1; //返回 tabData + 最近使用
        }
    }

    public void setCacheManager(StickerCacheManager cacheManager) {
        mCacheManager = cacheManager;
    }

    /**
     * 数据
     */
    public void setDatas(List<Object> mStickerTabBeans) {
        mDatas = mStickerTabBeans;
    }

    /**
     * 指定item选中
     */
    public void setSelectedIndex(int selectedIndex) {

        // The old position is refreshed before the index changes so it redraws as unselected. The
        // new position is refreshed afterwards so it redraws as selected.
        notifyItemChanged(mSelectedIndex);
        mSelectedIndex = selectedIndex;
        notifyItemChanged(mSelectedIndex);
    }

    /**
     * 设置对象选中
     */
    public void setSelectedBean(Object dbStickerBean) {
        // indexOf matches with equals and returns the first match. For an object not in the list
        // it returns −1, and adding one to skip the recent tab then selects index 0, the recent
        // tab itself.
        int index = mDatas.indexOf(dbStickerBean);
        setSelectedIndex(index + 1);
    }

    /**
     * 获取选中贴纸包
     */
    public Object getSelectedBean() {
        // Index 0 is the recent tab, which has no bean, so it returns null.
        if (mSelectedIndex > 0) {
            return mDatas.get(mSelectedIndex - 1);
        } else {
            return null;
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }
}
