/*
 * A progress dialog shown by BigPhotoActivity while a delete runs. onCreate inflates
 * delete_ing_layout with no title bar and makes the dialog non-cancelable, so it cannot be
 * dismissed with back. onStart then centres the window at full width on a transparent background
 * each time the dialog is shown.
 */
package com.miritix.camera.android.gallery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miritix.camera.android.R;

/**
 * 删除中弹窗
 */
public class DeleteingDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for inflating the content view in onCreate.
     */
    private Context mContext;

    public DeleteingDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public DeleteingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected DeleteingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        // The transparent background replaces the default dialog frame, so only the inflated
        // layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setBackgroundDrawableResource(R.color.transparent);
    }

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, which is why it comes
        // first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(mContext, R.layout.delete_ing_layout, null);
        setContentView(view);
        view.findViewById(R.id.pro_bar);
        setCancelable(false);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

    }


    public interface IUpdateOrInsertDataListener {
        void setTag(int key);

        void setLabel(String label);
    }

}
