/*
 * RecyclerView adapter that shows one art filter per index of two parallel arrays, a drawable icon
 * and a title, and tracks a single selected position. Binding shows the icon with 5dp rounded
 * corners, a pro mask on items past index 1 for users who are not SVip, and lifts the selected
 * item's content by MAX_ANIM_VALUE. A tap on a free item moves the selection, rebinds the old item
 * and calls onItemClick. A tap on a locked item instead calls onSubItemClick, opens the
 * subscription screen and shows a toast. updateSelectState sets the selection from outside.
 */
package com.miritix.camera.android.artfilter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.artfilter.IArtFilterItemClickListner;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ArtFilterListAdapter extends RecyclerView.Adapter {

    /**
     * Upward offset of the selected item's content: 12dp converted to pixels once per adapter.
     */
    private final int MAX_ANIM_VALUE = DimensUtil.dip2px(CameraApp.getApplication(), 12);
    private Context mContext;
    private IArtFilterItemClickListner mItemClickListner;

    /**
     * Icon per filter; index i pairs with mTitles[i], and this array's length sets getItemCount,
     * so both arrays must keep the same length.
     */
    private int[] mDatas = {R.drawable.artfilter_wave,
            R.drawable.artfilter_cartoon,
            R.drawable.artfilter_watercolor,
            R.drawable.artfilter_oil,
            R.drawable.artfilter_paint1,
            R.drawable.artfilter_paint2,
            R.drawable.artfilter_coal,
            R.drawable.artfilter_pop1,
            R.drawable.artfilter_pop2,
            R.drawable.artfilter_comics,
            R.drawable.artfilter_retro,
            R.drawable.artfilter_grain,
            R.drawable.artfilter_gold,
            R.drawable.artfilter_sketch,
            R.drawable.artfilter_scribble,
    };

    public static String[] mTitles = new String[]{
            "Wave", "Cartoon", "Watercolor", "Oil", "Paint 1", "Paint 2", "Coal",
            "POP 1", "POP 2", "Comics", "Retro", "Grain", "Gold", "Sketch", "Scribble"
    };

    /**
     * Index of the item drawn as selected; starts at the first filter.
     */
    private int mSelectPosition = 0;
    private int mPreSelectPosition = 0;

    public ArtFilterListAdapter(Context c, IArtFilterItemClickListner l) {
        this.mContext = c;
        this.mItemClickListner = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.mContext);
        View itemView = layoutInflater.inflate(R.layout.adapter_artfilter_list, parent, false);
        RecyclerView.ViewHolder viewHolder = new ArtFilterItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ArtFilterItemViewHolder viewHolder = (ArtFilterItemViewHolder) holder;
        final int res = mDatas[position];
        final String title = mTitles[position];
        //刷新数据
        //处理vip状态
        if (VipHelper.isSVip()) {
            // SVip users see no pro mask on any item; otherwise items 0 and 1 are free and every
            // later index shows the mask.
            viewHolder.mProMask.setVisibility(View.GONE);
        } else {
            //如果不是vip,位置大于1的滤镜需要显示pro标识
            viewHolder.mProMask.setVisibility(position > 1 ? View.VISIBLE : View.GONE);
        }
        viewHolder.mArtFilterName.setText(title);
        // Glide then loads the same resource into this view with 5dp rounded corners and a
        // placeholder.
        viewHolder.mArtFilterIcon.setImageResource(res);
        //设置圆角的值
        //设置圆角的属性
        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 5));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.cornor_5dp_bg);
        Glide.with(this.mContext).load(res).apply(options).into(viewHolder.mArtFilterIcon);
        viewHolder.mArtFilterRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the current selection does nothing; position is the value captured when
                // this item was bound.
                if (position == mSelectPosition) return;
                //位置大于1的滤镜需要vip权限
                if (position > 1 && !VipHelper.isSVip()) {
                    // Locked item: report it through onSubItemClick, open the subscription screen
                    // with one of two codes chosen by whether the context is a HomeActivity, and
                    // return without moving the selection.
                    if (ArtFilterListAdapter.this.mItemClickListner != null) {
                        ArtFilterListAdapter.this.mItemClickListner.onSubItemClick(position);
                    }
                    //打开订阅页面
                    SubscribeActivity.startActivity(ArtFilterListAdapter.this.mContext,  ArtFilterListAdapter.this.mContext instanceof HomeActivity ? 20 : 15);
                    // Toast提示
                    Toast.makeText(ArtFilterListAdapter.this.mContext, R.string.time_machine_save_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                //处理选中状态
                mPreSelectPosition = mSelectPosition;
                // The old index is saved first so notifyItemChanged rebinds that item, whose bind
                // animates it back to 0; the tapped holder is updated directly rather than
                // rebound.
                mSelectPosition = position;
                notifyItemChanged(mPreSelectPosition);
                viewHolder.mArtFilterSelectIcon.setVisibility(View.VISIBLE);
                viewHolder.mArtFilterName.setVisibility(View.GONE);
                // Animate the tapped item up by MAX_ANIM_VALUE over 300 ms, the same offset that
                // bind applies without animation.
                viewHolder.mContentLayout.animate().translationY(-MAX_ANIM_VALUE).setDuration(300).start();

                //调用回调处理事件
                if (ArtFilterListAdapter.this.mItemClickListner != null) {
                    ArtFilterListAdapter.this.mItemClickListner.onItemClick(position);
                }
            }
        });

        //处理选中效果
        viewHolder.mArtFilterSelectIcon.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);
        viewHolder.mArtFilterName.setVisibility(position == mSelectPosition ? View.GONE : View.VISIBLE);


        //处理动画效果
        if (mSelectPosition == position) {
            // The selected item is placed at the lifted offset at once, so rebinding it does not
            // replay the animation; every other item animates back to 0, which also resets
            // recycled views.
            viewHolder.mContentLayout.setTranslationY(-MAX_ANIM_VALUE);
        } else {
            viewHolder.mContentLayout.animate().translationY(0).setDuration(300).start();
        }

        //第一个条目的左边距更大
        RelativeLayout.LayoutParams loc = (RelativeLayout.LayoutParams) viewHolder.mRootView.getLayoutParams();
        // Both branches set the margin because holders are recycled: index 0 gets an 11dp start
        // margin, all others 2dp. The cast requires image_layout to carry
        // RelativeLayout.LayoutParams.
        if (position == 0) {
            loc.setMarginStart(DimensUtil.dip2px(mContext, 11));
        } else {
            loc.setMarginStart(DimensUtil.dip2px(mContext, 2));
        }
        viewHolder.mRootView.setLayoutParams(loc);
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.length : 0;
    }

    public String[] getTitles() {
        return mTitles;
    }

    /**
     * Moves the selection from outside the list and rebinds all items; unlike a tap, it neither
     * checks SVip status nor calls the listener.
     */
    public void updateSelectState(int selectPosition) {
        mPreSelectPosition = mSelectPosition;
        mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * Caches the views of one adapter_artfilter_list row so binding does no view lookups.
     */
    private class ArtFilterItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView mArtFilterIcon;
        private TextView mArtFilterName;
        private ImageView mArtFilterSelectIcon;
        private RelativeLayout mArtFilterRootLayout;
        private LinearLayout mContentLayout;
        private View mRootView;
        private View mProMask;

        public ArtFilterItemViewHolder(View itemView) {
            super(itemView);
            this.mArtFilterIcon = (ImageView) itemView.findViewById(R.id.artfilter_icon);
            this.mArtFilterName = (TextView) itemView.findViewById(R.id.artfilter_name);
            this.mArtFilterSelectIcon = (ImageView) itemView.findViewById(R.id.artfilter_select_icon);
            this.mArtFilterRootLayout = (RelativeLayout) itemView.findViewById(R.id.artfilter_item_root_layout);
            this.mContentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            // image_layout is the view whose start margin onBindViewHolder sets.
            this.mRootView = itemView.findViewById(R.id.image_layout);
            this.mProMask = itemView.findViewById(R.id.pro_mask);
        }
    }

}
