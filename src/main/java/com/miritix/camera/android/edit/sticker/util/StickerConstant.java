/*
 * Holds shared sticker sizes read once from app resources. It also offers helpers that answer
 * payment, lock, download and package-name questions for either of two sticker record types. Each
 * helper takes a plain Object, so callers can pass a store record or a local sticker record
 * without checking which. Null or any other type yields false, or null for the package name.
 */
package com.miritix.camera.android.edit.sticker.util;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.util.DimensUtil;

public class StickerConstant {
    public static final String STICKER_RECENT_PACKAGENAME = "sticker_recent_packagename";
    /**
     * These pixel sizes are evaluated when the class first loads. CameraApp.getApplication() must
     * already return the application by then, or the class cannot initialize.
     */
    public static final int STICKER_OPERATION_RADIUS = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.edit_sticker_operation_button_size);
    //贴纸圆环半径
    public static final int STICKER_CIRCLE_RADIUS = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.edit_sticker_operation_circle_size);
    public static final int SMALLEST_SIZE = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.scale_smallest_size);
    public static final int ADD_TOUCH_SIZE = CameraApp.getApplication().getResources().getDimensionPixelSize(R.dimen.touch_add_size);
    /**
     * The value 100 is passed through DimensUtil.dip2px with the application context.
     */
    public static final int STICKER_DEFAULT_DRAW_SIZE = DimensUtil.dip2px(CameraApp.getApplication(), 100.0F);

    /**
     *    判断当前的贴纸是否需要付费
     *
     * @param stickerBean
     * @return
     */
    public static boolean isNeedPay(Object stickerBean){
        if(null == stickerBean){
            return false;
        }
        if(stickerBean instanceof  DbStoreBean){
            return ((DbStoreBean)stickerBean).isNeedPay();
        }else if(stickerBean instanceof  DbStickerBean){
            return ((DbStickerBean)stickerBean).isNeedPay();
        }else {
            return false;
        }
    }

    /**
     * 判断当前贴纸是否被锁住
     *
     * @param stickerBean
     * @return
     */
    public static boolean isLock(Object stickerBean){
        if(null == stickerBean){
            return false;
        }

        // The two record types name this flag differently: isLock on store records, isLockStatus
        // on local ones.
        if(stickerBean instanceof  DbStoreBean){
            return ((DbStoreBean)stickerBean).isLock();
        }else if(stickerBean instanceof  DbStickerBean){
            return ((DbStickerBean)stickerBean).isLockStatus();
        }else {
            return false;
        }
    }

    /**
     * 判断当前的贴纸是否已经下载到本地
     *
     * @param stickerBean
     * @return
     */
    public static boolean isDownload(Object stickerBean){
        if(null == stickerBean){
            return false;
        }
        if(stickerBean instanceof  DbStoreBean){
            DbStoreBean storeBean = (DbStoreBean)stickerBean;
            // A store record counts as downloaded only when it is marked installed and also links
            // to a local sticker record. Installed with no local record returns false.
            return storeBean.isInstall() && storeBean.getLocalStickerBean() != null;
        }else if(stickerBean instanceof  DbStickerBean){
            return ((DbStickerBean)stickerBean).isDownload();
        } else {
            return false;
        }
    }

    public static String getPackageName(Object stickerBean){
        if(null == stickerBean){
            return null;
        }
        if(stickerBean instanceof  DbStoreBean){
            DbStoreBean storeBean = (DbStoreBean)stickerBean;
            return storeBean.getPackageName();
        }else if(stickerBean instanceof  DbStickerBean){
            return ((DbStickerBean)stickerBean).getPackageName();
        } else {
            return null;
        }
    }
}
