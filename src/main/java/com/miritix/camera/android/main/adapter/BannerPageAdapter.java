/*
 * Pager adapter that makes store banners appear endless. getCount reports Integer.MAX_VALUE for a
 * non-empty list, and instantiateItem maps each position back to a bean with the index modulo the
 * list size. Each page is a padded ImageView with a rounded-corner image. Tapping a normal sticker
 * opens its detail screen for a result through the hosting StoreActvity, which the constructor
 * requires.
 */
package com.miritix.camera.android.main.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.store.detail.StickerDetailActivity;
import com.miritix.camera.android.store.util.IOuterStoreListner;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.util.DimensUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class BannerPageAdapter extends PagerAdapter {
    /**
     * Horizontal page inset of 13 dp, converted to pixels once when the class loads.
     */
    public static final int DISTANCE = DimensUtil.dip2px(CameraApp.getApplication(),13);
    /**
     * Bottom inset of 20 dp, converted to pixels once when the class loads.
     */
    public static final int BOTTOM_DISTANCE = DimensUtil.dip2px(CameraApp.getApplication(),20);

    private List<DbStoreBean> mBannerList;
    private StoreActvity mContext;
    private int mTrueSize;
    private IOuterStoreListner mClickListner;

    public BannerPageAdapter(Context context, List<DbStoreBean> bannerInfo, IOuterStoreListner clickListner) {
        // The context must be a StoreActvity, because getStoreEntrance is called on it later.
        mContext = (StoreActvity) context;
        mBannerList = bannerInfo;
        mTrueSize=mBannerList.size();
        mClickListner = clickListner;

    }

    @Override
    public Object instantiateItem(View view, int index) {
        // Wraps a large position onto the list. Example: with 3 banners, position 7 gives 7 % 3 =
        // 1, the second banner.
        final DbStoreBean contentBean = mBannerList.get(index % mTrueSize);
        ImageView imageView = new ImageView(mContext);
        // The image is inset left and right, with extra space below and none above.
        imageView.setPadding(DISTANCE,0, DISTANCE,BOTTOM_DISTANCE);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(),12));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.store_default);
        Glide.with(mContext).load(contentBean.getBannerUrl()).apply(options).into(imageView);
        imageView.setTag(R.id.tag, contentBean);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentBean != null) {
                    ResourceType resourceType = StoreConstant.getResourceType(contentBean.getPackageName());
                    if (resourceType == ResourceType.NORMAL_STICKER) {
                        // Request code 2, with the store entrance taken from the hosting activity.
                        StickerDetailActivity.startActivityForResult( mContext,contentBean, mContext.getStoreEntrance(), 2);
                    } else if (resourceType == ResourceType.AR_STICKER) {
                        contentBean.isInstall();
                    }
                }
            }
        });

        ((ViewPager) view).addView(imageView,0);

        return imageView;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
    @Override
    public int getCount() {
        // Returns zero for an empty list, so instantiateItem never divides by zero.
        return mTrueSize == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(View container) {

    }

    /**
     * The default getItemPosition keeps existing pages, so views already built still show their
     * old beans until the pager recreates them.
     */
    public void setData(List<DbStoreBean> bannerInfo) {
        mBannerList = bannerInfo;
        mTrueSize=mBannerList.size();
        notifyDataSetChanged();
    }
}
