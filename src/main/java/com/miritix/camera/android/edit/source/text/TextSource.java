/*
 * Wraps the resources of a text template package loaded from a folder path, along with its package
 * name and the string text_templet_logo read from it. The factory create builds an instance from a
 * DbTextBean and returns null when loading failed, so callers only get instances whose resources
 * loaded.
 */
package com.miritix.camera.android.edit.source.text;

import android.content.res.Resources;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.text.DbTextBean;
import com.miritix.camera.android.edit.source.ResourceUtils;

/****************************************
 * 功能说明: 编辑页面 资源管理 文字
****************************************/
public class TextSource {

    private Resources mResources;

    private String mPackageName;

    private String mTextTempletLogo;

    private boolean mInvalid;

    /**
     * packageName  包名
     * folderName   资源包路径
     */
    private TextSource(String packageName, String folderName) {
        mPackageName = packageName;

        try {
            mResources = ResourceUtils.getUnInstallApkResource(folderName);
            // getIdentifier returns 0 when the name is not found in the given package, and
            // getString(0) then throws, which sends control to the fallback below.
            int resID = mResources.getIdentifier("text_templet_logo", "string", packageName);
            mTextTempletLogo = mResources.getString(resID);
            mInvalid = false;
        } catch (Throwable e) {
            e.printStackTrace();
            mResources = CameraApp.getApplication().getResources();
            mTextTempletLogo = "";
            mInvalid = true;
        }
    }

    /*
    创建带字资源模板实体类
     */
    public static TextSource create(DbTextBean bean) {
        TextSource source = new TextSource(bean.getPackageName(), bean.getZipPath());
        // True here means loading failed, and the half-built instance is dropped.
        if (source.isInvalid()) {
            //资源不可用则返回空
            return null;
        }
        return source;
    }

    /*
    资源
     */
    public Resources getResources() {
        return mResources;
    }

    /*
    设置资源
     */
    public void setResources(Resources resources) {
        this.mResources = resources;
    }

     /*
      包名字符串
     */

    public String getPackageName() {
        return mPackageName;
    }

    /*
    设置包名
     */
    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    /*
    获取文字模板logo
     */
    public String getTextTempletLogo() {
        return mTextTempletLogo;
    }

    /*
    判断资源是否可用
     */
    public boolean isInvalid() {
        return mInvalid;
    }

}
