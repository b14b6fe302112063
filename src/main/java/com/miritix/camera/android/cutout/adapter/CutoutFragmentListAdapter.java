/*
 * Shows cutout material covers as equal squares sized for two per row. Each click sends an
 * analytics event and then opens CutoutCompoundActivity for a result, passing the item's path,
 * name, position and the viewPosition that was stored together with the list in setDatas.
 */
package com.miritix.camera.android.cutout.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.cutout.ui.CutoutCompoundActivity;
import com.miritix.camera.android.database.cutout.DbCutoutBean;
import com.miritix.camera.android.util.DimensUtil;
import com.miritix.camera.android.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CutoutFragmentListAdapter extends RecyclerView.Adapter<CutoutFragmentListAdapter.CutoutHolder> {

    List<DbCutoutBean> mCutoutLists;

    private Activity mContext;

    /**
     * Static, so it is converted once at class load using the application context. It is used as
     * the gap size in the width formula below.
     */
    private static final int DISTANCE = DimensUtil.dip2px(CameraApp.getApplication(), 13);

    private final int imgeWidth;

    private int viewPosition;

    public CutoutFragmentListAdapter(Activity context) {
        this.mContext = context;
        // Fits two columns and three gaps into the screen width. For example, with SCREEN_WIDTH
        // 1080 and DISTANCE 39, (1080 - 117) / 2 = 481.5, which truncates to 481. SCREEN_WIDTH is
        // read once, when the adapter is constructed.
        this.imgeWidth = (int) ((ScreenUtil.SCREEN_WIDTH - DISTANCE * 3) * 1.0f / 2);
    }

    /**
     * The list and viewPosition are replaced together, so every click reports the viewPosition of
     * the current list.
     */
    public void setDatas(List<DbCutoutBean> cutoutLists, int viewPosition) {
        this.mCutoutLists = cutoutLists;
        this.viewPosition = viewPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CutoutHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.cutout_material_list_item_layout, parent, false);
        CutoutHolder cutoutHolder = new CutoutHolder(inflate);
        return cutoutHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CutoutHolder cutoutHolder, final int position) {
        final DbCutoutBean dbCutoutBean = mCutoutLists.get(position);
        // The size is reapplied on each bind because holders are recycled.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cutoutHolder.pasterItemLayout.getLayoutParams();
        lp.width = imgeWidth;
        lp.height = imgeWidth;
        cutoutHolder.pasterItemLayout.setLayoutParams(lp);

        if (null != dbCutoutBean) {
            cutoutHolder.pasterItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TcAgents.setEvent(mContext, "CutoutTabCli", dbCutoutBean.getName());
                    // Request code 10002 identifies this launch in the result callback of
                    // mContext.
                    CutoutCompoundActivity.startCutoutForResultActivity(mContext, dbCutoutBean.getOperationPhotoPath(), dbCutoutBean.getName(), position, viewPosition, 10002);
                }
            });
            //自定义圆角
            RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 12f));
            //通过RequestOptions扩展功能
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).placeholder(R.drawable.store_default).override(imgeWidth, imgeWidth);
            // The override makes the decoded image match the square size, and store_default is
            // shown while it loads.
            Glide.with(mContext).load(dbCutoutBean.getIconPath()).apply(options).into(cutoutHolder.pasterItemLayout);

        }
    }

    @Override
    public int getItemCount() {
        return mCutoutLists == null ? 0 : mCutoutLists.size();
    }

    class CutoutHolder extends RecyclerView.ViewHolder {
        ImageView pasterItemLayout;


        public CutoutHolder(View itemView) {
            super(itemView);
            pasterItemLayout = (ImageView) itemView.findViewById(R.id.cutout_cover_img);
        }
    }
}
