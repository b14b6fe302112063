/*
 * Confirmation dialog that is shown with a bitmap through show(Bitmap). Its confirm button passes
 * that bitmap to WallpaperActivity through a static field and starts that activity. It then saves
 * the bitmap as a JPG in the background and finishes the host Activity. The cancel button and a
 * toggleable icon write PreferenceConfig's edit-tip flag. Back press and outside touches are
 * disabled, so only the two buttons close it.
 */
package com.miritix.camera.android.livewallpaper.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.edit.util.IEditSaveImageListner;
import com.miritix.camera.android.edit.util.PhotoHelper;
import com.miritix.camera.android.livewallpaper.WallpaperActivity;
import com.miritix.camera.android.preference.PreferenceConfig;

public class EditWallpaperDialog extends Dialog {
    private Activity   mContext;
    private ImageView  mSelectIv;
    private Bitmap     mBitmap;


    public EditWallpaperDialog(Activity context) {
        super(context, R.style.storeApplyDialog);
        mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.edit_wallpaper_dialog, null);
        setContentView(view);
        // Not cancelable, so the user has to press cancel or confirm; no cancel listener is
        // needed.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView(view);
    }

    private void initView(View rootView) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        getWindow().setAttributes(layoutParams);


        mSelectIv = (ImageView) rootView.findViewById(R.id.edit_wallpaper_select_iv);
        // Every new dialog starts with the icon unselected, whatever was chosen last time.
        mSelectIv.setSelected(false);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.cancel) {
                    // Cancelling always turns the tip back on, even if the icon had been selected
                    // before pressing cancel.
                    PreferenceConfig.setEditShouldShowTipDialog(true);
                    dismiss();
                } else if (id == R.id.sure) {
                    // The bitmap goes to WallpaperActivity through its static field, not the
                    // intent; startWallPaperActivity itself receives null and mode 3.
                    WallpaperActivity.bitmap = mBitmap;
                    WallpaperActivity.startWallPaperActivity(mContext, null, 3);
                    TcAgents.setEvent(getContext(), "QuickEntryCli");

                    PhotoHelper.saveBitmapAsJPG(mContext, WallpaperActivity.bitmap, new IEditSaveImageListner() {
                        @Override
                        public void callBack(boolean isSuccess, Uri uri) {
                            CameraApp.postRunOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(!mContext.isFinishing()) {
                                        mContext.finish();
                                    }
                                }
                            });
                        }
                    });
                    // Finishes the host at once rather than waiting for the save to complete, then
                    // closes the dialog.
                    mContext.finish();
                    dismiss();
                } else if (id == R.id.edit_wallpaper_select_iv || id == R.id.edit_wallpaper_select_content) {
                    // Each tap flips the selection and swaps the icon to match. A selected icon
                    // stores false ("don't show the tip"), and an unselected icon stores true.
                    mSelectIv.setSelected(!mSelectIv.isSelected());
                    mSelectIv.setImageResource(mSelectIv.isSelected() ? R.mipmap.edit_wallpaper_dialog_select_icon : R.mipmap.edit_wallpaper_dialog_unselect_icon);
                    PreferenceConfig.setEditShouldShowTipDialog(!mSelectIv.isSelected());
                }
            }
        };


        // The icon and its surrounding content view share the toggle branch, so a tap on either
        // one flips the same state.
        mSelectIv.setOnClickListener(onClickListener);
        rootView.findViewById(R.id.cancel).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.sure).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.edit_wallpaper_select_content).setOnClickListener(onClickListener);
    }

    /**
     * Callers must open the dialog through this method rather than plain show(); otherwise mBitmap
     * stays null and confirm hands null to WallpaperActivity.
     */
    public void show(Bitmap bitmap) {
        mBitmap = bitmap;
        super.show();
    }


}
