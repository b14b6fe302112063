/*
 * Shows a list of face swap templates, each row with its name and a rounded preview image loaded
 * through Glide, and keeps track of one selected row. A click on a row that is not already
 * selected stores the old and new positions, rebinds the old row, and changes the clicked row
 * directly: the name is hidden, the select icon is shown, and the content slides up. Only after
 * that is the click listener told the new position. When a row is bound, the selected row is set
 * straight to its raised state and every other row animates back down. The data list is the same
 * object the caller passed in, and getAllModuleDatas returns it.
 */
package com.miritix.camera.android.faceSwap.adapter;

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
import com.miritix.camera.android.faceSwap.bean.FaceSwapBean;
import com.miritix.camera.android.util.DimensUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class FaceSwapListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private final RecyclerItemClickListner mItemClickListner;
    private ArrayList<FaceSwapBean> mDatas;
    /**
     * How far the selected row's content is lifted: 17 dp converted to pixels once, when the
     * adapter is created, using the application context.
     */
    private final int MAX_ANIM_VALUE = DimensUtil.dip2px(CameraApp.getApplication(),17);

    /**
     * The selection starts at 0, so the first item is shown as selected on the first bind. A
     * previous position of -1 means nothing has been selected before.
     */
    private int mSelectPosition = 0;
    private int mPreSelectPosition = -1;

    /**
     * @param context context
     * @param datas   datas
     */
    public FaceSwapListAdapter(Context context, ArrayList<FaceSwapBean> datas, RecyclerItemClickListner listner) {
        this.mContext = context;
        this.mItemClickListner = listner;
        this.mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The parent is passed only so its layout params apply; attachToRoot is false because
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_timemachine_list, parent, false);
        final RecyclerView.ViewHolder viewHolder = new TimeMachineItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final TimeMachineItemViewHolder viewHolder = (TimeMachineItemViewHolder) holder;
        FaceSwapBean faceSwapBean = mDatas.get(position);
        viewHolder.mTimeMachineName.setText(faceSwapBean.getFaceModuleBgName());

        RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(),5));
        // The placeholder shows while Glide loads the preview, and the 5 dp rounded corners are
        // applied to the loaded bitmap.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.cornor_5dp_bg);

        Glide.with(mContext).load(faceSwapBean.getFaceModulePreviewResourceId()).apply(options).into(viewHolder.mTimeMachineIcon);

        //listen the item click event
        viewHolder.mTimeMachineRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the row that is already selected does nothing, so the listener never
                // fires twice for the same choice.
                if (position == mSelectPosition) {
                    return;
                }

                mPreSelectPosition = mSelectPosition;
                mSelectPosition = position;
                // Only the old row is rebound, and its bind branch animates it back to 0. The
                // clicked row is changed by hand instead, so its slide up is animated rather than
                // jumping.
                notifyItemChanged(mPreSelectPosition);

                viewHolder.mTimeMachineSelectIcon.setVisibility(View.VISIBLE);
                viewHolder.mTimeMachineName.setVisibility(View.GONE);
                viewHolder.mContentLayout.animate().translationY(-MAX_ANIM_VALUE)
                        .setDuration(300).start();

                if (mItemClickListner != null) {
                    mItemClickListner.onItemClick(position);

                }
            }
        });


        //listen the first time show the select item event
        viewHolder.mTimeMachineSelectIcon.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);
        viewHolder.mTimeMachineName.setVisibility(position == mSelectPosition ? View.GONE : View.VISIBLE);

        if (mSelectPosition == position) {
            // The selected row is placed at once, with no animation, so scrolling it back into
            // view does not replay the slide.
            viewHolder.mContentLayout.setTranslationY(-MAX_ANIM_VALUE);
        } else {
            viewHolder.mContentLayout.animate().translationY(0).setDuration(300).start();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (mDatas != null) {
            return mDatas.size();
        } else {
            return 0;
        }
    }

    /**
     * get all mode datas
     *
     * @return mode datas
     */
    public ArrayList<FaceSwapBean> getAllModuleDatas() {
        return mDatas;
    }

    /**
     * inner view cache
     */
    private class TimeMachineItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mTimeMachineIcon;
        private ImageView mTimeMachineSelectIcon;
        private TextView mTimeMachineName;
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
}
