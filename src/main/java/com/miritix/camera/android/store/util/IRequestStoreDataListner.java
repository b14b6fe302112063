/*
 * Callback contract that delivers a StoreBeanWrapper to its implementer.
 */
package com.miritix.camera.android.store.util;

import com.miritix.camera.android.database.store.StoreBeanWrapper;

public interface IRequestStoreDataListner {
	
	public void callBack(StoreBeanWrapper stoBeanWrapper);

}
