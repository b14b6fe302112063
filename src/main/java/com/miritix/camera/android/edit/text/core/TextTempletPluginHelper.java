/*
 * Loads text templets from plugin APK files that are not installed. Resources are built over the
 * APK's assets, a DexClassLoader loads its code, and the class ownerPackageName +
 * ".PluginTextTemplet" is created by reflection from those resources, a templet path, a bound rect
 * and an optional base templet. Every step reports failure as null instead of throwing, so callers
 * only need to check the result.
 */
package com.miritix.camera.android.edit.text.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class TextTempletPluginHelper {
	// 获得未安装apk的Resource对象
	public static Resources getUninstallAPKInfo(Context context, String archiveFilePath) {
		try {
			// AssetManager's constructor and addAssetPath are reached by reflection, and the APK
			// path is added so the new manager reads that APK's resources.
			Class<?> assetMag = Class.forName("android.content.res.AssetManager");// 利用反射得到AssetManager
			Object assetMag2 = assetMag.newInstance();// 实例化一个对象用来调用addAssetPath方法
			Method method = assetMag.getDeclaredMethod("addAssetPath", String.class);// 找到addAssetPath方法，此方法是隐藏的。
			method.invoke(assetMag2, archiveFilePath);// 使用invoke方法来调用。

			Class<Resources> clazz = Resources.class;

			final Resources resources = context.getResources();
			// Reusing the host's display metrics and configuration makes plugin resources resolve
			// for the same density and locale as the app.
			Constructor<?> constructor = clazz.getConstructor(assetMag, // AssetManager
					resources.getDisplayMetrics().getClass(), // DisplayMetrics
					resources.getConfiguration().getClass());
			Resources resources2 = ((Resources) constructor.newInstance(assetMag2, resources.getDisplayMetrics(), resources
					.getConfiguration()));
			return resources2;
		} catch (Exception e) {
			return null;
		}
	}

    private static ITextTemplet loadTextTempletPlugin(Context context, String apkFilePath, String ownerPackageName, String originalTempletPath, RectF boundRectF) {
        Resources resources = getUninstallAPKInfo(context, apkFilePath);
        if (resources == null) {
            return null;
        }

        DexClassLoader loader = getClassLoader(context, apkFilePath);
        if (loader == null) {
            return null;
        }

        try {
            // The plugin needs a public (Resources, String, RectF) constructor on this class. A
            // missing class or constructor, a constructor that throws, or a result that is not an
            // ITextTemplet all end in null.
            Class<?> mclazz = loader.loadClass(ownerPackageName + ".PluginTextTemplet");

			Constructor<?> mconstructor = mclazz.getConstructor(
                    Resources.class,
                    String.class,
                    RectF.class);
            Object mobject = mconstructor.newInstance(resources, originalTempletPath, boundRectF);

			return (ITextTemplet) mobject;
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	public static ITextTemplet loadTextTempletPlugin(Context context, String apkFilePath, String ownerPackageName, String originalTempletPath, RectF boundRectF, ITextTemplet baseTextTemplet) {
		// Without a base templet the three-argument constructor is used; otherwise the plugin
		// class also needs a public constructor taking an ITextTemplet.
		if (baseTextTemplet == null) {
			return loadTextTempletPlugin(context, apkFilePath, ownerPackageName, originalTempletPath, boundRectF);
		}
		
		Resources resources = getUninstallAPKInfo(context, apkFilePath);
		if (resources == null) {
			return null;
		}
		
		DexClassLoader loader = getClassLoader(context, apkFilePath);
		if (loader == null) {
			return null;
		}
		
		try {
			Class<?> mclazz = loader.loadClass(ownerPackageName + ".PluginTextTemplet");
			
			Constructor<?> mconstructor = mclazz.getConstructor(
                    Resources.class,
                    String.class,
                    RectF.class,
                    ITextTemplet.class);
            Object mobject = mconstructor.newInstance(resources, originalTempletPath, boundRectF, baseTextTemplet);

			return (ITextTemplet) mobject;
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
	
	public static DexClassLoader getClassLoader(Context context, String filePath) {
		DexClassLoader result = null;
		
		ApplicationInfo info = context.getApplicationInfo();
        
        String nativeLibraryDir = null;
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        
        // Above SDK level 8 the system-reported native library directory is used; lower levels
        // build the path from the package name.
        if(SDK_INT > 8) {		//Android 2.2
        	nativeLibraryDir = info.nativeLibraryDir;
        } else {
                String pkgName = info.packageName;
                nativeLibraryDir = "/data/data/" + pkgName + "/lib/";
        }
        
		try {
			// Optimised dex output goes to the app's private directory named cache. The host's
			// class loader is the parent, so plugin classes share the host's ITextTemplet type,
			// which the casts in the loaders need. Any construction error is swallowed and leaves
			// null.
			File dexOutputDir = context.getDir("cache", 0);
			result = new DexClassLoader(filePath, dexOutputDir.getAbsolutePath(), nativeLibraryDir , context.getClassLoader());
		} catch (Throwable t) {
		}
		return result;
	}
	
	public static Drawable getTextTempletLogo(Context context, String apkFilePath, String ownerPackageName) {
        Resources resources = getUninstallAPKInfo(context, apkFilePath);
        if (resources != null) {
			try {
				// getIdentifier returns 0 when the plugin has no drawable named text_templet_logo.
				// getDrawable then throws, and the catch turns that into null.
				int id = resources.getIdentifier("text_templet_logo", "drawable", ownerPackageName);
				Drawable drawable = resources.getDrawable(id);
                
                return drawable;
			} catch (Throwable t) {
				return null;
			}
        }
        return null;
	}
}
