/*
 * Receives the store item chosen after an asynchronous recommendation request finishes; null means
 * nothing usable was found.
 */
package com.miritix.camera.android.recommend.util;

import com.miritix.camera.android.database.store.DbStoreBean;

/**
 * @title：    回调接口
 * @describe：  由于http请求为异步双线程请求，最终获得的结果需要传递出来
 */
public interface IRecommendStoreRequestListner {

	public void callBack(DbStoreBean dbStoreBean);
}
