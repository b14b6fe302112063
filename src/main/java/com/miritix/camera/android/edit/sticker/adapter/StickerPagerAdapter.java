/*
 * Builds one page of the sticker panel for each BasePageWrapper. A page whose package is installed
 * and usable becomes a five-column RecyclerView grid backed by StickerPageItemAdaper; usable means
 * the user is a super VIP, the page is not locked, or its watch-video time has not passed. Any
 * other page becomes a StickerUndownloadView placeholder, which is given store data when the
 * wrapper is a StorePagerWrapper. The page view itself is returned as the page key, which is why
 * isViewFromObject compares by identity. setData and setCacheManager supply the pages and the
 * cache shared by every grid.
 */
package com.miritix.camera.android.edit.sticker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.source.sticker.BasePageWrapper;
import com.miritix.camera.android.edit.source.sticker.StorePagerWrapper;
import com.miritix.camera.android.edit.sticker.decode.StickerCacheManager;
import com.miritix.camera.android.edit.sticker.util.IDestroy;
import com.miritix.camera.android.edit.sticker.util.INotifyDelegate;
import com.miritix.camera.android.edit.sticker.util.StickerItemDecoration;
import com.miritix.camera.android.edit.sticker.view.StickerUndownloadView;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.List;

/****************************************
 * 功能说明:  适配器 添加元素
****************************************/
public class StickerPagerAdapter extends PagerAdapter implements INotifyDelegate {

    /**
     * 每行item之间的左右间距
     */
    private final int mLeftRightDistance;

    /**
     * 每行之间的上下间距
     */
    private final int mTopBottomDistance;

    /**
     * 列表顶部内边距
     */
    private final int mTopPadding;

    /**
     * 第一列与屏幕左端的距离
     */
    private final int mLeftPadding;

    private Context mContext;

    private StickerCacheManager mCacheManager;

    /**
     * 页面数据
     */
    private List<BasePageWrapper> mStickerPagerWrappers;

    /**
     * 点击事件
     */
    private View.OnClickListener mItemClickListener;

    /**
     * 参数:上下文对象
     *
     * @param context       上下文对象
     * @param clickListener 点击事件对象
     */
    public StickerPagerAdapter(Context context, View.OnClickListener clickListener) {
        mContext = context;
        mItemClickListener = clickListener;
        mTopPadding = DimensUtil.dip2px(context, 6.0f);
        //以一行有5个贴纸（且宽度为sticker_item_size）来计算
        mLeftRightDistance = (ScreenUtil.SCREEN_WIDTH - 5 * context.getResources().getDimensionPixelSize(R.dimen.sticker_item_size)) / 6;
        mTopBottomDistance = DimensUtil.dip2px(context, 12.0f);
        // The grid's side padding is half the gap between items. Example: on a 1080 px wide screen
        // with a 180 px item size, the gap is (1080 − 900) / 6 = 30 px, so the side padding is 15
        // px.
        mLeftPadding = mLeftRightDistance / 2;
    }

    /**
     * 参数:显示数据
     *
     * @param pages
     */
    public void setData(List<BasePageWrapper> pages) {
        mStickerPagerWrappers = pages;
    }

    /**
     * 参数:缓存信息
     */
    public void setCacheManager(StickerCacheManager cacheManager) {
        mCacheManager = cacheManager;
    }

    /**
     * 返回：当前展示的条目个数
     */
    @Override
    public int getCount() {
        // With no data set, the pager is empty.
        if (mStickerPagerWrappers == null) {
            return 0;
        } else {
            return mStickerPagerWrappers.size();
        }
    }

    /**
     * 实例化条目
     *
     * @param container 容器
     * @param position  当前实例化条目的位置
     * @return 返回和条目相关的对象，方法的第二个参数object是和此相关的对象
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        /**
         * wrapper：以下有两个状态：
         *         1 预设页面（未安装，或未购且达到有效期），需要预设提示（空页面）
         *         2 正常展示界面
         */
        BasePageWrapper akWrapper = mStickerPagerWrappers.get(position);

        // The package must be installed, and then at least one of these must hold: the user is a
        // super VIP, the page is not locked, or its watch-video time has not yet passed. An
        // uninstalled package always gets the placeholder.
        boolean showDataView = akWrapper.isInstall() && (VipHelper.isSVip() || (!akWrapper.isLock() ||
                !CameraUtil.isSurpassEffectiveTime(akWrapper.getWatchVideoTime())));

        //布尔值为真则显示贴纸界面
        if (showDataView) { //贴纸页面
            RecyclerView listView = new RecyclerView(mContext);  //使用RecyclerView展示item
            listView.setPadding(mLeftPadding, mTopPadding, mLeftPadding, 0);  //每一行距离四周的距离
            listView.setLayoutManager(new GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false));  //布局控制器
            listView.addItemDecoration(new StickerItemDecoration(mLeftRightDistance, mTopBottomDistance)); //分割线
            // Each grid gets its own item adapter but shares this pager's click listener and cache
            // manager.
            StickerPageItemAdaper adaper = new StickerPageItemAdaper(mContext, mItemClickListener);  //适配器
            adaper.setCacheManager(mCacheManager);  //缓存管理
            adaper.setData(akWrapper); //设置数据
            listView.setAdapter(adaper); //recycleView 设置适配器
            container.addView(listView); //视图容器设置recycleView
            return listView;
        } else { //预设页面
            StickerUndownloadView undownloadView = new StickerUndownloadView(mContext);
            // Other wrapper types get a placeholder with no store data.
            if (akWrapper instanceof StorePagerWrapper) {   //商店页面则设置商店数据
                undownloadView.setStorePagerWrapper((StorePagerWrapper) akWrapper);
            }
            container.addView(undownloadView);
            return undownloadView;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Both page types are Views, so this removal undoes what instantiateItem added. Pages that
        // also implement IDestroy are then told to destroy themselves.
        if (object instanceof View) {
            container.removeView((View) object);
        }
        if (object instanceof IDestroy) {
            ((IDestroy) object).destroy();
        }
    }

    /**
     * 判断Object对象与View对象是否相同
     *
     * @param view   view对象
     * @param object 此方法是用来判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是 原先那个
     * @return 如果为True则代表是同一个View.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void onNotify() {
        // Called through INotifyDelegate. It makes the pager read the page count from the current
        // list again.
        notifyDataSetChanged();
    }
}
