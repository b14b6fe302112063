package com.bravavik.android.base.data;

import java.io.Serializable;

/**
 * The app a landing page offers for download, handed to the download dialog.
 */
public class FoxBaseNewDownloadBean implements Serializable {
    private String url;
    private String packageName;
    private String applicationName;
    private String appIconUri;
    private String tuiaId;
    private int styleControl;
    private String slotId;
    private String title;
    private String desc;
    private FoxBaseSdkDsmLogRspBean sdkDsmLogRspBean = new FoxBaseSdkDsmLogRspBean();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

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

    public void setAppIconUri(String appIconUri) {
        this.appIconUri = appIconUri;
    }

    public String getTuiaId() {
        return tuiaId;
    }

    public void setTuiaId(String tuiaId) {
        this.tuiaId = tuiaId;
    }

    public int getStyleControl() {
        return styleControl;
    }

    public void setStyleControl(int styleControl) {
        this.styleControl = styleControl;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public FoxBaseSdkDsmLogRspBean getSdkDsmLogRspBean() {
        return sdkDsmLogRspBean;
    }
}
