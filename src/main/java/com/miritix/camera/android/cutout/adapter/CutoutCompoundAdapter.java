/*
 * Shows a horizontal row of cutout templates, each with a rounded thumbnail, a name and a pay or
 * VIP badge, and keeps track of a single selected item. The selected item hides its name, shows a
 * select icon and is lifted by MAX_ANIM_VALUE. Clicks update the selection and forward the bean,
 * its position and this adapter to the OnItemClick callback. setSelect lets the caller move the
 * selection from outside. The list stays empty until setDatas is called.
 */
package com.miritix.camera.android.cutout.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.cutout.ui.CutoutCompoundActivity;
import com.miritix.camera.android.database.cutout.DbCutoutBean;
import com.miritix.camera.android.edit.ui.ProgressCircleView;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.util.DimensUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CutoutCompoundAdapter extends RecyclerView.Adapter<CutoutCompoundAdapter.CutoutHolder> {

    /**
     * Holds the caller's list reference as given to setDatas; changes made to that list later only
     * appear after a notify call.
     */
    List<DbCutoutBean> mCutoutLists;

    private Activity mContext;

    CutoutCompoundActivity.OnItemClick mOnItemClick;

    /**
     * Supplied by the creator; combined with item position 0, it decides the boolean passed to the
     * click callback.
     */
    private int viewPosition;

    public CutoutCompoundAdapter(Activity context, int viewPosition, CutoutCompoundActivity.OnItemClick onItemClick) {
        this.mContext = context;
        this.mOnItemClick = onItemClick;
        this.viewPosition = viewPosition;
    }

    /**
     * The selected item is shifted up by the pixel value DimensUtil.dip2px returns for 5f.
     */
    private final int MAX_ANIM_VALUE = DimensUtil.dip2px(CameraApp.getApplication(), 5f);

    public void setDatas(List<DbCutoutBean> cutoutLists) {
        mCutoutLists = cutoutLists;
        notifyDataSetChanged();
    }

    /**
     * -1 means nothing is selected, because no adapter position equals it.
     */
    private int mSelectPosition = -1;

    private int mPreSelectPosition = -1;

    /**
     * Rebinds every item, so the old selection animates back down and the new one is set to the
     * lifted offset in onBindViewHolder.
     */
    public void setSelect(int positon) {
        mPreSelectPosition = mSelectPosition;
        mSelectPosition = positon;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CutoutHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_filter_list, viewGroup, false);
        CutoutHolder cutoutHolder = new CutoutHolder(inflate);
        return cutoutHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CutoutHolder cutoutHolder, final int position) {
        // getItemCount returns 0 while the list is null, so this is only reached after setDatas
        // has supplied a list.
        final DbCutoutBean dbCutoutBean = mCutoutLists.get(position);
        // A null entry is skipped entirely, so a recycled holder keeps whatever the previous bind
        // left on it.
        if (null != dbCutoutBean) {

            updateMaskState(dbCutoutBean, cutoutHolder);

            cutoutHolder.mFilterName.setText(dbCutoutBean.getName());

            cutoutHolder.mFilterRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPreSelectPosition = mSelectPosition;
                    mSelectPosition = position;
                    // Only the previously selected item is rebound, which animates it back to 0
                    // and shows its name again. The clicked item is updated directly below instead
                    // of through a rebind.
                    notifyItemChanged(mPreSelectPosition);
                    cutoutHolder.mFilterSelectIcon.setVisibility(View.VISIBLE);
                    cutoutHolder.mFilterName.setVisibility(View.GONE);
                    cutoutHolder.mFilterRootLayout.animate().translationY(-MAX_ANIM_VALUE).setDuration(150).start();

                    // The flag is true only for the first item in an adapter created with
                    // viewPosition 0. For example, viewPosition 0 with position 0 gives true,
                    // while viewPosition 1 with position 0 gives false.
                    if (0 == viewPosition && 0 == position) {
                        mOnItemClick.onItemClick(dbCutoutBean, position, true, CutoutCompoundAdapter.this);
                    } else {
                        mOnItemClick.onItemClick(dbCutoutBean, position, false, CutoutCompoundAdapter.this);
                    }
                }
            });

            //自定义圆角
            RoundedCorners roundedCorners = new RoundedCorners(DimensUtil.dip2px(CameraApp.getApplication(), 5f));
            //通过RequestOptions扩展功能
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
            // An item with this name gets a generated 640x640 solid-colour bitmap instead of
            // loading its icon path.
            if ("纯色".equals(dbCutoutBean.getName())) {
                Bitmap colorBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
                colorBitmap.eraseColor(Color.parseColor("#ffbf00"));
                Glide.with(mContext).load(colorBitmap).apply(options).into(cutoutHolder.mFilterIcon);
            } else {
                Glide.with(mContext).load(dbCutoutBean.getIconPath()).apply(options).into(cutoutHolder.mFilterIcon);
            }

            cutoutHolder.mFilterName.setVisibility((position == mSelectPosition) ? View.GONE : View.VISIBLE);
            cutoutHolder.mFilterSelectIcon.setVisibility((position == mSelectPosition) ? View.VISIBLE : View.GONE);

            // The selected item jumps straight to the lifted offset without animating, so a full
            // rebind does not replay the lift. Every other item animates back to 0 over 150 ms,
            // which is also what lowers a previously selected item.
            if (mSelectPosition == position) {
                cutoutHolder.mFilterRootLayout.setTranslationY(-MAX_ANIM_VALUE);
                Loger.i("TAG", "-------setTranslationY----------:" + mSelectPosition);
            } else {
                cutoutHolder.mFilterRootLayout.animate().translationY(0).setDuration(150).start();
            }
        }

    }

    /**
     * The checks run in order, so a bean that is both need-pay and VIP shows only mVipIcon.
     * Need-pay maps to mVipIcon and VIP resource maps to mProIcon.
     */
    private void updateMaskState(DbCutoutBean bean, final CutoutHolder viewHolder) {
        if (bean.isNeedPay()) {
            viewHolder.mVipIcon.setVisibility(View.VISIBLE);
            viewHolder.mProIcon.setVisibility(View.GONE);
        } else if (bean.isVipResource()) {
            viewHolder.mVipIcon.setVisibility(View.GONE);
            viewHolder.mProIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mVipIcon.setVisibility(View.GONE);
            viewHolder.mProIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mCutoutLists == null ? 0 : mCutoutLists.size();
    }

    class CutoutHolder extends RecyclerView.ViewHolder {
        private ImageView mFilterIcon;

        private ImageView mProIcon;

        private ImageView mVipIcon;

        private TextView mFilterName;

        private ImageView mFilterSelectIcon;

        private LinearLayout mFilterRootLayout;

        private RelativeLayout mFilterDownloadLayout;

        private ImageView mFilterDownloadicon;

        private ProgressCircleView mFilterDownloadProgress;

        public CutoutHolder(View itemView) {
            super(itemView);
            mFilterIcon = (ImageView) itemView.findViewById(R.id.filter_icon);
            mProIcon = (ImageView) itemView.findViewById(R.id.pro_mask);
            mVipIcon = (ImageView) itemView.findViewById(R.id.vip_mask);
            mFilterName = (TextView) itemView.findViewById(R.id.filter_name);
            mFilterSelectIcon = (ImageView) itemView.findViewById(R.id.filter_select_icon);
            mFilterRootLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            mFilterDownloadLayout = (RelativeLayout) itemView.findViewById(R.id.filter_download_layout);
            mFilterDownloadicon = (ImageView) itemView.findViewById(R.id.filter_download_icon);
            mFilterDownloadProgress = (ProgressCircleView) itemView.findViewById(R.id.download_progress);
        }
    }

}
