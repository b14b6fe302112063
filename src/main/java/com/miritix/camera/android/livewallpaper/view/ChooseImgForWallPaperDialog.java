/*
 * Shows a centred, cancelable dialog with two choices of where the wallpaper image comes from. One
 * choice opens HomeActivity for a result and the other opens the gallery for a result. Both are
 * started from the host Activity with the value 32 and request code 10002, so that Activity's
 * result handling receives either choice under the same code. Each click records an analytics
 * event and then dismisses the dialog.
 */
package com.miritix.camera.android.livewallpaper.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.main.HomeActivity;

public class ChooseImgForWallPaperDialog extends Dialog {
    private Activity mContext;
    private View  mCamera;
    private View  mEdit;

    public ChooseImgForWallPaperDialog(Activity context) {
        // Uses the storeApplyDialog theme; the window attributes set in initView are applied on
        // top of it.
        super(context, R.style.storeApplyDialog);
        mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.choose_img_wallpaper_dialog, null);
        setContentView(view);
        // Back press and touches outside both close the dialog without starting anything.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView(view);
    }

    private void initView(View rootView) {
        // Centres the window and sizes it to wrap its content, so the inflated layout alone
        // decides the dialog's size.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        getWindow().setAttributes(layoutParams);


        mCamera = rootView.findViewById(R.id.camera_filter);
        mEdit = rootView.findViewById(R.id.edit_filter);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views share one listener, so the clicked view is matched by reference
                // against the two stored views.
                if (v == mCamera) {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    // The extra key is spelled "fuction_id" here; whatever reads it must use
                    // exactly this spelling.
                    intent.putExtra("fuction_id", 32);
                    mContext.startActivityForResult(intent, 10002);
                    TcAgents.setEvent(mContext, "WallCameraCli");
                } else if (v == mEdit) {
                    GalleryActivity.startGalleryForResultActivity(mContext, 32, 10002);
                    TcAgents.setEvent(mContext, "WallEditCli");
                }

                // Runs after either branch, and also for a click from any other view wired to this
                // listener.
                dismiss();
            }
        };

        mCamera.setOnClickListener(onClickListener);
        mEdit.setOnClickListener(onClickListener);


        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) CameraApp.getApplication().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);


    }


}
