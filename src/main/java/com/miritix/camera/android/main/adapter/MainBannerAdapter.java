/*
 * Feeds a ViewPager with banner pages that scroll in an endless loop. getCount reports
 * Integer.MAX_VALUE, and instantiateItem folds each page position back into the banner list with a
 * modulo. Each page shows the banner preview with rounded corners, and tapping its mask either
 * opens the gallery or camera flow or hands the banner's param to PushNotificationManager. The
 * list must be non-empty whenever pages are created, since its size is the divisor.
 */
package com.miritix.camera.android.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.ABTest;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.main.data.Bannerbean;
import com.miritix.camera.android.push.PushNotificationManager;
import com.miritix.camera.android.util.DimensUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MainBannerAdapter extends PagerAdapter {
    private final Context mContext;
    private List<Bannerbean.DataBean> mDatas;

    public MainBannerAdapter(Context context, List<Bannerbean.DataBean> newList) {
        mContext = context;
        mDatas = newList;
    }

    /**
     * Replaces the list and asks the pager to rebuild its pages.
     */
    public void setDatas(List<Bannerbean.DataBean> newList) {
        mDatas = newList;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the inflated view itself, as returned by instantiateItem, so it can
        // be removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the virtual position into the list. For example, with 5 banners, position 12 shows
        // index 2.
        position = position % mDatas.size();
        final Bannerbean.DataBean contentBean = mDatas.get(position);
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.main_banner_item, null);
        itemView.findViewById(R.id.root_layout);
        ImageView itemImageView = itemView.findViewById(R.id.main_banner_item_image);
        ImageView maskImageView = itemView.findViewById(R.id.main_banner_item_mask);
        initBannerImage(itemImageView,contentBean);
        maskImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String param = contentBean.getParam();
                // A param carrying this gallery marker is handled locally. Under the art-filter
                // A/B test it opens the gallery for a result. Otherwise mContext must be a
                // HomeActivity, which switches its camera type and runs the permission check.
                if (!TextUtils.isEmpty(param) && param.contains("GalleryActivity?type_album_or_edit=36@I")) {
                    if(ABTest.getInstance().isArtFilterTest1()){
                        GalleryActivity.startGalleryForResultActivity((Activity)mContext, 36, 10002);
                        TcAgents.setEvent(mContext,"HomeArtFilterclick");
                    }else {
                        HomeActivity homeActivity = (HomeActivity) mContext;
                        if(homeActivity != null){
                            homeActivity.setCameraType(39);
                            homeActivity.checkCameraPermissons(true);
                        }
                    }
                } else {
                    PushNotificationManager.getInstance().startActForResult((Activity) mContext, contentBean.getParam(), 10002);
                }

            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Matches the identity used by instantiateItem, which returns the page view as its key
        // object.
        return view == obj;
    }

    @Override
    public float getPageWidth(int position) {
        // A width below 1 lets part of the next page show beside the current one.
        return 0.86388886F;
    }

    /**
     * Loads the banner preview URL with 8 dp rounded corners, and shows the default background
     * until the image arrives.
     */
    private void initBannerImage(ImageView itemImageView,Bannerbean.DataBean contentBean) {
        String bannerUrl = contentBean.getPreview();
        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(),8));
        RequestOptions options =
                RequestOptions.bitmapTransform(roundedCorners)
                        .placeholder(R.drawable.img_default_bg);
        Glide.with(mContext)
                .load(bannerUrl)
                .apply(options).into(itemImageView);
    }

}
