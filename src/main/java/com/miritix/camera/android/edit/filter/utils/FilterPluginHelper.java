/*
 * Loads filter plugins from APK files that need not be installed. A Resources object is built over
 * the APK's assets, a DexClassLoader is created over the same path, and the plugin class is
 * instantiated with both. The class also reads a plugin's icon through that Resources and wraps
 * the intensity calls with null checks. Every failure path returns null or does nothing, so
 * callers must check for null instead of catching exceptions.
 */
package com.miritix.camera.android.edit.filter.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.miritix.camera.android.filter.core.GPUImageFilter;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class FilterPluginHelper {
	/*
	 * 通过路径获取资源,没有安装的apk,不能通过包名的方式获得 参数1代表 上下文参数2代表 应用程序的路径
	 */

	public static Resources getUninstallAPKInfo(Context context,
			String APKFilePath) {
		// A fresh AssetManager is created by reflection and pointed at the APK, then wrapped in a
		// new Resources that copies the host's display metrics and configuration, so plugin
		// resources resolve for the same screen and locale; any reflective failure yields null.
		Resources r = null;
		try {
			Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
			Object assetMag = assetMagCls.newInstance();
			// 给AssetManager设置public 类型的 addAssetPath方法
			Method addAssetPathMethod = assetMagCls.getDeclaredMethod(
					"addAssetPath", String.class);
			// 执行该方法
			addAssetPathMethod.invoke(assetMag, APKFilePath);
			// 因为原先的资源管理类 不能满足需求所以需要自己去new 反射它的构造方法
			r = context.getResources();
			// The constructor is looked up with the runtime classes of the host's metrics and
			// configuration objects, so it matches the public Resources(AssetManager,
			// DisplayMetrics, Configuration) signature.
			Constructor<?> constructor = Resources.class.getConstructor(
					assetMagCls, r.getDisplayMetrics().getClass(), r
							.getConfiguration().getClass());
			r = (Resources) constructor.newInstance(assetMag,
					r.getDisplayMetrics(), r.getConfiguration());
		} catch (Exception e) {
			r = null;
		}

		return r;
	}
	public static GPUImageFilter loadFilterPlugin(Context applicationContext, String apkpath, String packageName) {
		Resources r = FilterPluginHelper.getUninstallAPKInfo(applicationContext, apkpath);
		if(r == null) {
			return null;
		}
		DexClassLoader classLoader = FilterPluginHelper.getClassLoader(applicationContext, apkpath);
		if(classLoader == null) {
			return null;
		}
		try {
			// Plugin contract: the APK must hold a class named packageName plus ".PluginFilter"
			// (for "a.b", "a.b.PluginFilter") with a public (Context, Resources) constructor, and
			// it must be a GPUImageFilter, or the cast fails and null is returned.
			Class<?> xkCls = classLoader.loadClass(packageName + ".PluginFilter");
			Constructor<?> c = xkCls.getConstructor(new Class[]{Context.class,Resources.class});
			Object obj = c.newInstance(new Object[]{applicationContext, r});
			return (GPUImageFilter) obj;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	public static DexClassLoader getClassLoader(Context context, String apkpath){
		ApplicationInfo app = context.getApplicationInfo();
		String addPath = null;
		// The native library search path is nativeLibraryDir on releases after Froyo; before that,
		// it is built from the package name.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			addPath = app.nativeLibraryDir;
		} else{
			addPath = "/data/data/" + app.packageName + "/lib/";
		}
		DexClassLoader cl = null;
		try {
			File dir = context.getDir("cache", Context.MODE_PRIVATE);  
			// Optimised dex goes to the app's private "cache" dir. The host class loader is the
			// parent, so GPUImageFilter resolves to the host's class and the cast in
			// loadFilterPlugin works.
			cl = new DexClassLoader(apkpath, dir.getAbsolutePath(), addPath, context.getClassLoader());
		} catch (Throwable e) {
			
		}
		return cl;
	}
	
	
	public static Drawable getFilterIcon(Context context, String apkPath, String packageName){
		Resources resource = FilterPluginHelper.getUninstallAPKInfo(context, apkPath);
		if(resource == null){
			return null;
		}
		try {
			// getIdentifier returns 0 when the plugin has no drawable named filter_icon;
			// getDrawable(0) then throws, and the catch returns null.
			int id =resource.getIdentifier("filter_icon", "drawable", packageName);
			Drawable icon = resource.getDrawable(id);
			return icon;
		} catch (Throwable e) {
			return null;
		}
	}
	
	/**
	 * 判断滤镜是否支持强度调节
	 * @param filter 滤镜
	 * @return 支持的话,返回true，否则返回false
	 */
	public static boolean isFilterSupportIntensity(GPUImageFilter filter){
		// A null filter counts as not supporting intensity, which makes the view hide its seek
		// bar.
		if(filter == null){
			return false;
		}
		return filter.isSupportIntensity();
	}
	
	/**
	 * Callers in FilterOperationView pass seek bar progress divided by 100, so the values are 0.0
	 * to 1.0; a null filter is ignored.
	 */
	public static void setFilterIntensity(GPUImageFilter filter, float intensity){
		if(filter == null){
			return;
		}
		filter.setIntensity(intensity);
	}
}
