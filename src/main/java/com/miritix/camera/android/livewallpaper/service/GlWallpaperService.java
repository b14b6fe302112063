/*
 * Shows a live wallpaper by drawing a cached still image through a GL filter plugin picked by
 * package name. Each onCreateEngine call builds a GLEngine. The engine wraps the wallpaper surface
 * in a GLSurfaceView, hands it and the shared bitmap to a WallpaperGlController, and registers a
 * receiver for the change broadcast. The filter loads lazily on first visibility from the stored
 * package name, and again whenever the broadcast names a package. Visibility pauses and resumes
 * the GL thread, and offset changes are posted to that thread.
 */
package com.miritix.camera.android.livewallpaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.livefilter.DbLiveFilterBean;
import com.miritix.camera.android.edit.filter.utils.FilterPluginHelper;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.filter.utils.ILiveFilter;
import com.miritix.camera.android.livewallpaper.WallpaperActivity;
import com.miritix.camera.android.livewallpaper.WallpaperGlController;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.preference.PreferenceConfig;

public class GlWallpaperService extends WallpaperService {

	/**
	 * 接收壁纸切换的广播
	 */
	public static final String ACTION_WALLPAPER_CHANGE = "action.wallpaper.change";
	/**
	 * Extra key for the package name of the filter to switch to; the receiver ignores a missing or
	 * empty value.
	 */
	public static final String EXTRA_PACKAGE_NAME = "package_name";

	public static final String WALLPAPERSERVICE_PKGNAME = "com.miritix.camera.android.livewallpaper.service.GlWallpaperService";
	/**
	 * Holds only the engine from the latest onCreateEngine call; each call replaces it.
	 */
	private GLEngine glEngine;
	
	/**
	 * Computed once when the class loads, so the application object must already exist; engines
	 * decode this file into the shared bitmap.
	 */
	public static final String WALLPAPER_CACHE_FILE = CameraApp.getApplication().getApplicationContext().getFilesDir()
			.getAbsolutePath()
			+ "/AplusCamera/wallpaper.jpg";
	
	/**
	 * Shared by every engine. It stays null if decoding fails, so the next onCreate tries the file
	 * again.
	 */
	public static Bitmap bitmap;//静态缓存，避免重复读取文件。

	@Override
	public Engine onCreateEngine() {
		glEngine = new GLEngine();
		return glEngine;
	}
	
	/**
	 * 壁纸切换的时候 ，发广播给  GlWallpaperService
	 */
	public static void sendWallPaperChangeBrocast(Context mContext,String pkgName) {
		// The intent carries only an action and the extra, so every registered GLEngine receiver
		// that matches the action gets it.
		Intent intent = new Intent();
		intent.setAction(ACTION_WALLPAPER_CHANGE);
		intent.putExtra(EXTRA_PACKAGE_NAME, pkgName);
		mContext.sendBroadcast(intent);
	}


	public class GLEngine extends Engine {

		/**
		 * Set after the first visible moment tried to load a filter, even if that attempt returned
		 * early.
		 */
		private boolean hasInit;
		private String mCurrentWallpaperPkgName;
		private WallpaperGLSurfaceView mSurfaceView;
		private WallpaperGlController mWallPaperGlController;
		private WallPaperChangeBrocastReceiver mWallPaperChangeBrocastReceiver;
		/**
		 * Stays null until resetWallPaper finds a database row; while null, every transition to
		 * visible retries the load.
		 */
		private GPUImageFilter mCurrenFilter;


		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			Loger.d("CameraApp", "GLEngine ： onCreate " + this);
			// Built with the service context and never attached to a window; its getHolder
			// override points it at this engine's surface.
			mSurfaceView = new WallpaperGLSurfaceView(GlWallpaperService.this);
			mWallPaperGlController = new WallpaperGlController(GlWallpaperService.this,false);
			mWallPaperGlController.setGLSurfaceView(mSurfaceView);
			if(bitmap==null){
				bitmap = BitmapFactory.decodeFile(WALLPAPER_CACHE_FILE);
			}
			mWallPaperGlController.setImage(bitmap);
			// Package remembered from preferences; nothing is loaded from it until the engine
			// first becomes visible.
			mCurrentWallpaperPkgName = PreferenceConfig.getPreKeyLiveWallpaperPkgname();
			if(null == mWallPaperChangeBrocastReceiver){
				registerWallPaperReceiver();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			Loger.d("CameraApp", "GLEngine ： onVisibilityChanged  " + this);
			super.onVisibilityChanged(visible);
			if (visible) {
				Loger.d("CameraApp", "mCurrenFilter   ：   "+mCurrenFilter);
				// Loading waits for visibility and retries while no filter exists, for example
				// when the stored name is empty or has no database row.
				if (!hasInit || mCurrenFilter == null) {
					resetWallPaper(mCurrentWallpaperPkgName, false);
					hasInit = true;
				}
				mSurfaceView.onResume();
			} else {
				// Pauses the GL thread first, then lets the controller release its surface
				// resources.
				mSurfaceView.onPause();
				mWallPaperGlController.onSurfaceDestroy();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			Loger.d("CameraApp", "GLEngine ： onDestroy " + this);
			// Stops the view's render thread through onDetachedFromWindow, because the view never
			// goes through a real detach.
			mSurfaceView.onWallpaperDestroy();
			if(null !=mWallPaperChangeBrocastReceiver ){
				unregisterReceiver(mWallPaperChangeBrocastReceiver);
				mWallPaperChangeBrocastReceiver = null ;
			}
		}
		 
		@Override
		public void onOffsetsChanged(final float xOffset, final float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// Renderer state belongs to the GL thread, so the offsets are queued there rather than
			// applied on the caller's thread.
			mSurfaceView.queueEvent(new Runnable() {

				@Override
				public void run() {
					mWallPaperGlController.getRenderer().handleOffsetsChanged(xOffset, yOffset);
				}
			});
		}
		
		private void registerWallPaperReceiver() {
			mWallPaperChangeBrocastReceiver = new WallPaperChangeBrocastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_WALLPAPER_CHANGE);
			registerReceiver(mWallPaperChangeBrocastReceiver, intentFilter);
		}

