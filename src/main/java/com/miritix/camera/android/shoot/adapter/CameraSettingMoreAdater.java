/*
 * Lists camera settings as icon-and-name rows drawn from the list passed to the constructor, which
 * the adapter holds by reference. Each bind tints the icon by the bean's isSetting flag. A tap
 * forwards the position and that row's icon view to the listener, and the adapter itself changes
 * no state on a tap, so a new tint appears only after the caller changes the bean and notifies.
 */
package com.miritix.camera.android.shoot.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.shoot.bean.CameraSettingBean;
import com.miritix.camera.android.shoot.utils.UIUtils;

import java.util.List;

public class CameraSettingMoreAdater extends RecyclerView.Adapter<CameraSettingMoreAdater.SettingHolder> {

    /**
     * Same list object the caller passed in; edits to it show only after a notify call.
     */
    List<CameraSettingBean> mSettingBeanList;

    private Context context;

    private OnItemClickListener mOnItemClickListener;

    public CameraSettingMoreAdater(Context context, List<CameraSettingBean> settingBeanList) {
        this.context = context;
        this.mSettingBeanList = settingBeanList;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.camera_setting_more_item, parent, false);
        return new SettingHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final SettingHolder holder, final int position) {
        final CameraSettingBean cameraSettingBean = mSettingBeanList.get(position);
        holder.settingIcon.setImageResource(cameraSettingBean.getSettingIcon());
        // A tint is applied on both branches so a recycled row never keeps another row's color.
        if (cameraSettingBean.isSetting()) {
            //点击
            UIUtils.updateIconColor(cameraSettingBean.getSettingIcon(), R.color.icon_selector_tint, holder.settingIcon, context);
        } else {
            UIUtils.updateIconColor(cameraSettingBean.getSettingIcon(), R.color.icon_white, holder.settingIcon, context);
        }
        holder.settingName.setText(cameraSettingBean.getSettingName());
        holder.settingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The icon view is passed along so the caller can work on this row's icon
                    // directly, without a lookup or rebind.
                    mOnItemClickListener.onItemClick(position, holder.settingIcon);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mSettingBeanList == null ? 0 : mSettingBeanList.size();
    }

    /**
     * Caches one row's icon, label and clickable container.
     */
    class SettingHolder extends RecyclerView.ViewHolder {

        ImageView settingIcon;
        TextView settingName;
        LinearLayout settingItem;

        public SettingHolder(View itemView) {
            super(itemView);
            settingIcon = (ImageView) itemView.findViewById(R.id.setting_icon);
            settingName = (TextView) itemView.findViewById(R.id.setting_name);
            settingItem = (LinearLayout) itemView.findViewById(R.id.setting_item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped position together with that row's icon view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ImageView iv);
    }
}
