/*
 * Unzip result for one built-in template, adding the typeface base path that TextInnerUtil copies
 * onto the matching DbTextBean along with the zip path.
 */
package com.miritix.camera.android.database.text;

import com.miritix.camera.android.database.InnerDataBean;

public class InnerTempletBean extends InnerDataBean {

    private String mTypefaceBasePath; //字体基本路径


    public InnerTempletBean(final String aPkgName, final String aZipPath) {
        super(aPkgName, aZipPath);
    }

    public String getTypefaceBasePath() {
        return mTypefaceBasePath;
    }

    public void setTypefaceBasePath(final String aTypefaceBasePath) {
        this.mTypefaceBasePath = aTypefaceBasePath;
    }
}
