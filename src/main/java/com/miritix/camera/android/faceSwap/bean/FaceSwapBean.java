/*
 * Holds one face swap template: a preview drawable id, background and cover resource ids, a
 * display name, and two float arrays for the cover. The fields have package access and can be
 * changed through setters after the bean is built. The five-argument constructor leaves the
 * preview id at -1. Values are stored as given, with no checks.
 */
package com.miritix.camera.android.faceSwap.bean;

public class FaceSwapBean {
    int faceModuleBgResourceId;//背景图片
    int faceModuleBgCoverResourceId;//前景图片
    String faceModuleBgName;
    /**
     * The two arrays are kept by reference, so changes a caller makes to an array it got from a
     * getter also change the bean.
     */
    float[] faceModuleBgIndexMask;//前景人脸九宫格
    float[] faceModuleBgCoverLocation;//前景地址位置
    /**
     * Used by the list adapter as the Glide image source for each row.
     */
    int faceModulePreviewResourceId;

    public float[] getFaceModuleBgCoverLocation() {
        return faceModuleBgCoverLocation;
    }

    public void setFaceModuleBgCoverLocation(float[] faceModuleBgCoverLocation) {
        this.faceModuleBgCoverLocation = faceModuleBgCoverLocation;
    }

    public int getFaceModulePreviewResourceId() {
        return faceModulePreviewResourceId;
    }

    public void setFaceModulePreviewResourceId(int faceModulePreviewResourceId) {
        this.faceModulePreviewResourceId = faceModulePreviewResourceId;
    }

    public int getFaceModuleBgResourceId() {
        return faceModuleBgResourceId;
    }

    public void setFaceModuleBgResourceId(int faceModuleBgResourceId) {
        this.faceModuleBgResourceId = faceModuleBgResourceId;
    }

    public int getFaceModuleBgCoverResourceId() {
        return faceModuleBgCoverResourceId;
    }

    public void setFaceModuleBgCoverResourceId(int faceModuleBgCoverResourceId) {
        this.faceModuleBgCoverResourceId = faceModuleBgCoverResourceId;
    }

    public String getFaceModuleBgName() {
        return faceModuleBgName;
    }

    public void setFaceModuleBgName(String faceModuleBgName) {
        this.faceModuleBgName = faceModuleBgName;
    }

    public float[] getFaceModuleBgIndexMask() {
        return faceModuleBgIndexMask;
    }

    public void setFaceModuleBgIndexMask(float[] faceModuleBgIndexMask) {
        this.faceModuleBgIndexMask = faceModuleBgIndexMask;
    }

    /**
     * The preview id comes first here, which differs from the order the fields are declared in.
     */
    public FaceSwapBean(int faceModulePreviewResourceId,int faceModuleBgResourceId, int faceModuleBgCoverResourceId, String faceModuleBgName, float[] faceModuleBgIndexMask, float[] faceModuleBgCoverLocation) {
        this.faceModuleBgResourceId = faceModuleBgResourceId;
        this.faceModuleBgCoverResourceId = faceModuleBgCoverResourceId;
        this.faceModuleBgName = faceModuleBgName;
        this.faceModuleBgIndexMask = faceModuleBgIndexMask;
        this.faceModuleBgCoverLocation = faceModuleBgCoverLocation;
        this.faceModulePreviewResourceId = faceModulePreviewResourceId;
    }

    /**
     * Passes -1 as the preview id, for templates that have no separate preview image.
     */
    public FaceSwapBean(int faceModuleBgResourceId, int faceModuleBgCoverResourceId, String faceModuleBgName, float[] faceModuleBgIndexMask, float[] faceModuleBgCoverLocation) {
        this(-1, faceModuleBgResourceId, faceModuleBgCoverResourceId, faceModuleBgName, faceModuleBgIndexMask, faceModuleBgCoverLocation);
    }

}
