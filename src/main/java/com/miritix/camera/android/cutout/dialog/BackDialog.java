/*
 * A confirmation dialog for leaving the compound screen that can't be dismissed any other way. The
 * yes button dismisses it and, if the app's activity registry holds a CutoutCompoundActivity, asks
 * the registry to finish it. The no button only dismisses it.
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

public class BackDialog extends Dialog implements View.OnClickListener {
    Activity mContext;

    public BackDialog(Context context) {
        super(context, R.style.gigGuideTheme);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mContext = (Activity) context;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cutout_back_dialog, null);
        setContentView(rootView);
        // The back key and taps outside the dialog are both ignored, so the user must press one of
        // the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView(rootView);
    }

    private void initView(View rootView) {
        View backYes = rootView.findViewById(R.id.back_yes);
        TextView backNo = rootView.findViewById(R.id.back_no);
        backYes.setOnClickListener(this);
        backNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_yes) {
            dismiss();
            Activity compoundActivity = AppManager.getInstance().getActivity(CutoutCompoundActivity.class);
            if (compoundActivity != null) {
                AppManager.getInstance().finishActivity(CutoutCompoundActivity.class);
            }
        } else if (v.getId() == R.id.back_no) {
            dismiss();
        }
    }
}
