/*
 * RecyclerView adapter for collage template thumbnails that keeps a single selected position,
 * drawing that row in the accent colour and all others in black. Every item view carries its
 * SimpleTemplet as its tag and shares one click listener, so the listener reads the tag to learn
 * which template was tapped. The adapter never changes the selection on a click by itself; only
 * setSelectedPosition or setSelectedTemplet move it.
 */
package com.miritix.camera.android.collage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miritix.camera.android.R;
import com.miritix.camera.android.collage.entity.SimpleTemplet;
import com.miritix.camera.android.collage.view.CollageTempletView;

import java.util.List;

public class TempletListAdapter extends RecyclerView.Adapter {
    private View.OnClickListener mClickListener;
    private Context mContext;
    private List<SimpleTemplet> mTemplets;
    /**
     * Starts at 0, so the first template is highlighted before any selection is made.
     */
    private int mSelectedPosition = 0;

    public TempletListAdapter(Context context, List<SimpleTemplet> templets, View.OnClickListener onClickListener) {
        mContext = context;
        mTemplets = templets;
        mClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated with a null parent, so the inflater does not apply the layout
        // params from the item's root XML element.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.collage_templet_item, null, false);
        return new TempletViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        TempletViewHolder templetViewHolder = (TempletViewHolder) viewHolder;
        SimpleTemplet templet = mTemplets.get(i);
        templetViewHolder.setTemplet(templet);
        // The tag lets the shared click listener find out which template was tapped.
        templetViewHolder.itemView.setTag(templet);
        templetViewHolder.itemView.setOnClickListener(mClickListener);
        // Each bind sets one state or the other, because a recycled holder would otherwise keep
        // the colour from its previous item.
        if (mSelectedPosition == i) {
            templetViewHolder.selected();
        } else {
            templetViewHolder.unselected();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mTemplets == null ? 0 : mTemplets.size();
    }

    public void setData(List<SimpleTemplet> templets) {
        mTemplets = templets;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // The old row is refreshed before the index moves and the new row after, so both redraw.
        // For example, moving from 2 to 5 rebinds rows 2 and 5.
        notifyItemChanged(mSelectedPosition);
        mSelectedPosition = position;
        notifyItemChanged(mSelectedPosition);
    }

    public void setSelectedTemplet(SimpleTemplet templet) {
        // indexOf uses equals. A template not in the list gives -1, which matches no row in
        // onBindViewHolder, so nothing is highlighted.
        setSelectedPosition(mTemplets.indexOf(templet));
    }


    public static class TempletViewHolder extends RecyclerView.ViewHolder {
        private CollageTempletView mTempletView;

        public TempletViewHolder(@NonNull View itemView) {
            super(itemView);
            mTempletView = (CollageTempletView) itemView.findViewById(R.id.templet);
        }

        public void setTemplet(SimpleTemplet templet) {
            // This resets the colour to black, so onBindViewHolder must call selected() after
            // setTemplet for the selected row to show the accent colour.
            mTempletView.setColor(Color.BLACK);
            mTempletView.setRoundRadius(mTempletView.getResources().getDimension(R.dimen.collage_templet_round_radius));
            mTempletView.setTemplet(templet);
        }

        public void selected() {
            Resources resources = mTempletView.getResources();
            mTempletView.setColor(resources.getColor(R.color.colorAccent));
        }

        public void unselected() {
            mTempletView.setColor(Color.BLACK);
        }
    }
}
