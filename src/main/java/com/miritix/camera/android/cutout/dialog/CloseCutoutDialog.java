/*
 * A dialog, which can't be cancelled, shown by CutoutActivity when it is closed with unsaved
 * edits. The home button only dismisses it and leaves the editor open. The close button dismisses
 * it and asks the activity registry to finish CutoutActivity, so no cutout result is set.
 */
package com.miritix.camera.android.cutout.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.base.AppManager;
import com.miritix.camera.android.cutout.ui.CutoutActivity;

public class CloseCutoutDialog extends Dialog implements View.OnClickListener {
    Activity mContext;

    public CloseCutoutDialog(Context context) {
        super(context, R.style.gigGuideTheme);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        mContext = (Activity) context;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout
                .cutout_activity_close_dialog, null);
        setContentView(rootView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView(rootView);
    }

    private void initView(View rootView) {
        View homeTv = rootView.findViewById(R.id.home_tv);
        TextView closeTv = rootView.findViewById(R.id.close_tv);
        homeTv.setOnClickListener(this);
        closeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_tv) {
            dismiss();
        } else if (v.getId() == R.id.close_tv) {
            dismiss();
            // Looks up the activity in the app-wide registry, not through mContext, so
            // finishActivity is called only when the registry still holds a CutoutActivity.
            Activity activity = AppManager.getInstance().getActivity(CutoutActivity.class);
            if (activity != null) {
                AppManager.getInstance().finishActivity(CutoutActivity.class);
            }
        }
    }
}
