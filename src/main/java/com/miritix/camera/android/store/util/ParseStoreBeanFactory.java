/*
 * Copies a downloaded store entry's fields into a sticker, AR sticker or filter database bean, and
 * merges fetched store categories into the local category table. warp picks its branch by the
 * runtime type of the target bean. It gives the bean an order index one below the current minimum
 * of its table, so the bean sorts first. When the entry is locked it also stamps a watch-video
 * expiry. The AR sticker branch also unzips the package and scans the output for its bundle and
 * icon files. Both methods use the ResourceDatabase instance obtained from the application
 * context.
 */
package com.miritix.camera.android.store.util;

import android.text.TextUtils;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.arsticker.DbArStickerBean;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.database.type.StoreTypeDao;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.util.FileUtil;

import java.io.File;
import java.util.List;

public class ParseStoreBeanFactory {

	
	/**
	 * Returns the same object it was given, changed in place; a target of any other type, or null,
	 * passes every instanceof check and comes back unchanged.
	 */
	public static<T> T warp(DbStoreBean bean,T warpData){
		if(warpData instanceof DbStickerBean){
			DbStickerBean stickerBean = (DbStickerBean) warpData;
			stickerBean.setDownload(true);
			stickerBean.setDownloadUrl(bean.getDownloadFileUrl());
			stickerBean.setLockStatus(bean.isLock());
            if(bean.isLock()){
            	// The expiry is now plus EFFECTIVE_TIME, stored as a decimal string; for example,
            	// 1000 + 500 + "" gives "1500", because the numeric addition is evaluated before
            	// the string concatenation.
            	stickerBean.setWatchVideoTime(System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME + "");
            }
			stickerBean.setName(bean.getName());
			stickerBean.setNeedPay(bean.isNeedPay());
			// Taking the current minimum minus one places the new sticker ahead of all stored
			// ones; with a minimum of 3, the new index is 2.
			int minOrderIndex = ResourceDatabase.getDatabase(CameraApp.getApplication()).getStickerDao(). minOrder() ;
			stickerBean.setOrderIndex(minOrderIndex - 1);
			stickerBean.setNew(bean.isNew());
			stickerBean.setType(Constant.DOWNLOAD);
			stickerBean.setZipPath(bean.getZipPath());
			stickerBean.setPackageName(bean.getPackageName());
			stickerBean.setResType(ResourceType.NORMAL_STICKER);
			stickerBean.setVipResource(false);
		}else if(warpData instanceof DbArStickerBean){

			DbArStickerBean arStickerBean = (DbArStickerBean) warpData;
            arStickerBean.setDownloadUrl(bean.getDownloadFileUrl());
            
            if(bean.isLock()){
            	arStickerBean.setWatchVideoTime(System.currentTimeMillis() +  CameraUtil.EFFECTIVE_TIME + "");
            }
            arStickerBean.setLockStatus(bean.isLock());
            arStickerBean.setNeedPay(bean.isNeedPay());
            arStickerBean.setName(bean.getName());
            int arStickMinOrderIndex = ResourceDatabase.getDatabase(CameraApp.getApplication()).getArStickerDao().minOrder();
            arStickerBean.setOrderIndex(arStickMinOrderIndex - 1);
            arStickerBean.setNew(bean.isNew());
            arStickerBean.setStoreType(bean.getStoreType());
			arStickerBean.setType(Constant.DOWNLOAD);
			try {
				// The unzip target is the AR sticker unzip directory plus the package name; the
				// files are then looked for one level deeper, in a folder again named after the
				// package.
				String outPasterPath = InnerResourceUtils.AR_STICKER_UNZIP_DIR_PATH + bean.getPackageName();
				boolean isSuccess;
				String zipPath = bean.getZipPath();
				// A path ending in bundle is renamed on disk to end in zip, so the unzip step
				// receives a .zip file, and the store bean is updated to the new path;
				// String.replace swaps every occurrence of bundle in the path, not only the
				// suffix.
				if (zipPath.endsWith("bundle")) {
					File file = new File(zipPath);
					zipPath = zipPath.replace("bundle", "zip");
					file.renameTo(new File(zipPath));
					bean.setZipPath(zipPath);
				}
			    isSuccess = FileUtil.unzipFolder(bean.getZipPath(), outPasterPath);
                if (isSuccess) {
					File stickerFile = new File(outPasterPath + File.separator + bean.getPackageName());

					// listFiles gives null when the folder is missing or unreadable; in that case
					// no paths are set, but the bean is still marked downloaded.
					File[] files = stickerFile.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							String absolutePath = files[i].getAbsolutePath();
							// A .bundle file sets the bundle path; a .png or .jpg sets the
							// background icon when its path contains background, and the plain
							// icon otherwise; when several files match, the last one listed wins.
							if (absolutePath.endsWith(".bundle")) {
								arStickerBean.setBundlePath(files[i].getAbsolutePath());
							} else if ((absolutePath.endsWith(".png") || absolutePath.endsWith(".jpg")) && !absolutePath.contains("background")) {
								arStickerBean.setIconPath(files[i].getAbsolutePath());
							} else if ((absolutePath.endsWith(".png") || absolutePath.endsWith(".jpg")) && absolutePath.contains("background")) {
								arStickerBean.setIconBackgroundPath(files[i].getAbsolutePath());
							}
						}
					}
					arStickerBean.setDownload(true);
				} else {
					arStickerBean.setDownload(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				arStickerBean.setDownload(false);
			}
			arStickerBean.setPackageName(bean.getPackageName());
			arStickerBean.setResType(ResourceType.AR_STICKER);
			arStickerBean.setVipResource(false);
		}else if(warpData instanceof DbFilterBean ){
			DbFilterBean filterBean = (DbFilterBean) warpData;
			if(bean.isLock()){
				filterBean.setWatchVideoTime(System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME + "");
            }

			filterBean.setDownload(true);
			filterBean.setDownloadUrl(bean.getDownloadFileUrl());
			filterBean.setLock(bean.isLock());
			filterBean.setName(bean.getName());
			filterBean.setNeedPay(bean.isNeedPay());
			int filterMinOrder = ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao().getMinOrder();
			// Same ordering rule as stickers, read from the filter table's minimum.
			filterBean.setOrder_index(filterMinOrder -1);
			filterBean.setNew(bean.isNew());
			filterBean.setType(Constant.DOWNLOAD);
			filterBean.setZipPath(bean.getZipPath());
			filterBean.setPackageName(bean.getPackageName());
			filterBean.setResType(ResourceType.FILTER);
			
		}
		
		return warpData;
	}

