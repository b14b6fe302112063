/*
 * Data for one mosaic choice: a name, its MosaicType, a list icon and a brush icon, with an
 * optional url. Fields are plain get/set pairs with no checks.
 */
package com.miritix.camera.android.edit.mosaic.bean;

public class MosaicBean {

    private String mosaicName;
    private MosaicType type;
    /**
     * Not set by the constructor, so it stays null until setUrl is called.
     */
    private String url;
    /**
     * Drawable id for the list icon; MosaicAdapter skips setting the image when it is 0.
     */
    private int defaultIcon;

    private int brushIcon;

    public MosaicBean(String mosaicName, MosaicType type, int defaultIcon, int brushIcon) {
        this.mosaicName = mosaicName;
        this.type = type;
        this.defaultIcon = defaultIcon;
        this.brushIcon = brushIcon;
    }

    public int getBrushIcon() {
        return brushIcon;
    }

    public void setBrushIcon(int brushIcon) {
        this.brushIcon = brushIcon;
    }

    public String getMosaicName() {
        return mosaicName;
    }

    public void setMosaicName(String mosaicName) {
        this.mosaicName = mosaicName;
    }

    public MosaicType getType() {
        return type;
    }

    public void setType(MosaicType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(int defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    @Override
    public String toString() {
        // String concatenation prints a null url inside the quotes, giving url='null'.
        return "MosaicBean{" +
                "mosaicName='" + mosaicName + '\'' +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", defaultIcon=" + defaultIcon +
                ", brushIcon=" + brushIcon +
                '}';
    }
}
