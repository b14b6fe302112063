/*
 * Binds a list of tab descriptors to horizontal RecyclerView cells that show an icon and a label.
 * One click listener from the caller is shared by every cell, and each cell's view carries its
 * TabBean as a tag. The listener reads that tag to learn which tab was tapped.
 */
package com.miritix.camera.android.edit.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.camera.android.R;

import java.util.List;

/**
 * 底部二级功能标签的适配器
 */

public class SecondTabAdapter extends RecyclerView.Adapter{
    private List<FunctionFactory.TabBean> mTabs;
    private Context mContext;
    private View.OnClickListener mClickListener;

    public SecondTabAdapter(Context context,List<FunctionFactory.TabBean> tabs,View.OnClickListener clickListener){
        this.mTabs = tabs;
        mContext = context;
        mClickListener = clickListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_* attributes of the root in second_tab, so
        // the cell's size comes from the RecyclerView's default layout params.
        return new SecondTab(LayoutInflater.from(mContext).inflate(R.layout.second_tab,null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FunctionFactory.TabBean tabBean = mTabs.get(position);
        // The cast is valid only because getItemViewType keeps the default single view type, so
        // every holder comes from onCreateViewHolder above.
        SecondTab secondTab = (SecondTab) holder;
        secondTab.content.setOnClickListener(mClickListener);
        // The tag is reset on each bind, so a recycled cell always reports the TabBean at its
        // current position.
        secondTab.content.setTag(tabBean);
        secondTab.mIcon.setImageResource(tabBean.getIconResId());
        secondTab.mText.setText(tabBean.getTextResId());
    }

    @Override
    public int getItemCount() {
        // A null tab list shows an empty strip instead of throwing.
        return mTabs == null ? 0 : mTabs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Caches the cell's root view and its icon and name children so binding avoids repeated
     * findViewById calls.
     */
    public class SecondTab extends RecyclerView.ViewHolder {
        View content;
        ImageView mIcon;
        TextView mText;
        public SecondTab(View itemView) {
            super(itemView);
            content = itemView;
            mIcon = (ImageView)itemView.findViewById(R.id.icon);
            mText = (TextView)itemView.findViewById(R.id.name);
        }
    }
}
