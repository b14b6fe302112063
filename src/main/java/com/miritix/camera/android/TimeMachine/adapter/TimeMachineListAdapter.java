/*
 * Shows a fixed list of five era thumbnails in a RecyclerView and keeps one item selected,
 * starting at index 2. Each bind sets the label and loads the drawable through Glide with rounded
 * corners. The selected item shows its select icon instead of its name and has its content layout
 * raised by MAX_ANIM_VALUE, while other items animate back to zero. A click on an unselected item
 * moves the selection and rebinds the previously selected item so it drops back. It then raises
 * the clicked item in place and reports the position to the listener.
 */
package com.miritix.camera.android.TimeMachine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.TimeMachine.RecyclerItemClickListner;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.util.DimensUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class TimeMachineListAdapter extends RecyclerView.Adapter {

    /**
     * Upward shift of a selected item: 17dp converted to pixels once, when the adapter is built.
     */
    private final int MAX_ANIM_VALUE = DimensUtil.dip2px(CameraApp.getApplication(), 17f);
    /**
     * Parallel to mTitles, so index i here pairs with title i. getItemCount counts this array, so
     * mTitles must be at least as long.
     */
    private int[] mDatas = {R.drawable.model_50, R.drawable.model_60, R.drawable.model_70, R.drawable.model_80, R.drawable.model_90};
    private String[] mTitles = {"50", "60", "70", "80", "90"};
    private Context mContext;
    /**
     * Index of the selected item. The initial 2 selects the third entry ("70") before any click.
     */
    private int mSelectPosition = 2;
    /**
     * Stays -1 until the first click moves the selection.
     */
    private int mPreSelectPosition = -1;
    private final RecyclerItemClickListner mItemClickListner;

    public TimeMachineListAdapter(Context context, RecyclerItemClickListner itemClickListner) {
        this.mContext = context;
        mItemClickListner = itemClickListner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_timemachine_list, parent, false);
        RecyclerView.ViewHolder viewHolder = new TimeMachineItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TimeMachineItemViewHolder viewHolder = (TimeMachineItemViewHolder) holder;
        final int resourceId = mDatas[position];
        String title = mTitles[position];

        viewHolder.mTimeMachineName.setText(title);
        // Shows the raw drawable at once. The Glide load below then replaces it with a 5dp
        // rounded-corner version, showing the placeholder while it loads.
        viewHolder.mTimeMachineIcon.setImageResource(resourceId);
        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 5f));
        RequestOptions options = RequestOptions
                .bitmapTransform(roundedCorners)
                .placeholder(R.drawable.cornor_5dp_bg);
        Glide.with(mContext).load(resourceId).apply(options).into(viewHolder.mTimeMachineIcon);
        viewHolder.mTimeMachineRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the item that is already selected neither re-animates nor calls the
                // listener again.
                if (position == mSelectPosition) {
                    return;
                }
                mPreSelectPosition = mSelectPosition;
                mSelectPosition = position;
                // Rebinding the old item sends it through the else branch below, so it animates
                // back to 0. The clicked item is changed directly rather than rebound, so its rise
                // animates over 300 ms.
                notifyItemChanged(mPreSelectPosition);
                viewHolder.mTimeMachineSelectIcon.setVisibility(View.VISIBLE);
                viewHolder.mTimeMachineName.setVisibility(View.GONE);

                viewHolder.mContentLayout.animate().translationY(-MAX_ANIM_VALUE).setDuration(300).start();
                if (mItemClickListner != null) {
                    mItemClickListner.onItemClick(position);
                }
            }
        });

        viewHolder.mTimeMachineSelectIcon.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);
        viewHolder.mTimeMachineName.setVisibility(position == mSelectPosition ? View.GONE : View.VISIBLE);
        // A bound selected item, for example on first layout or when scrolled back into view, is
        // placed at the raised offset at once without animating.
        if (mSelectPosition == position) {
            viewHolder.mContentLayout.setTranslationY(-MAX_ANIM_VALUE);
        } else {
            viewHolder.mContentLayout.animate().translationY(0).setDuration(300).start();
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null data array yields 0 items.
        return mDatas != null ? mDatas.length : 0;
    }

    /**
     * Looks up the five child views by id once per inflated item, so binding does not search
     * again.
     */
    private class TimeMachineItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mTimeMachineIcon;
        private TextView mTimeMachineName;
        private ImageView mTimeMachineSelectIcon;
        private RelativeLayout mTimeMachineRootLayout;
        private LinearLayout mContentLayout;

        public TimeMachineItemViewHolder(View itemView) {
            super(itemView);
            mTimeMachineIcon = (ImageView) itemView.findViewById(R.id.timemachine_icon);
            mTimeMachineName = (TextView) itemView.findViewById(R.id.timemachine_name);
            mTimeMachineSelectIcon = (ImageView) itemView.findViewById(R.id.timemachine_select_icon);
            mTimeMachineRootLayout = (RelativeLayout) itemView.findViewById(R.id.timemachine_item_root_layout);
            mContentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
        }
    }

    /**
     * Returns the adapter's own array, not a copy, so writes through it change the labels shown on
     * later binds.
     */
    public String[] getTitles() {
        return mTitles;
    }
}
