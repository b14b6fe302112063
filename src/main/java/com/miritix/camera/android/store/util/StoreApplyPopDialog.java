/*
 * Shows a small choice dialog that sends the chosen package either to the camera screen or to the
 * gallery for editing. The constructor inflates the layout and wires one click listener to both
 * choices. show(String, StoreTypeBean) stores the package and category that the listener reads,
 * centers the window and displays it; the plain no-argument show leaves both null. setIsHomeHot
 * switches both choices to their home-screen variants. After either choice the dialog dismisses
 * itself and, when it was opened from RecommendActivity, finishes that activity.
 */
package com.miritix.camera.android.store.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.main.HomeActivity;
import com.miritix.camera.android.recommend.RecommendActivity;

public class StoreApplyPopDialog extends Dialog{
	private View mCameraFilter;
	private View mEditFilter;
	private Activity mContext;
	private String mPackageName;
	private StoreTypeBean mStoreTypeBean;
	
	public StoreApplyPopDialog(Activity context) {
		super(context, R.style.storeApplyDialog);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.store_apply_dialog, null);
		setContentView(view);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initView(view);
	}

	private void initView(View view) {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// show(String, StoreTypeBean) replaces this gravity with CENTER, so top-left only lasts
		// until that call.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.RGBA_8888;
		this.getWindow().setAttributes(params);
		mCameraFilter = view.findViewById(R.id.camera_filter);
		mEditFilter = view.findViewById(R.id.edit_filter);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In the camera choice outside home mode, HomeActivity is opened, with extra
				// arguments when started from RecommendActivity; in home mode, applyHotAR is
				// called on the current HomeActivity, and nothing is launched from any other
				// activity.
				if(v == mCameraFilter){
					if(!isHomeHot){
						if(mContext instanceof RecommendActivity){
							HomeActivity.startActivity(mContext,-1,mPackageName,mStoreTypeBean, 102);
						}else{
							HomeActivity.startActivity(mContext, mPackageName, mStoreTypeBean);
						}
					}else{
						if(mContext instanceof HomeActivity){
							((HomeActivity)mContext).applyHotAR(-1, mPackageName, false);
						}
					}
				}else if(v == mEditFilter){
					// In the edit choice, home mode starts the gallery for a result and otherwise
					// starts it plainly; both pass the filter resource type.
					if(isHomeHot){
						GalleryActivity.startGalleryForResultActivity(mContext, 6, ResourceType.FILTER.toInt(), mPackageName, mStoreTypeBean, 10002);
					}else{
						GalleryActivity.startGalleryActivity(mContext, 6, ResourceType.FILTER.toInt(), mPackageName, mStoreTypeBean);
					}
				}
				// This runs after either choice, so the dialog never stays open after a click.
				StoreApplyPopDialog.this.dismiss();
				if(mContext instanceof RecommendActivity){
					mContext.finish();
				}
			}
		};
		mCameraFilter.setOnClickListener(onClickListener);
		mEditFilter.setOnClickListener(onClickListener);
		
		WindowManager wm = (WindowManager) CameraApp.getApplication().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
	}

	/**
	 * The flag is read at click time, not at show time, so setting it after show still affects the
	 * next click.
	 */
	boolean isHomeHot = false;
	public void show(String packageName,StoreTypeBean storeTypeBean) {
		mPackageName = packageName;
		mStoreTypeBean = storeTypeBean;
		WindowManager.LayoutParams params =this.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		this.getWindow().setAttributes(params);
		this.show();
	}

	public void setIsHomeHot(boolean one){
		isHomeHot = one;
	}
}
