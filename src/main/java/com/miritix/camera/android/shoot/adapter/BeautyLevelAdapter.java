/*
 * Shows a fixed row of six beauty levels, 0 to 5, as circles: level 0 shows a clear icon and the
 * others show their number. selectorPosition marks the red circle and the rest are gray. A tap
 * with a listener attached, or setSelectorPosition, moves it and redraws all items.
 */
package com.miritix.camera.android.shoot.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.camera.android.R;

public class BeautyLevelAdapter extends RecyclerView.Adapter<BeautyLevelAdapter.LevelHolder> {

    private Context mContext;

    /**
     * Selected level, which is also its position; it starts at 0, the clear item.
     */
    private int selectorPosition = 0;

    private OnItemClickListener mOnItemClickListener;

    public BeautyLevelAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public LevelHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                          int viewType) {
        View inflate = LayoutInflater.from
                (mContext).inflate(R.layout.beauty_level_item_background, parent, false);
        return new LevelHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull LevelHolder holder, final int position) {

        // Image and text are both set on each branch because holders are recycled between
        // positions.
        if (position == 0) {
            holder.levelIv.setImageResource(R.mipmap.paster_clear_icon);
            holder.levelTv.setText("");
        } else {
            holder.levelIv.setImageResource(0);
            holder.levelTv.setText(String.valueOf(position));
        }
        holder.levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection moves only when a listener is attached; without one, taps change
                // nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                    selectorPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
        // The background is chosen on every bind, so redrawing all items is enough to move the red
        // circle.
        if (selectorPosition == position) {
            holder.levelLayout.setBackgroundResource(R.drawable.red_circle_background);
        } else {
            holder.levelLayout.setBackgroundResource(R.drawable.gray_circle_background);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed count: positions 0 to 5 are the level values themselves.
        return 6;
    }

    /**
     * Sets the selection without calling the listener; a value outside 0 to 5 highlights no
     * circle.
     */
    public void setSelectorPosition(int selectorPosition) {
        this.selectorPosition = selectorPosition;
        notifyDataSetChanged();
    }

    class LevelHolder extends RecyclerView.ViewHolder {

        ImageView levelIv;
        TextView levelTv;
        ConstraintLayout levelLayout;

        public LevelHolder(View itemView) {
            super(itemView);
            levelIv = (ImageView) itemView.findViewById(R.id.level_iv);
            levelTv = (TextView) itemView.findViewById(R.id.level_tv);
            levelLayout = (ConstraintLayout) itemView.findViewById(R.id.level_layout);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
