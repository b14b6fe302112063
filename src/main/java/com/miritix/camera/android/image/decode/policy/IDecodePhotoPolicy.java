package com.miritix.camera.android.image.decode.policy;

public interface IDecodePhotoPolicy {

    /**
     * 获取加载图片时缩放比例的接口
     *
     * @param imageWidth  待装载的图片宽度
     * @param imageHeight 待装载的图片高度
     * @return sampleSize
     */

    float decodePhotoScale(int imageWidth, int imageHeight);
}
