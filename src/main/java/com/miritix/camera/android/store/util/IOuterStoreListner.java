/*
 * Listener contract with two click callbacks, each receiving the clicked store bean.
 */
package com.miritix.camera.android.store.util;

import com.miritix.camera.android.database.store.DbStoreBean;

public interface IOuterStoreListner {
	
	public void clickEnter(DbStoreBean bean);
	
	public void clickApply(DbStoreBean bean);
}
