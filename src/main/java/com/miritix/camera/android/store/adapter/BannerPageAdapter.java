/*
 * Supplies a ViewPager with an endlessly repeating strip of banner images built from a list of
 * store beans. getCount reports Integer.MAX_VALUE whenever the list is non-empty, and
 * instantiateItem maps each pager position back into the list with a modulo. For each page it
 * creates a padded ImageView, loads the banner through Glide with rounded corners and adds the
 * view to the pager. Tapping a normal-sticker banner opens the sticker detail screen, and setData
 * swaps the list and its size together before asking the pager to refresh.
 */
package com.miritix.camera.android.store.adapter;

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
    //距离两边的距离,参数为图片margin
    public final static int DISTANCE = DimensUtil.dip2px(CameraApp.getApplication(),13);
    //底部距离
    public final static int BOTTOM_DISTANCE = DimensUtil.dip2px(CameraApp.getApplication(),20);

    private List<DbStoreBean> mBannerList;
    private StoreActvity mContext;
    /**
     * Real number of banners, separate from the inflated count in getCount; it must match
     * mBannerList.size() so the modulo in instantiateItem stays in range.
     */
    private int mTrueSize;
    private IOuterStoreListner mClickListner;

    public BannerPageAdapter(Context context, List<DbStoreBean> bannerInfo, IOuterStoreListner clickListner) {
        // The context must be a StoreActvity, since clicks call its getStoreEntrance; any other
        // Context makes this cast throw ClassCastException.
        mContext = (StoreActvity) context;
        mBannerList = bannerInfo;
        // An empty list gives no pages, because instantiateItem divides by this size.
        mTrueSize = mBannerList.size();
        mClickListner = clickListner;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets the user swipe practically without end, and zero banners report
        // no pages, so instantiateItem is never reached with a zero size.
        return mTrueSize == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        // Example: with 3 banners, position 7 gives 7 % 3 = 1, the second banner.
        final DbStoreBean contentBean = mBannerList.get(position % mTrueSize);
        ImageView imageView = new ImageView(mContext);
        //setPadding的参数为margin
        imageView.setPadding(DISTANCE,0,DISTANCE,BOTTOM_DISTANCE);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The 12dp corner radius is converted on every page build, and store_default shows until
        // the image has loaded.
        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(),12));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.store_default);
        
        Glide.with(mContext).load(contentBean.getBannerUrl())
                .apply(options)
                .into(imageView);
        // Keeps the bean on the view under R.id.tag so code holding only the view can tell which
        // banner it shows.
        imageView.setTag(R.id.tag, contentBean);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contentBean != null) {
                    ResourceType resourceType = StoreConstant.getResourceType(contentBean.getPackageName());
                    // Only normal stickers open the detail screen, with request code 2 so the
                    // result comes back to the store activity.
                    if(resourceType == ResourceType.NORMAL_STICKER) {
                        StickerDetailActivity.startActivityForResult(mContext, contentBean, mContext.getStoreEntrance(), 2);
                    } else if(resourceType == ResourceType.AR_STICKER) {
                        contentBean.isInstall();
                    }
                }
            }
        });
        ((ViewPager) view).addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public void startUpdate(View arg0) {
    }

    @Override
    public void finishUpdate(View arg0) {
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * The list must be non-null; mTrueSize is refreshed before notifying so getCount and the
     * modulo see the new size.
     */
    public void setData(List<DbStoreBean> bannerInfo) {
        mBannerList = bannerInfo;
        mTrueSize = mBannerList.size();
        notifyDataSetChanged();
    }

}
