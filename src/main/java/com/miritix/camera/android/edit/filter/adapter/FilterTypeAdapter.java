/*
 * Shows a row of store type tabs in which only mSelectPosition is underlined and drawn in the
 * selected colour. Tapping another tab moves the selection, rebinds the old and new tabs, and
 * reports the position to the listener. reset and setSelectPosition change the selection without
 * rebinding, so callers must refresh the list afterwards.
 */
package com.miritix.camera.android.edit.filter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.filter.utils.FilterTypeOuterListener;
import com.miritix.camera.android.util.DimensUtil;

import java.util.ArrayList;

public class FilterTypeAdapter extends RecyclerView.Adapter {


    private ArrayList<StoreTypeBean> mDatas;

    private Context mContext;

    private FilterTypeOuterListener mFilterTypeOuterListener;

    /**
     * Starts at 0, so the first tab is selected before any tap. mPreSelectPosition also starts at
     * 0 until reset sets it to -1.
     */
    private int mSelectPosition = 0;

    private int mPreSelectPosition;

    private static final int DISTANCE_FIRST_LEFT = DimensUtil.dip2px(CameraApp.getApplication(), 15);

    private static final int DISTANCE_LAST_RIGHT = DimensUtil.dip2px(CameraApp.getApplication(), 6);

    private static final int DISTANCE_RIGHT = DimensUtil.dip2px(CameraApp.getApplication(), 35);


    public FilterTypeAdapter(ArrayList<StoreTypeBean> datas, Context context, FilterTypeOuterListener l) {
        mDatas = datas;
        mContext = context;
        mFilterTypeOuterListener = l;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.filter_type_adapter_layout, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new FilterTypeItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        FilterTypeItemViewHolder holder = (FilterTypeItemViewHolder) viewHolder;
        StoreTypeBean bean = mDatas.get(position);

        holder.mFilterTypeName.setText(bean.getName());

        // The first tab gets 15dp left and 35dp right, the last gets 6dp right, and all others get
        // 35dp right. With a single tab, the position 0 branch wins.
        if (position == 0) {
            holder.mRootView.setPadding(DISTANCE_FIRST_LEFT, 0, DISTANCE_RIGHT, 0);
        } else if (position == mDatas.size() - 1) {
            holder.mRootView.setPadding(0, 0, DISTANCE_LAST_RIGHT, 0);
        } else {
            holder.mRootView.setPadding(0, 0, DISTANCE_RIGHT, 0);
        }

        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected tab is ignored, so the listener is never told about a
                // repeat.
                if (position == mSelectPosition) {
                    return;
                }
                mPreSelectPosition = mSelectPosition;
                mSelectPosition = position;
                // Rebinds both tabs before the listener runs, so the underline moves even if the
                // listener does further work.
                resetSelectState();
                if (mFilterTypeOuterListener != null) {
                    mFilterTypeOuterListener.onItemOnclik(position);
                }
            }
        });

        if (position == mSelectPosition) {
            holder.mLine.setVisibility(View.VISIBLE);
            holder.mFilterTypeName.setTextColor(mContext.getResources().getColor(R.color.filter_type_select_color));
        } else {
            holder.mLine.setVisibility(View.INVISIBLE);
            holder.mFilterTypeName.setTextColor(mContext.getResources().getColor(R.color.filter_type_unselect_color));
        }
    }


    public void resetSelectState() {
        // Rebinding both positions moves the underline and the text colour from the old tab to the
        // new one.
        notifyItemChanged(mPreSelectPosition);
        notifyItemChanged(mSelectPosition);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    private class FilterTypeItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mFilterTypeName;
        private View mRootView;
        private View mLine;

        public FilterTypeItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mFilterTypeName = itemView.findViewById(R.id.filter_type);
            mRootView = itemView.findViewById(R.id.root_view);
            mLine = itemView.findViewById(R.id.select_line);
        }
    }

    /**
     * Sets the first tab as selected and clears the previous position, but notifies nothing, so
     * the list needs a refresh.
     */
    public void reset() {
        mSelectPosition = 0;
        mPreSelectPosition = -1;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Stores the index without rebinding, so the old and new tabs keep their look until they are
     * bound again.
     */
    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }
}
