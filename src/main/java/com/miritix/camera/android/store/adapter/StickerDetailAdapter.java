/*
 * Lays out the preview images of one sticker pack as square, rounded thumbnails loaded by Glide
 * from URL strings. The thumbnail side is computed once in the constructor from the screen width,
 * the column count and a fixed gap, then applied to each item's layout parameters and to the Glide
 * request size.
 */
package com.miritix.camera.android.store.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class StickerDetailAdapter extends RecyclerView.Adapter{
    private String[] mDatas;
    private final Context mContext;

    /**
     * Number of thumbnails per row, used to divide the usable width.
     */
    public final static int COL=4;

    /**
     * A 13 dp gap converted to pixels once, when the class loads.
     */
    private static final int DISTANCE= DimensUtil.dip2px(CameraApp.getApplication(),13);
    private final int imgeWidth;

    public StickerDetailAdapter(Context context,String[] itemDatas){
        this.mContext=context;

        mDatas=itemDatas;
        // Reserves five gaps for four columns, then divides by the column count; for example, a
        // 1080 px screen with a 39 px gap gives (1080 − 195) / 4 = 221 px after integer division.
        imgeWidth=(ScreenUtil.SCREEN_WIDTH-(DISTANCE*5))/COL;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        itemView= LayoutInflater.from(mContext).inflate(R.layout.adapter_sticker_detail_layout,parent,false);
        StickerDetailAdapter.StoreItemViewHolder storeFilterSpecailItemViewHolder=
                new StickerDetailAdapter.StoreItemViewHolder(itemView);
        return storeFilterSpecailItemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        StickerDetailAdapter.StoreItemViewHolder viewHolder = (StickerDetailAdapter.StoreItemViewHolder) holder;

            // The icon is forced to an imgeWidth square on every bind so all cells match
            // regardless of the layout file.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.mIconIv.getLayoutParams();
            lp.width = imgeWidth;
            lp.height = imgeWidth;

            viewHolder.mIconIv.setLayoutParams(lp);
            String iconUrl = mDatas[position];

        // The corner radius is 12 dp in pixels, and the override size equals the cell size, so
        // Glide decodes at display resolution.
        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 12));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
                .override(imgeWidth, imgeWidth);
        Glide.with(mContext).load(iconUrl).apply(options).into(viewHolder.mIconIv);

    }

    @Override
    public int getItemCount() {
        // The row count is the array length, one cell per URL.
        return mDatas.length;
    }

    /**
     * Holds only the icon view, looked up once per inflated item.
     */
    private class StoreItemViewHolder extends RecyclerView.ViewHolder{

        private ImageView mIconIv;
        public StoreItemViewHolder(View itemView) {
            super(itemView);
                mIconIv = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

}
