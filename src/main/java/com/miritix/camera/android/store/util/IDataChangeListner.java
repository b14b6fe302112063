/*
 * Callback contract reporting a package's download and lock state.
 */
package com.miritix.camera.android.store.util;

public interface IDataChangeListner {
	
	void StateChange(String pkgName, boolean isDownload, boolean isLock);

}
