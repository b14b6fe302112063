/*
 * Carries the promoted app's package name, display name, icon URI, a style control number and its
 * title and description.
 */
package com.bravavik.android.view.bean;

/**
 * The app a landing page promotes.
 */
public class FoxPackageBaen {
    private String packageName;
    private String applicationName;
    /**
     * Icon URI, title and description have only getters, so they keep whatever value the object
     * was built or parsed with; the other fields can also be set.
     */
    private String appIconUri;
    private int styleControl;
    private String title;
    private String desc;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getAppIconUri() {
        return appIconUri;
    }

    public int getStyleControl() {
        return styleControl;
    }

    public void setStyleControl(int styleControl) {
        this.styleControl = styleControl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
