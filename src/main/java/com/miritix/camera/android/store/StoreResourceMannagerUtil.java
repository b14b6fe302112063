/*
 * Relays store resource events inside the app through LocalBroadcastManager. Static send methods
 * broadcast a download finish, a deletion, a watched video or a sort request, and each registered
 * IDownloadListener receives them through its own receiver. A static map from listener to receiver
 * makes registration idempotent and lets unregistration find the receiver to remove. Register and
 * unregister must therefore be called with the same listener object.
 */
package com.miritix.camera.android.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.HashMap;

public class StoreResourceMannagerUtil {

	public static final String ACTION_DOWNLOAD_FINISH = "action.download.finish";
	public static final String EXTRA_PACKAGE_NAME = "package_name";
	
	public static final String ACTION_DELETE_RESOURCE = "action.delete.resource";
	public static final String ACTION_SORT_RESOURCE = "action.sort.resource";
	public static final String EXTRA_RESOURCE_TYPE = "extra_resource_type";
	
	public static final String ACTION_WATCHVIDEO_FINISH = "action.watchvideo.finish";
	
    /**
     * Shared by all callers; an entry stays until unregisterDownOverBrocastReceiver is called with
     * the same listener, and that listener stays referenced until then.
     */
    public static HashMap<IDownloadListener,DownOverBrocastReceiver> mListenerMap=new HashMap<>();
    
	public static interface IDownloadListener {
        public void onDownloadOver(String packageName);
        public void onDeleteZIP(String packageName);
        public void watchVideo(String packageName);
        public void onSortResource(int resourceType);
	}
	/**
	 * 注册广播监听
	 */
	public  static void registerDownOverBrocastReceiver(Activity mActivity,IDownloadListener mListener) {
        try {
        	// A listener already in the map is not registered again, so repeated calls still
        	// deliver each broadcast to it only once.
        	DownOverBrocastReceiver mReceiver=mListenerMap.get(mListener);
        	if(mReceiver==null){
        		mReceiver=new DownOverBrocastReceiver(mListener);
        		mListenerMap.put(mListener, mReceiver);
        	    IntentFilter keepLiveFilter = new IntentFilter();
        	    keepLiveFilter.addAction(ACTION_DOWNLOAD_FINISH);
        	    keepLiveFilter.addAction(ACTION_DELETE_RESOURCE);
        	    keepLiveFilter.addAction(ACTION_SORT_RESOURCE);
        	    keepLiveFilter.addAction(ACTION_WATCHVIDEO_FINISH);
        	    // One filter covers all four actions, and onReceive tells them apart. Any
        	    // Throwable from the lookup or the registration is caught and ignored, so the
        	    // caller gets no error.
        	    LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, keepLiveFilter);
        	}
		} catch (Throwable e) {
		}
	}
	/**
	 * 反注册
	 */
	public  static void unRegisterDownOverBrocastReceiver(Activity mActivity,IDownloadListener mListener) {
        try {
        	// Removing the entry first means a second unregister call finds nothing and does
        	// nothing.
        	DownOverBrocastReceiver mReceiver=mListenerMap.remove(mListener);
        	if(mReceiver!=null){
        		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
        	}
		} catch (Throwable e) {
		}
	}
	
	public static void sendDownLoadFinishBrocast(Context mContext, String packageName) {
		Intent intent = new Intent();
		intent.setAction(ACTION_DOWNLOAD_FINISH);
		intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	public static void sendDeleteBrocast(Context mContext, String packageName) {
	    Intent intent = new Intent();
		intent.setAction(ACTION_DELETE_RESOURCE);
		intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	public static void sendSortBrocast(Context mContext, int resourceType) {
		Intent intent = new Intent();
		intent.setAction(ACTION_SORT_RESOURCE);
		// Carries an int type; receivers see -1 when the extra is missing.
		intent.putExtra(EXTRA_RESOURCE_TYPE, resourceType);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	public static void sendWatchVideoFinishBrocast(Context mContext, String packageName) {
		Intent intent = new Intent();
		intent.setAction(ACTION_WATCHVIDEO_FINISH);
		intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	private static class DownOverBrocastReceiver  extends BroadcastReceiver{

		IDownloadListener mListener;
		DownOverBrocastReceiver(IDownloadListener listener){
			mListener=listener;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// A null action matches none of the branches, since TextUtils.equals returns false
			// when comparing null with a non-null string, so such a broadcast is ignored.
			String action = intent.getAction();
			if (TextUtils.equals(action, StoreResourceMannagerUtil.ACTION_DOWNLOAD_FINISH)) {// 下载完成
				String mPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
				// The package name is null if the sender omitted the extra; it is passed on
				// unchanged.
				mListener.onDownloadOver(mPackageName);
			}else if(TextUtils.equals(action, StoreResourceMannagerUtil.ACTION_DELETE_RESOURCE)){
			    String mPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
                mListener.onDeleteZIP(mPackageName);
			}else if(TextUtils.equals(action, StoreResourceMannagerUtil.ACTION_SORT_RESOURCE)){
				int resourceType = intent.getIntExtra(EXTRA_RESOURCE_TYPE, -1);
                mListener.onSortResource(resourceType);
			}else if(TextUtils.equals(action, StoreResourceMannagerUtil.ACTION_WATCHVIDEO_FINISH)){
				String mPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
                mListener.watchVideo(mPackageName);
			}
		
		}
		
	}
}
