/*
 * Feeds the horizontal hair color list. The list holds a placeholder "original" entry at position
 * 0, followed by the given colors, so position p shows datas element p-1. Tapping a row moves the
 * selection, rebinds the old and new rows, and tells the IColorChangeListener, passing null for
 * position 0. Positions above 1 need a subscription and otherwise open the subscribe screen. The
 * adapter registers with VipHelper through addSubListener and unregisters in reset, and a
 * successful subscription rebinds all rows.
 */
package com.miritix.camera.android.edit.beauty.hair.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.edit.beauty.hair.bean.HairColorBean;
import com.miritix.camera.android.edit.beauty.hair.utils.IColorChangeListener;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.vip.util.SubSuccessListener;
import com.miritix.camera.android.vip.util.VipHelper;

import java.util.ArrayList;

public class HairListAdapter extends RecyclerView.Adapter implements SubSuccessListener {

    private Context mContext;

    private ArrayList<HairColorBean> mDatas;
    /**
     * Defaults to 1, the first real color.
     */
    private int mSelectPosition = 1;
    private int mPreSelectPosition = -1;       // 上次選擇位置
    private IColorChangeListener mColorChangeListener;

    /**
     * Placeholder shown at position 0; its data is never read as a color because position 0 is
     * reported as null.
     */
    private HairColorBean originalBean = new HairColorBean(-1, -1);

    private void setDatas(ArrayList<HairColorBean> datas) {
        // With null input the list stays empty, so even the original entry is missing and
        // getItemCount returns 0.
        if (datas != null) {
            this.mDatas.clear();
            this.mDatas.add(originalBean);
            this.mDatas.addAll(datas);
        }
    }

    /**
     * Restores the default selection without notifying; the caller must rebind, as HairController
     * does on its next activation.
     */
    public void reset() {
        mSelectPosition = 1;
        mPreSelectPosition = -1;
        VipHelper.removeSubListener(this);
    }

    public void setColorChangeListner(IColorChangeListener listner){
        mColorChangeListener = listner;
    }

    public HairListAdapter(Context context, ArrayList<HairColorBean> datas){
        this.mContext = context;
        mDatas = new ArrayList<>();
        setDatas(datas);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_hair_list,
                viewGroup, false);
        RecyclerView.ViewHolder holder = new HairItemViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        HairItemViewHolder hairHolder = (HairItemViewHolder) holder;
        HairColorBean entry = mDatas.get(position);
        // Holders are recycled, so both layouts are set on every bind; only row 0 shows the
        // original layout.
        hairHolder.mImageLayout.setVisibility(View.VISIBLE);
        hairHolder.mOriginalLayout.setVisibility(View.GONE);
        if(position == 0){
            hairHolder.mOriginalImg.setBackgroundResource(R.drawable.filter_item_no_select_original_cornor_bg);
            hairHolder.mImageLayout.setVisibility(View.GONE);
            hairHolder.mOriginalLayout.setVisibility(View.VISIBLE);
        }

        // The icon is decoded from resources on every bind, with no caching.
        Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(), entry.getResId());

        RoundedBitmapDrawable drawable = getRoundedDrawable(mBitmap);
        hairHolder.mHairIcon.setImageDrawable(drawable);

        hairHolder.mHairRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing.
                if (position == mSelectPosition) return;
                TcAgents.setEvent(mContext, "HairPositionClick", position + "");
                // vip判斷
                if (!VipHelper.isSVip() && position > 1 ){
                    SubscribeActivity.startActivity(mContext, 17);
                    return;
                }

                // For example, tapping 2 while 1 is selected gives previous 1, selected 2, the
                // listener gets element 2, and rows 1 and 2 are rebound. Because the previous
                // value is copied from the selection here, it is never -1 when
                // resetSelectPositionState runs.
                mPreSelectPosition = mSelectPosition;
                mSelectPosition = position;
                if(mColorChangeListener != null){
                    mColorChangeListener.onColorChange(mSelectPosition == 0 ? null : mDatas.get(mSelectPosition));
                }
                resetSelectPositionState();

            }
        });

        // When the original is selected, no row shows the check icon, and the original tile
        // switches to its selected background.
        if (mSelectPosition == 0) {
            hairHolder.mHairSelectIcon.setVisibility(View.GONE);
            hairHolder.mOriginalImg.setBackgroundResource(R.drawable.filter_item_select_original_cornor_bg);
        } else {
            hairHolder.mHairSelectIcon.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);
        }
        // The pro badge is hidden for subscribers and always hidden on positions 0 and 1.
        if (VipHelper.isSVip()){
            hairHolder.mHairPro.setVisibility(View.GONE);
        }else{
            hairHolder.mHairPro.setVisibility(position <= 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return (mDatas != null) ? mDatas.size() : 0;
    }


    private class HairItemViewHolder extends RecyclerView.ViewHolder{
        private ImageView mHairIcon;
        private ImageView mOriginalImg;
        private ImageView mHairSelectIcon;
        private ImageView mHairPro;
        private final RelativeLayout mOriginalLayout;
        private final RelativeLayout mImageLayout;
        private final RelativeLayout mHairRootLayout;

        public HairItemViewHolder(View itemView) {
            super(itemView);
            mHairIcon = itemView.findViewById(R.id.hair_icon);
            mOriginalImg = itemView.findViewById(R.id.original_image);
            mHairSelectIcon = itemView.findViewById(R.id.hair_select_icon);
            mOriginalLayout = itemView.findViewById(R.id.original_layout);
            mImageLayout = itemView.findViewById(R.id.image_layout);
            mHairRootLayout = itemView.findViewById(R.id.hair_item_root_layout);
            mHairPro = itemView.findViewById(R.id.hair_icon_pro);
        }
    }

    private void resetSelectPositionState() {
        notifyItemChanged(mPreSelectPosition);
        notifyItemChanged(mSelectPosition);
    }

    public RoundedBitmapDrawable getRoundedDrawable(Bitmap originalBitmap){
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(),
                originalBitmap);
        // A 5 dp radius is converted to pixels for the current screen density.
        circularBitmapDrawable.setCornerRadius(DimensUtil.dip2px(mContext,5));

        circularBitmapDrawable.setAntiAlias(true);
        return circularBitmapDrawable;
    }

    public int getmSelectPosition() {
        return mSelectPosition;
    }

    public void addSubListener(){
        VipHelper.addSubListener(this);
    }

    //vip 页面回调
    @Override
    public void subSuccess() {
        // A full rebind re-runs the badge check in onBindViewHolder, so pro badges disappear once
        // the user is subscribed.
        notifyDataSetChanged();
    }
}
