package com.bravavik.android.nativead;

/**
 * 广告回调
 */
public interface AdCallBack {
    /**
     * 广告请求成功
     */
    void onReceiveAd();

    /**
     * 广告请求失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onFailedToReceiveAd(int errorCode, String errorMsg);

    /**
     * 落地页被打开
     */
    void onActivityShow();

    /**
     * 落地页被关闭
     */
    void onActivityClose();

    /**
     * 奖品被打开
     */
    void onPrizeShow();

    /**
     * 奖品被关闭
     */
    void onPrizeClose();

    /**
     * 激励视频被打开
     */
    void onRewardShow();

    /**
     * 激励视频被关闭
     */
    void onRewardClose();
}
