/*
 * A two-button dialog for the cutout flow that can't be cancelled. The home button dismisses it
 * and asks the activity registry to finish CutoutTemplateActivity and CutoutCompoundActivity, each
 * only when the registry returns an instance. The close button dismisses it and opens
 * BigPhotoActivity from the hosting activity.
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
import com.miritix.camera.android.cutout.ui.CutoutCompoundActivity;
import com.miritix.camera.android.cutout.ui.CutoutTemplateActivity;
import com.miritix.camera.android.gallery.BigPhotoActivity;

public class CloseDialog extends Dialog implements View.OnClickListener {
    Activity mContext;

    public CloseDialog(Context context) {
        super(context, R.style.gigGuideTheme);
        // The cast requires an Activity context; mContext is later passed to
        // BigPhotoActivity.startBigAct.
        mContext = (Activity) context;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cutout_close_dialog,
                null);
        setContentView(rootView);
        // The back key and taps outside do nothing, so only the two buttons close the dialog.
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
            // Both lookups run before either finish call, so each null check sees the registry as
            // it was when the button was pressed.
            Activity activity = AppManager.getInstance().getActivity(CutoutTemplateActivity.class);
            Activity compoundActivity = AppManager.getInstance().getActivity(CutoutCompoundActivity.class);

            if (activity != null) {
                AppManager.getInstance().finishActivity(CutoutTemplateActivity.class);
            }

            if (compoundActivity != null) {
                AppManager.getInstance().finishActivity(CutoutCompoundActivity.class);
            }
        } else if (v.getId() == R.id.close_tv) {
            dismiss();
            BigPhotoActivity.startBigAct(mContext);
        }
    }
}