	/**
	 * Matches fetched categories against stored ones by server id plus resource type; unmatched
	 * ones are appended after the current highest order index, one at a time, so with a maximum of
	 * 7 two new entries get 8 and 9.
	 */
	public static void insertStoreTypeBean(List<StoreTypeBean> typeBeans) {
		ResourceDatabase database = ResourceDatabase.getDatabase(CameraApp.getApplication());
		StoreTypeDao storeTypeDao = database.getStoreTypeDao();
		int mixOrder = storeTypeDao.maxOrder();
		for(StoreTypeBean typeBean: typeBeans){
			List<StoreTypeBean> curTypeBeans = storeTypeDao.getStoreType(typeBean.getServerId(),typeBean.getResType());
			if (curTypeBeans != null && !curTypeBeans.isEmpty()) {
				// Only the first matching row is considered when several share the same server id
				// and type.
				StoreTypeBean curTypebean = curTypeBeans.get(0);
				if (TextUtils.isEmpty(curTypebean.getLogoUrl())) {
					continue;
				}
				curTypebean.setLogoUrl(typeBean.getLogoUrl());
				curTypebean.setName(typeBean.getName());
				storeTypeDao.update(curTypebean);
			} else {
				mixOrder += 1;
				typeBean.setOrderIndex(mixOrder);
				storeTypeDao.insert(typeBean);
			}
		}
	}
}
