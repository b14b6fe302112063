/*
 * Base activity that turns resource store events into overridable hooks. onCreate registers this
 * activity with VipHelper and registers a download broadcast receiver around mIDownloadListener,
 * and onDestroy removes both using the same objects. For download, delete and video-watch events,
 * the package-name prefix picks the resource kind: normal sticker, filter or AR sticker. That kind
 * decides which hook is called and which ResourceType value is passed to onUpdateResource. Every
 * hook here is empty, so subclasses override only the ones they need.
 */
package com.miritix.camera.android.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.store.StoreResourceMannagerUtil;
import com.miritix.camera.android.vip.util.SubSuccessListener;
import com.miritix.camera.android.vip.util.VipHelper;

/**
 * 实现安装资源回调
 */

public class ResourceInistallBaseActivity extends BaseActivity implements SubSuccessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VipHelper.addSubListener(this);
        // mIDownloadListener is a field initializer, so it is already set when onCreate runs, and
        // it is the same instance later unregistered in onDestroy.
        StoreResourceMannagerUtil.registerDownOverBrocastReceiver(this, mIDownloadListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VipHelper.removeSubListener(this);
        StoreResourceMannagerUtil.unRegisterDownOverBrocastReceiver(this, mIDownloadListener);
    }

    private StoreResourceMannagerUtil.IDownloadListener mIDownloadListener = new StoreResourceMannagerUtil.IDownloadListener() {


        @Override
        public void onDownloadOver(final String packageName) {
            // The work is posted with runOnUiThread, so subclass hooks run on the UI thread. Empty
            // or null package names are dropped, and names with no known prefix trigger nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(packageName)) {
                        // Stickers call the install hook before onUpdateResource, while filters
                        // and AR stickers call onUpdateResource first. Keep this order if hooks
                        // depend on each other.
                        if (packageName.startsWith("com.miritix.camera.android.sticker")) {// 普通贴图
                            onStickerInstalled(packageName);
                            onUpdateResource(ResourceType.NORMAL_STICKER.toInt());
                        } else if (packageName.startsWith("com.filter.plugins")) {// 滤镜
                            onUpdateResource(ResourceType.FILTER.toInt());
                            onFilterInstalled(packageName);
                        } else if (packageName.startsWith("com.miritix.camera.android.arsticker")) {// ar表情贴图
                            onUpdateResource(ResourceType.AR_STICKER.toInt());
                            onArStickerInstalled(packageName);
                        }
                    }
                }
            });

        }


        @Override
        public void onDeleteZIP(final String packageName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(packageName)) {
                        if (!TextUtils.isEmpty(packageName)) {
                            if (packageName.startsWith("com.miritix.camera.android.sticker")) {// 普通贴图
                                onStickerDelete(packageName);
                            } else if (packageName.startsWith("com.filter.plugins")) {// 滤镜
                                onFilterDelete(packageName);
                            } else if (packageName.startsWith("com.miritix.camera.android.arsticker")) {// ar表情贴图
                                onArStickerDelete(packageName);
                            }
                        }
                    }
                }
            });
        }



        @Override
        public void onSortResource(final int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A type of -1 is ignored; any other value goes straight to onUpdateResource
                    // unchanged.
                    if (type != -1) {
                        onUpdateResource(type);
                    }
                }
            });
        }

        @Override
        public void watchVideo(final String packageName) {
            // Unlike the other callbacks, this one is not posted with runOnUiThread, so the hooks
            // run on whichever thread calls watchVideo. Each kind runs its video hook, then
            // onUpdateResource.
            if (!TextUtils.isEmpty(packageName)) {
                if (!TextUtils.isEmpty(packageName)) {
                    if (packageName.startsWith("com.miritix.camera.android.sticker")) {// 普通贴图
                        stickerVideoWatch(packageName);
                        onUpdateResource(ResourceType.NORMAL_STICKER.toInt());
                    } else if (packageName.startsWith("com.filter.plugins")) {// 滤镜
                        filterVideoWatch(packageName);
                        onUpdateResource(ResourceType.FILTER.toInt());
                    } else if (packageName.startsWith("com.miritix.camera.android.arsticker")) {// ar表情贴图
                        arStickerVideoWatch(packageName);
                        onUpdateResource(ResourceType.AR_STICKER.toInt());
                    }
                }
            }
        }

    };

    public void onFilterInstalled(String packageName){//安装
    }
    public void onFilterDelete(String packageName){//删除
    }
    public void onArStickerInstalled(String packageName){//安装
    }
    public void onArStickerDelete(String packageName){//删除
    }
    public void onStickerInstalled(String packageName){//安装
    }
    public void onStickerDelete(String packageName){//删除
    }
    /**
     * Receives a ResourceType converted with toInt(), or the raw type passed to onSortResource.
     */
    public void onUpdateResource(int type){//更新资源
    }
    public void stickerVideoWatch(String packageName){//观看视频
    }
    public void filterVideoWatch(String packageName){//观看视频
    }
    public void arStickerVideoWatch(String packageName){//观看视频
    }

    @Override
    public void subSuccess() {
    }
}
