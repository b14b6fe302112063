/*
 * Routes an applied store package to the right screen, or back to the caller as a result, based on
 * which screen opened the store. The resource kind is taken from the package name prefix: filter
 * and sticker prefixes are checked explicitly, and any other name, including an empty or null one,
 * is treated as an AR sticker. apply logs an analytics event, then either opens the target screen
 * for entrance 0 or 1 or returns the package through finishWidthResult. isInstall checks whether
 * the package already exists locally by querying the matching database table.
 */
package com.miritix.camera.android.store.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.base.BaseActivity;
import com.miritix.camera.android.database.FilterDbHelper;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.arsticker.DbArStickerBean;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.gallery.GalleryActivity;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.main.HomeActivity;

public class StoreConstant {

    /**
     * Entrance codes 0 through 6 identify the screen that opened the store; the predicates group
     * them into normal-apply entrances versus filter-only, sticker-only and AR-only entrances.
     */
    public static final class storeEntrance{
        public static final int ENTRANCE_NO = 0;  ///直接应用
        public static final int ENTRANCE_HOME = ENTRANCE_NO + 1;  ///直接应用
        public static final int ENTRANCE_EDIT_FILTER = ENTRANCE_NO + 2;
        public static final int ENTRANCE_EDIT_STICKER = ENTRANCE_NO + 3;
        public static final int ENTRANCE_ARSTICKER = ENTRANCE_NO + 4;
        public static final int ENTRANCE_CAMERA_FILTER = ENTRANCE_NO + 5;
        public static final int ENTRANCE_NORMAL_COLLAGE_FILTER  = ENTRANCE_NO + 6;
        //是否是正常应用
        public static boolean isNormalEntrance(int storeEntrance){
            return storeEntrance == ENTRANCE_NO || storeEntrance == ENTRANCE_HOME;
        }
        public static boolean isJustShowStickerEntrance(int storeEntrance){
            return storeEntrance == ENTRANCE_EDIT_STICKER;
        }
        public static boolean isJustShowFilterEntrance(int storeEntrance){
            return storeEntrance == ENTRANCE_EDIT_FILTER || storeEntrance == ENTRANCE_CAMERA_FILTER
                    || storeEntrance == ENTRANCE_NORMAL_COLLAGE_FILTER;
        }
        public static boolean isJustShowArstickerEntrance(int storeEntrance){
            return storeEntrance == ENTRANCE_ARSTICKER;
        }
        public static boolean isHomeEntrance(int storeEntrance){
            return storeEntrance == ENTRANCE_HOME;
        }
    }

    /**
     * Null or empty names, and names with none of the three prefixes, report false; a sticker or
     * AR sticker counts as installed when its table has a row with that exact package name.
     */
    public static boolean isInstall(String packageName){
        boolean isInstall = false;
        if(!TextUtils.isEmpty(packageName)){
            if(packageName.startsWith("com.filter.plugins")){//滤镜
                isInstall = FilterDbHelper.isExit(packageName);
            }else if(packageName.startsWith("com.miritix.camera.android.sticker")){//贴纸
                DbStickerBean bean = ResourceDatabase.getDatabase(CameraApp.getApplication()).getStickerDao()
                        .findByPackageName(packageName);
                if (bean != null) {
                    isInstall = true;
                }
            }else if(packageName.startsWith("com.miritix.camera.android.arsticker")){//ARSitcker
                DbArStickerBean bean = ResourceDatabase.getDatabase(CameraApp.getApplication()).getArStickerDao().findByPackageName(packageName);
                if (bean != null) {
                    isInstall = true;
                }
            }
        }
        return isInstall;
    }

    /**
     * Unlike isInstall, this checks no AR prefix: any name that is neither filter nor sticker,
     * including a null or empty name, maps to AR_STICKER.
     */
    public static ResourceType getResourceType(String packageName){
        if(!TextUtils.isEmpty(packageName)){
            if(packageName.startsWith("com.filter.plugins")){//滤镜
                return ResourceType.FILTER;
            }else if(packageName.startsWith("com.miritix.camera.android.sticker")){//贴纸
                return ResourceType.NORMAL_STICKER;
            }
        }
        return ResourceType.AR_STICKER;
    }