		/**
		 * Looks up the package in the live filter table, loads its plugin, applies the stored
		 * preferences and sets it on the controller. isChange is true only from the receiver,
		 * where it also notifies WallpaperActivity. Any Throwable is caught, so a failing plugin
		 * or database call does not end the engine.
		 */
		private void resetWallPaper(String pkgName, boolean isChange) {
			Loger.d("CameraApp", "resetWallPaper  pkgName ：   "+pkgName);
			try {
				if (mWallPaperGlController == null || TextUtils.isEmpty(pkgName)) {
					return;
				}
				DbLiveFilterBean dbLiveFilterBean = ResourceDatabase.getDatabase(GlWallpaperService.this)
						.getLiveFilterDao().findByPackageName(pkgName);
				if (dbLiveFilterBean != null) {
					mCurrenFilter = FilterPluginHelper.loadFilterPlugin(
							GlWallpaperService.this, dbLiveFilterBean.getZipPath(), dbLiveFilterBean.getPackageName());

					float speedValue = PreferenceConfig.getPreKeyLiveWallpaperSpeedValue();
					float wallpaperAlpha = PreferenceConfig.getPreKeyLiveWallpaperAlpha();
					// Intensity and speed are applied only to ILiveFilter plugins. The speed
					// preference is truncated to an int, so 2.7 becomes 2.
					if (mCurrenFilter instanceof ILiveFilter) {
						Loger.d("CameraApp", "resetWallPaper  speedValue ：   "+speedValue	);
						Loger.d("CameraApp", "resetWallPaper  wallpaperAlpha ：   "+wallpaperAlpha	);
					    mCurrenFilter.setIntensity(wallpaperAlpha);
						((ILiveFilter) mCurrenFilter).setLiveSpeed((int) speedValue);
					}
					mWallPaperGlController.setFilter(mCurrenFilter, false);
					if (mCurrenFilter != null && isChange) {
						WallpaperActivity.sendWallPaperChangeBrocast(GlWallpaperService.this);
					}
				}
			}catch (Throwable e){
				e.printStackTrace();
			}
		}

		class WallPaperChangeBrocastReceiver extends BroadcastReceiver {
			public WallPaperChangeBrocastReceiver() {
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null) {
					return;
				}
				String action = intent.getAction();
				if (TextUtils.equals(action,  ACTION_WALLPAPER_CHANGE)) {
					Loger.d("CameraApp", "WallPaperChangeBrocastReceiver ： onReceive  ");
					String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
					// An empty name leaves the current wallpaper and filter as they are.
					if (!TextUtils.isEmpty(packageName)) {
						mCurrentWallpaperPkgName = packageName;
						// The image is deleted and set again from the static bitmap before the new
						// filter is applied.
						mWallPaperGlController.deleteImage();
						mWallPaperGlController.setImage(bitmap);
						resetWallPaper(mCurrentWallpaperPkgName, true);
					}
				} 
			}
		}

		class WallpaperGLSurfaceView extends GLSurfaceView {

			public WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			/**
			 * GLSurfaceView normally renders into its own SurfaceView holder; returning the
			 * engine's holder makes GL draw on the wallpaper surface.
			 */
			@Override
			public SurfaceHolder getHolder() {
				return GLEngine.this.getSurfaceHolder();
			}

			public void onWallpaperDestroy() {
				super.onDetachedFromWindow();
			}
		};

	}
}
