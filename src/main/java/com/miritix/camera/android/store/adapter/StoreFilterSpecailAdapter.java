/*
 * Shows a list of filter categories, one banner row per entry of a map from category to store
 * entries, with an optional header row at position 0 when a header view is present. Each banner is
 * sized from the screen width and loads the first entry's preview image through Glide with rounded
 * corners. A tap opens the filter detail screen for a result and logs an analytics event. Row data
 * is matched by index between the map's iteration order and the titles list, so both must list
 * categories in the same order. refleshDatas edits entries in place and does not notify the
 * adapter.
 */
package com.miritix.camera.android.store.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.store.StoreActvity;
import com.miritix.camera.android.store.detail.FilterDetailActivity;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreFilterSpecailAdapter extends RecyclerView.Adapter {


    private StoreActvity mContext;
    private Map<StoreTypeBean,List<DbStoreBean>> mDatas;
    private ArrayList<StoreTypeBean> mTitles;
    private int imgeWidth;
    /**
     * Margin of 13dp, converted to pixels once when the class loads, using the application
     * context.
     */
    public static final int   DISTANCE = DimensUtil.dip2px(CameraApp.getApplication(),13);
    private int imgeHeight;
    private View mHeaderView;
    private static final int HEADER_TYPE=2;
    private static final int NORMAL_TYPE=1;


    public StoreFilterSpecailAdapter(StoreActvity context, Map<StoreTypeBean,List<DbStoreBean>> itemDatas, ArrayList<StoreTypeBean> titles) {
        mContext = context;
        mDatas = itemDatas;
        mTitles = titles ;
        // Full screen width minus a left and a right margin, e.g. 1080px screen with a 39px margin
        // gives 1002px.
        imgeWidth = ScreenUtil.SCREEN_WIDTH - (2*DISTANCE) ;
        // Keeps an 815:450 aspect ratio; 1002 * 450 / 815 = 553.25, truncated to 553 by the int
        // cast.
        imgeHeight = (int)(imgeWidth * 450 * 1.0f/ 815) ;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Without a header view, a header type falls through and a normal banner row is inflated
        // instead.
        if(viewType==HEADER_TYPE&&mHeaderView!=null)
        {
            return new StoreFilterBannerViewHolder(mHeaderView);
        }
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_store_filter_specail_layout,parent,false);
        StoreFilterSpecailItemViewHolder storeFilterSpecailItemViewHolder=new StoreFilterSpecailItemViewHolder(itemView);
        return storeFilterSpecailItemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header row has no data to bind.
        if(getItemViewType(position)==HEADER_TYPE)
        {
            return;
        }
        final StoreFilterSpecailItemViewHolder viewHolder= (StoreFilterSpecailItemViewHolder) holder;
        int realPosition=position;
        // Shift by one so the header does not use up the first category index.
        if(mHeaderView!=null)
        {
            realPosition--;
        }
        // The entries come from the map's value order and the title from mTitles at the same
        // index, so the two collections must stay aligned.
        final ArrayList<DbStoreBean> typeData = getFilterTypeData(mDatas, realPosition);
        final StoreTypeBean bean = mTitles.get(realPosition);
        final String title = bean.getName() ;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mBannerIv.getLayoutParams();
        layoutParams.width = imgeWidth ;
        layoutParams.height = imgeHeight ;
        viewHolder.mBannerIv.setLayoutParams(layoutParams);
        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 12));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.store_default);
        // Only the first entry's preview is shown; with an empty list no image load is started.
        if(typeData.size()>0)
        {
            Glide.with(mContext).load(typeData.get(0).getPreviewUrl())
                    .apply(options).into(viewHolder.mBannerIv);
        }

        viewHolder.mBannerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int width = viewHolder.mBannerIv.getWidth();
                int height = viewHolder.mBannerIv.getHeight();
                Loger.d("aasfsdf","width : "+width+" height :  "+height);
                // Passes a copy of the category's entries, the category, the store entrance and
                // request code 2.
                FilterDetailActivity.startActivityForResult(mContext,typeData,bean, mContext.getStoreEntrance(),2);
                TcAgents.setEvent(mContext,"FilterListCli",title);

            }
        });
    }

    /**
     * Walks the map values in iteration order, counting until the index matches, and returns a new
     * ArrayList copy of that list. Returns null when position is not below the map's size. The
     * order depends on the Map implementation the caller supplies.
     */
    private ArrayList<DbStoreBean> getFilterTypeData(Map<StoreTypeBean,List<DbStoreBean>> mDatas, int position) {
        ArrayList<DbStoreBean> result = null ;
        Collection<List<DbStoreBean>> storeValues = mDatas.values();
        Iterator<List<DbStoreBean>> iterator = storeValues.iterator();
        int positon = 0 ;
        while (iterator.hasNext())
        {
            List<DbStoreBean> values = iterator.next();
            if(position==positon)
            {
                result = new ArrayList<>(values);
                break;
            }
            positon++ ;
        }

        return result;
    }

    @Override
    public int getItemCount() {
        // One row per category, plus one for the header when present.
        if(mHeaderView!=null)
        {
            return mDatas.size()+1;
        }
        return mDatas.size();
    }



    @Override
    public int getItemViewType(int position) {

        if(position==0&&mHeaderView!=null)
        {
            return HEADER_TYPE;
        }

        return NORMAL_TYPE;
    }


    private class StoreFilterSpecailItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mBannerIv;

        public StoreFilterSpecailItemViewHolder(View itemView) {
            super(itemView);
            mBannerIv = (ImageView) itemView.findViewById(R.id.banner_img);
        }
    }


    private class StoreFilterBannerViewHolder extends RecyclerView.ViewHolder {
        public StoreFilterBannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces only the map; mTitles is kept, so the new map must have the same categories in the
     * same order.
     */
    public void setDatas(Map<StoreTypeBean,List<DbStoreBean>> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * Sets a watch-video expiry of now plus CameraUtil.EFFECTIVE_TIME, stored as a string, or sets
     * the install flag to the opposite of isDelete. Nothing happens for an empty package name or
     * when either collection is null.
     */
    public void refleshDatas(String pkgName,boolean isDelete,boolean isWatchVideo) {
        if (mTitles != null && mDatas != null) {
            if (!TextUtils.isEmpty(pkgName)) {
                Set<StoreTypeBean> storeTypeBeans = mDatas.keySet();
                for (StoreTypeBean typeBean : storeTypeBeans) {
                    List<DbStoreBean> storeBeans = mDatas.get(typeBean);
                    if (storeBeans != null) {
                        for(int j=0;j<storeBeans.size();j++)
                        {
                            DbStoreBean bean = storeBeans.get(j);
                            if(pkgName.equals(bean.getPackageName()))
                            {
                                if(isWatchVideo)
                                {
                                    bean.setWatchVideoTime(""+(System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME));
                                }else
                                {
                                    bean.setInstall(!isDelete);
                                }
                                // Ends only the inner loop, so the first matching entry in every
                                // category is updated.
                                break;
                            }
                        }
                    }
                }

            }
        }
    }

}
