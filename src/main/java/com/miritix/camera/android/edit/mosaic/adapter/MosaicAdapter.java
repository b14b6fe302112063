/*
 * Shows the mosaic choices from a shared list as a row of icons and tracks one selected position.
 * A click records the old and new selection, rebinds just those two rows so their frames switch,
 * then reports the item to an optional listener. setSelectPosition sets the selection from outside
 * and redraws every row.
 */
package com.miritix.camera.android.edit.mosaic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.mosaic.MosaicInnerUtil;
import com.miritix.camera.android.edit.mosaic.bean.MosaicBean;

import java.util.List;

public class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.MosaicHolder> {

    private List<MosaicBean> mosaicList;
    Context mContext;
    private int mPositionSelect = -1;
    private int mPreSelectPosition = -1;

    public MosaicAdapter(Context context) {
        mContext = context;
        // Holds a reference to the shared static list, so its contents and size are what the rows
        // show.
        mosaicList = MosaicInnerUtil.MOSAIC_INNER_LIST;
    }

    @NonNull
    @Override
    public MosaicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.mosaic_list_item_layout, parent, false);
        return new MosaicHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MosaicHolder mosaicHolder, int position) {
        final MosaicBean mosaicBean = mosaicList.get(position);
        // A zero icon id leaves the image as it is.
        if (mosaicBean.getDefaultIcon() != 0) {
            mosaicHolder.mosaicIv.setImageResource(mosaicBean.getDefaultIcon());
        }
        // Set again on each bind because holders are recycled for other positions.
        mosaicHolder.mosaicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreSelectPosition = mPositionSelect;
                mPositionSelect = position;

                // Rebinding only the old and new rows repaints their frames. For example, with
                // selection 2, a click on 5 rebinds row 2 with the unselected frame and row 5 with
                // the selected one.
                notifyItemChanged(mPreSelectPosition);
                notifyItemChanged(mPositionSelect);

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mosaicBean, position);
                }
            }
        });

        // Chosen on every bind so a recycled view never keeps the frame of its earlier position.
        if (mPositionSelect == position) {
            mosaicHolder.mosaicIv.setBackgroundResource(R.drawable.mosaic_item_select_frame);
        } else {
            mosaicHolder.mosaicIv.setBackgroundResource(R.drawable.mosaic_item_unselect_frame);
        }
    }

    /**
     * Passing -1 matches no row, so every row shows the unselected frame.
     */
    public void setSelectPosition(int position) {
        this.mPositionSelect = position;
        this.mPreSelectPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mosaicList == null ? 0 : mosaicList.size();
    }

    class MosaicHolder extends RecyclerView.ViewHolder {

        private ImageView mosaicIv;

        public MosaicHolder(@NonNull View itemView) {
            super(itemView);
            mosaicIv = itemView.findViewById(R.id.mosaic_type_icon);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(MosaicBean mosaicBean, int adapterPosition);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