    /**
     * type is only passed to HomeActivity for AR stickers; storeTypeBean reaches the filter dialog
     * and the returned result but not the sticker gallery.
     */
    public static void apply(final Activity activity, int entrance, final String packageName,final int type,StoreTypeBean storeTypeBean){
        final ResourceType resourceType = getResourceType(packageName);
        if (Loger.isD()) {
            Loger.i("TAG", "---------apply:" + packageName + "----:" + resourceType + "----"+type);
        }
        // getResourceType returns one of only three values, so each call sends exactly one event.
        if(resourceType == ResourceType.FILTER) {
            TcAgents.setEvent(CameraApp.getApplication(), "ShopFilterApply", packageName);
        } else if (resourceType == ResourceType.NORMAL_STICKER) {
            TcAgents.setEvent(CameraApp.getApplication(), "StickerApply", packageName);
        } else if (resourceType == ResourceType.AR_STICKER) {
            TcAgents.setEvent(CameraApp.getApplication(), "ARStickerApply", packageName);
        }

        if(storeEntrance.isNormalEntrance(entrance)){
            if (resourceType == ResourceType.FILTER) {
                // From the home entrance, dismissing the dialog also calls hideBottomUIMenu when
                // the activity is a BaseActivity; the listener is attached after show, which still
                // catches any later dismissal.
                if(storeEntrance.isHomeEntrance(entrance)){
                    StoreApplyPopDialog storeApplyPopDialog = new StoreApplyPopDialog(activity);
                    storeApplyPopDialog.show(packageName,storeTypeBean);
                    storeApplyPopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(activity instanceof BaseActivity){
                                ((BaseActivity)activity).hideBottomUIMenu();
                            }
                        }
                    });
                }else{
                    StoreApplyPopDialog storeApplyPopDialog = new StoreApplyPopDialog(activity);
                    storeApplyPopDialog.show(packageName,storeTypeBean);
                }
            } else if (resourceType == ResourceType.NORMAL_STICKER) {
                GalleryActivity.startGalleryActivity(activity, 5, resourceType.toInt(), packageName);
            } else if (resourceType == ResourceType.AR_STICKER) {
                HomeActivity.startActivity(activity, type, packageName);
            }
        }else{
            // Any entrance other than 0 or 1 hands the package back to the opener instead of
            // launching a screen.
            finishWidthResult(activity, packageName, storeTypeBean);
        }
    }

    /**
     * These overloads fill in a type of -1 and a null category; the int-before-String variant
     * differs only in argument order.
     */
    public static void apply(final Activity activity, int storeEntrance, final String packageName, int type) {
        apply(activity, storeEntrance, packageName, type,null);
    }

    public static void apply(final Activity activity, int storeEntrance, final String packageName) {
        apply(activity, storeEntrance, packageName,-1);
    }
    public static void apply(final Activity activity, int storeEntrance, int type,final String packageName) {
        apply(activity,storeEntrance,packageName,type,null);
    }

    public static void finishWidthResult(Activity activity,
			 String packageName){
		finishWidthResult(activity, packageName, null);
	}
	
	public static void finishWidthResult(Activity activity,
			 String packageName,StoreTypeBean typeBean) {
		ResourceType resourceType = getResourceType(packageName);
		// The result carries the package name, the category bean (which may be null), the resource
		// type code and a fixed server id of -10, then the activity finishes with RESULT_OK.
		Intent data = new Intent();
		data.putExtra("res_package_name", packageName);
		data.putExtra("extra_res_store_type_bean", typeBean);
		data.putExtra("res_type", resourceType.toInt());
		data.putExtra("extra_res_serverid", -10);
		activity.setResult(Activity.RESULT_OK,data);
		activity.finish();
	}

}
