/*
 * Pager adapter for home banners. Each page inflates home_banner_layout for one DbStoreBean and
 * loads its banner with rounded corners. It shows a VIP mask on locked or paid items unless the
 * user is SVip, and shows a download icon with a registered progress listener for items not yet
 * installed. Tapping an installed item applies it through the listener; an uninstalled one
 * downloads when it is free or the user is SVip, and otherwise opens the subscribe screen.
 * getItemPosition returns POSITION_NONE, so setData rebuilds every page.
 */
package com.miritix.camera.android.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.edit.ui.ProgressCircleView;
import com.miritix.camera.android.store.util.IOuterStoreListner;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.List;

public class BannerHomePageAdapter extends PagerAdapter {

    private List<DbStoreBean> mBannerList;
    private Activity mContext;
    /**
     * Cached list size used to map a page index to a bean; setData refreshes it.
     */
    private int mTrueSize;
    /**
     * These view fields are overwritten by each instantiateItem, so they refer to the last page
     * created. Per-page work uses the views passed in as arguments.
     */
    private ProgressCircleView mCir;
    private IOuterStoreListner mClickListner;
    private ImageView imageView;
    private View mVipPro;
    private ResourceLockAdDialog mResourceLockAdDialog;
    private ImageView mDown;

    public BannerHomePageAdapter(Context context, List<DbStoreBean> bannerInfo, IOuterStoreListner clickListner) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mContext = (Activity) context;
        mBannerList = bannerInfo;
        // bannerInfo must be non-null here, although getCount tolerates null.
        mTrueSize=mBannerList.size();
        mClickListner = clickListner;

        mResourceLockAdDialog = new ResourceLockAdDialog(context);
    }

    @Override
    public Object instantiateItem(View view, int index) {
        // getCount is the list size, so the index is already below mTrueSize and the modulo leaves
        // it unchanged. With an empty list no page is built.
        final DbStoreBean contentBean = mBannerList.get(index % mTrueSize);
        View inflate = View.inflate(mContext, R.layout.home_banner_layout,null);
        imageView = inflate.findViewById(R.id.iv_ban);
        mVipPro = inflate.findViewById(R.id.vip_mask);
        mCir = inflate.findViewById(R.id.pro_circle);
        mDown = inflate.findViewById(R.id.iv_home_down);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // SVip users never see the mask; other users see it on any item that is locked or needs
        // payment.
        if(VipHelper.isSVip()){
            mVipPro.setVisibility(View.GONE);
        }else {
            if(contentBean.isLock() || contentBean.isNeedPay()) {
                mVipPro.setVisibility(View.VISIBLE);
            }else {
                mVipPro.setVisibility(View.GONE);
            }
        }

        RoundedCorners roundedCorners= new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(),6));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.img_default_bg);
        Glide.with(mContext).load(contentBean.getBannerUrl()).apply(options).into(imageView);
        // The bean is tagged on the page root so other code can find the page's item.
        inflate.setTag(R.id.tag, contentBean);

        ResourceType resourceType = StoreConstant.getResourceType(contentBean.getPackageName());
        if(contentBean.isInstall()) {
            mDown.setVisibility(View.GONE);
        }else {
            mDown.setVisibility(View.VISIBLE);
            // The listener captures this page's own circle and icon, so progress reaches the right
            // page even after the fields point elsewhere. It is also stored as the circle's tag.
            IDownloadListener mIDownloadListener = creaDownloadListner(mCir, mDown);
            mCir.setTag(mIDownloadListener);
            DownloadManager.getInstance().addDownloadListener(resourceType, contentBean.getDownloadFileUrl(), contentBean.getPackageName(), mIDownloadListener);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentBean != null) {
                    if(contentBean.isInstall()){
                        mClickListner.clickApply(contentBean);
                    } else {
                        // Starts the download with no listener of its own; this page's registered
                        // listener was added above.
                        if(VipHelper.isSVip() || !(contentBean.isLock() || contentBean.isNeedPay())) {
                            DownloadManager.getInstance().startDownload(contentBean, null);
                        }else {
                            ResourceType resourceType = StoreConstant.getResourceType(contentBean.getPackageName());
                            // The second argument is 3 for AR stickers and 11 for every other
                            // type.
                            SubscribeActivity.startActivity(mContext, resourceType == ResourceType.AR_STICKER?3:11);
                        }
                    }
                }
            }
        });

        ((ViewPager) view).addView(inflate,0);

        return inflate;
    }

    @Override
    public void destroyItem(View container, int position, Object obj) {
        ((ViewPager) container).removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's object is its root view, so identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return mBannerList ==null?0: mBannerList.size();
    }


    /**
     * Progress shows the circle and sets its value, completion hides it at 100, and an error hides
     * it at 0 and shows the download icon again.
     */
    private IDownloadListener creaDownloadListner(ProgressCircleView mCir, ImageView mDown) {
        return new NormalDowloadListener(mContext){
            @Override
            public void progress(BaseDownloadTask task, int progress) {
                updateCir(progress, mCir, true);
            }

            @Override
            public void completed(BaseDownloadTask task) {
                updateCir(100, mCir, false);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                updateCir(0, mCir, false);
                mDown.setVisibility(View.VISIBLE);
            }
        };
    }


    private void updateCir(int progress, ProgressCircleView circleView, boolean isVis) {
        if(isVis) {
            circleView.setVisibility(View.VISIBLE);
        }else{
            circleView.setVisibility(View.GONE);
        }
        circleView.setProgress(progress);
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so lock, mask and install state are redrawn.
        return POSITION_NONE;
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(View container) {

    }

    /**
     * The list must be non-null, because its size is read at once.
     */
    public void setData(List<DbStoreBean> bannerInfo) {
        mBannerList = bannerInfo;
        mTrueSize=mBannerList.size();
        notifyDataSetChanged();
    }
}
