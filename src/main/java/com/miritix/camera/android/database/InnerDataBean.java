/*
 * Pairs a package name with a zip file path, both set through the constructor and changeable
 * through setters.
 */
package com.miritix.camera.android.database;

public class InnerDataBean {

    /**
     * pkgName : com.miritix.camera.android
     * zipPath : /sdcard/bb/a.zip
     */

    private String pkgName;
    private String zipPath;

    public InnerDataBean(String pkgName, String zipPath) {
        this.pkgName = pkgName;
        this.zipPath = zipPath;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }
}
