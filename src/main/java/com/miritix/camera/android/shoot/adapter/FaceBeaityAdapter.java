/*
 * Shows beauty options as icon-and-name items, with one selected item drawn in the highlight tint
 * and text color and the rest in dark and gray. mPositionSelect starts at 0 and goes back to 0
 * whenever setDatas swaps the list. A tap on any other item reports its bean to the listener,
 * moves the selection and redraws all items.
 */
package com.miritix.camera.android.shoot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.shoot.bean.BeautyParamBean;
import com.miritix.camera.android.shoot.utils.UIUtils;

import java.util.List;

public class FaceBeaityAdapter extends RecyclerView.Adapter<FaceBeaityAdapter.FaceBeaityHolder> {

    private Context context;
    private List<BeautyParamBean> mBeautyParamBeans;

    /**
     * Index of the highlighted item; it starts at the first entry, not at none.
     */
    private int mPositionSelect = 0;
    private OnItemClickListener mOnItemClickListener;

    public FaceBeaityAdapter(Context context, List<BeautyParamBean> beautyParamBeans) {
        this.context = context;
        this.mBeautyParamBeans = beautyParamBeans;
    }

    /**
     * Resets the selection to the first item because the old index refers to the previous list;
     * the listener is not told of this reset.
     */
    public void setDatas(List<BeautyParamBean> beautyParamBeans){
        this.mBeautyParamBeans = beautyParamBeans;
        this.mPositionSelect = 0;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FaceBeaityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.face_control_face_item, parent, false);
        return new FaceBeaityHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull FaceBeaityHolder holder, final int position) {
        final BeautyParamBean beautyParamBean = mBeautyParamBeans.get(position);
        holder.faceBeautyIv.setImageResource(beautyParamBean.getBeautyIcon());
        holder.faceBeautyName.setText(beautyParamBean.getBeautyName());
        holder.faceControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected item again is ignored, so the listener is not called twice
                // for the same choice.
                if (mPositionSelect==position){
                    return;
                }
                // The bean, not the position, is reported, so the caller needs no access to the
                // list.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(beautyParamBean);
                }
                // The selection moves even when no listener is attached.
                mPositionSelect = position;
                notifyDataSetChanged();
            }
        });
        // Icon tint and text color are set on both branches because holders are recycled.
        if (mPositionSelect == position) {
            UIUtils.updateIconColor(beautyParamBean.getBeautyIcon(), R.color.icon_selector_tint, holder.faceBeautyIv, context);
            holder.faceBeautyName.setTextColor(Color.parseColor("#fd3987"));
        } else {
            UIUtils.updateIconColor(beautyParamBean.getBeautyIcon(), R.color.icon_black, holder.faceBeautyIv, context);
            holder.faceBeautyName.setTextColor(Color.parseColor("#FFA8A8A8"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return mBeautyParamBeans == null ? 0 : mBeautyParamBeans.size();
    }

    /**
     * Caches one item's icon, name and clickable container.
     */
    class FaceBeaityHolder extends RecyclerView.ViewHolder {

        ImageView faceBeautyIv;
        TextView faceBeautyName;
        ConstraintLayout faceControlLayout;

        public FaceBeaityHolder(View itemView) {
            super(itemView);
            faceBeautyIv = (ImageView) itemView.findViewById(R.id.face_beauty_iv);
            faceBeautyName = (TextView) itemView.findViewById(R.id.face_beauty_name);
            faceControlLayout = (ConstraintLayout) itemView.findViewById(R.id.face_control_layout);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick( BeautyParamBean beautyParamBean);
    }

}
