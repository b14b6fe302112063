/*
 * Shows a spinner progress dialog whose content is replaced by an app layout, and returns it
 * already showing so the caller can dismiss it. The two methods differ only in the layout they
 * inflate and in its height: one wraps its content, and the other fills the window.
 */
package com.miritix.camera.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.miritix.camera.android.R;

public class DialogUtils {

    public static ProgressDialog showConmonProgressDialog(Context context, boolean isCancelable,
                                                     boolean outCancel) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progress_bar, null, false);// 得到加载view
        ProgressDialog progressDialog = new ProgressDialog(context, 1);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆形，进度条
        // isCancelable controls the back key; outCancel controls touches outside the dialog.
        progressDialog.setCancelable(isCancelable);
        progressDialog.setCanceledOnTouchOutside(outCancel);
        WindowManager.LayoutParams lp =
                new WindowManager.LayoutParams();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        // show() comes first because the dialog builds its own spinner layout when it is first
        // shown. Setting the content afterwards replaces that layout instead of being overwritten
        // by it.
        progressDialog.show();
        // lp applies to this content view only, not to the dialog's window.
        progressDialog.setContentView(v, lp);// 设置布局
        return progressDialog;
    }

    public static ProgressDialog showProgressDialog(Context context, boolean isCancelable,
                                                     boolean outCancel) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.waiting_progress_bar, null, false);// 得到加载view
        ProgressDialog progressDialog = new ProgressDialog(context, 1);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆形，进度条
        progressDialog.setCancelable(isCancelable);
        progressDialog.setCanceledOnTouchOutside(outCancel);
        WindowManager.LayoutParams lp =
                new WindowManager.LayoutParams();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        progressDialog.show();
        progressDialog.setContentView(v, lp);// 设置布局
        return progressDialog;
    }
}
