/*
 * Shows a placeholder for a store sticker that is not yet on the device: its name, its logo, a
 * paid or locked badge, and a button whose label and clickability reflect download state. A click
 * routes by state to the ad dialog, the subscription screen or a direct download. Progress updates
 * reach the widgets through one listener registered with the shared DownloadManager.
 * setStorePagerWrapper must run before any click, because it stores the wrapper and sets the
 * record that the click handler reads from the button's tag. destroy unregisters the listener.
 */
package com.miritix.camera.android.edit.sticker.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miritix.camera.android.R;
import com.miritix.camera.android.ad.util.IOuterListner;
import com.miritix.camera.android.ad.view.ResourceLockAdDialog;
import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.download.DownloadManager;
import com.miritix.camera.android.download.IDownloadListener;
import com.miritix.camera.android.download.NormalDowloadListener;
import com.miritix.camera.android.edit.source.sticker.StorePagerWrapper;
import com.miritix.camera.android.edit.sticker.util.IDestroy;
import com.miritix.camera.android.store.StoreResourceMannagerUtil;
import com.miritix.camera.android.subscribe.ui.SubscribeActivity;
import com.miritix.camera.android.util.CameraUtil;
import com.miritix.camera.android.vip.util.VipHelper;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;

public class StickerUndownloadView extends FrameLayout implements IDestroy{

    private LinearLayout     mDownloadStickerView;  /**贴纸需要下载的界面*/
    private TextView         mStickerDownload;      /**下载按钮*/
    private ProgressBar      mStickerDownloadProgress;  /**下载进度*/
    private View	         mStickerDownloadBg; 		/** 下载背景*/
    private ImageView        mStickerLogo; 				/**需要下载的贴纸logo*/
    private ImageView        mStickerMask; 				/**需要下载的贴纸mask图标*/
    private TextView         mStickerName;				/**下载的贴纸的名字*/
    private ImageView        mVideoMask;                /**观看视频图标*/

    /**
     * Source of the displayed record and its install, lock and watch-time state. It stays null
     * until setStorePagerWrapper, and both the click handler and showUnDownloadStickers
     * dereference it.
     */
    private StorePagerWrapper mStorePagerWrapper;
    /**
     * Created once in init, so the same instance is removed and re-added on rebinding and removed
     * again in destroy.
     */
    private IDownloadListener mDownloadListener;
    /**
     * Built lazily on the first click that needs it and reused for later clicks.
     */
    private ResourceLockAdDialog mResourceLockAdDialog;

    public StickerUndownloadView(Context context) {
        super(context);
        init();
    }

    public StickerUndownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerUndownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflating with attachToRoot true puts the layout's children under this view, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.sticker_undownload_layout, this, true);
        mDownloadStickerView = (LinearLayout) findViewById(R.id.download_sticker_layout);
        // An empty listener still makes the panel clickable, so taps on it are consumed instead of
        // reaching views underneath.
        mDownloadStickerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mStickerDownload = (TextView) findViewById(R.id.download_sticker);
        mStickerDownloadProgress = (ProgressBar)findViewById(R.id.download_progress);
        mStickerDownloadBg = findViewById(R.id.download_sticker_bg);

        mStickerLogo = (ImageView)findViewById(R.id.sticker_logo);
        mStickerMask = (ImageView)findViewById(R.id.sticker_mask);
        mStickerName = (TextView)findViewById(R.id.sticker_name);
        mVideoMask = (ImageView)findViewById(R.id.video_mask);
        mStickerDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the record set by showUnDownloadStickers, so a wrapper must be bound
                // before the button can be clicked.
                final DbStoreBean storeBean = (DbStoreBean)view.getTag();
                // After the ad dialog opens, the handler returns. The SVIP, pay and
                // lock checks below do not run for the same click.
                if (mStorePagerWrapper.isInstall()){
	                if(mResourceLockAdDialog == null){
		                mResourceLockAdDialog = new ResourceLockAdDialog(getContext());
	                }
	                mResourceLockAdDialog.show(getContext(), storeBean, new IOuterListner() {
		                @Override
		                public void adLoadedCallback(boolean startDownload) {
			                // Here a true ad result records the new watch time in memory and in
			                // the database and broadcasts it. This branch itself starts no
			                // download.
			                if (startDownload) {
				                mVideoMask.setVisibility(GONE);
				                // The stored value is the current time plus
				                // CameraUtil.EFFECTIVE_TIME, kept as a string.
				                storeBean.setWatchVideoTime(System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME+"");
				                ResourceDatabase.getDatabase(CameraApp.getApplication()).getStickerDao().updateWatchVideoTime(System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME+"", storeBean.getPackageName());
				                StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(CameraApp.getApplication(), storeBean.getPackageName());
			                }
		                }
	                });
	                return;
                }
                /** 如果用户是SVIP，那么可以直接下载*/
                if (VipHelper.isSVip()){
	                startDownload(storeBean);
                } else {
                    // Payment is checked before lock, so a record that is both paid and locked
                    // goes to subscription, not to the ad.
                    if(storeBean.isNeedPay()){
                        /** 跳转到订阅界面*/
                        SubscribeActivity.startActivity(getContext(), 13);
                    } else if(storeBean.isLock()){
                        if(mResourceLockAdDialog == null){
                            mResourceLockAdDialog = new ResourceLockAdDialog(getContext());
                        }
                        mResourceLockAdDialog.show(getContext(), storeBean, new IOuterListner() {
	                        @Override
	                        public void adLoadedCallback(boolean startDownload) {
		                        // Only a true result clears the video badge, stamps the watch time
		                        // and starts the download; false leaves the view unchanged.
		                        if (startDownload) {
			                        mVideoMask.setVisibility(GONE);
			                        storeBean.setWatchVideoTime(System.currentTimeMillis()+CameraUtil.EFFECTIVE_TIME+"");
			                        startDownload(storeBean);
			                        StoreResourceMannagerUtil.sendWatchVideoFinishBrocast(CameraApp.getApplication(), storeBean.getPackageName());
		                        }
	                        }
                        });
                    } else {
                        startDownload(storeBean);
                    }
                    // Logged on every non-SVIP click that gets past the install check, including
                    // the subscription branch that does not download.
                    TcAgents.setEvent(CameraApp.getApplication(), "EditStickerDownloadCli", storeBean.getPackageName());
                }
            }
        });
        mDownloadListener = createDownloadListener();
    }

	/**
	 * Switches the widgets to the in-progress look before asking DownloadManager to start.
	 * Disabling the button keeps a second tap from starting another download. Progress updates
	 * then come through mDownloadListener, registered in setStorePagerWrapper, since no listener
	 * is passed here.
	 */
	private void startDownload(DbStoreBean storeBean) {
		mStickerDownloadBg.setBackgroundResource(R.drawable.sticker_download_bg_unselected);
		mStickerDownloadProgress.setVisibility(VISIBLE);
		mStickerDownloadProgress.setProgress(0);
		mStickerDownload.setClickable(false);
		mStickerDownload.setText(getResources().getString(R.string.edit_download_progress, 0));
		DownloadManager.getInstance().startDownload(storeBean, null);
	}

	private IDownloadListener createDownloadListener(){
        // The context is cast to Activity, so this view must be created with an Activity context.
        return new NormalDowloadListener((Activity)getContext()){
            @Override
            public void progress(BaseDownloadTask task, int progress) {
                mStickerDownload.setText(String.valueOf(progress));
                mStickerDownload.setText(getResources().getString(R.string.edit_download_progress, progress));
                mStickerDownloadProgress.setProgress(progress);
            }

            @Override
            public void completed(BaseDownloadTask task) {
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // On failure the button returns to its idle download state and becomes clickable
                // again, so the download can be retried.
                mStickerDownload.setText(R.string.edit_download);
                mStickerDownload.setClickable(true);
                mStickerDownloadProgress.setVisibility(GONE);
                mStickerDownloadBg.setBackgroundResource(R.drawable.sticker_download_bg);
            }
        };
    }

    public void setStorePagerWrapper(StorePagerWrapper storePagerWrapper) {
        // The wrapper is stored before showUnDownloadStickers runs, because that method reads the
        // wrapper's lock and watch-time state.
        mStorePagerWrapper = storePagerWrapper;
        showUnDownloadStickers(mStorePagerWrapper.getStickerBean());
        DbStoreBean storeBean = mStorePagerWrapper.getStickerBean();
        // Removing before adding keeps a single registration when the view is rebound to another
        // sticker. The new registration is keyed by the resource type, download URL and package
        // name of the current record.
        DownloadManager.getInstance().removeDownloadListener(mDownloadListener);
        DownloadManager.getInstance().addDownloadListener(storeBean.getResType(), storeBean.getDownloadFileUrl(), storeBean.getPackageName(),
                mDownloadListener);
    }

    /**
     * Chooses one of three button states. A download already running shows its current progress
     * and stays disabled. Otherwise, for a non-SVIP user on a locked record where
     * CameraUtil.isSurpassEffectiveTime returns true for the watch time, the button shows the free
     * label with the video badge. Every other case gets the plain download label.
     */
    private void showUnDownloadStickers(DbStoreBean stickerBean){
        mStickerDownload.setTag(stickerBean);
        mDownloadStickerView.setVisibility(VISIBLE);
        // Reset first, because a reused view may still show the badge from a previous record; only
        // the locked branch below turns it back on.
        mVideoMask.setVisibility(GONE);
        if(DownloadManager.getInstance().isStartDownload(stickerBean.getResType(), stickerBean.getDownloadFileUrl(), stickerBean.getPackageName())){
            int progress = DownloadManager.getInstance().getDownloadProgress(stickerBean.getResType(), stickerBean.getDownloadFileUrl(), stickerBean.getPackageName());
            mStickerDownloadBg.setBackgroundResource(R.drawable.sticker_download_bg_unselected);
            mStickerDownload.setText(getResources().getString(R.string.edit_download_progress, progress));
            mStickerDownload.setClickable(false);

            mStickerDownloadProgress.setProgress(progress);
            mStickerDownloadProgress.setVisibility(VISIBLE);
        }
        else if(!VipHelper.isSVip() && mStorePagerWrapper.isLock() && CameraUtil.isSurpassEffectiveTime(mStorePagerWrapper.getWatchVideoTime())){
            mStickerDownloadBg.setBackgroundResource(R.drawable.sticker_download_bg);
            mStickerDownload.setText(R.string.store_free);
            mStickerDownload.setClickable(true);
            mVideoMask.setVisibility(VISIBLE);
            mStickerDownloadProgress.setVisibility(GONE);
        } else{
            mStickerDownloadBg.setBackgroundResource(R.drawable.sticker_download_bg);
            mStickerDownload.setText(R.string.edit_download);
            mStickerDownload.setClickable(true);
            mStickerDownloadProgress.setVisibility(GONE);
        }
        mStickerName.setText(stickerBean.getName());
        // The badge mirrors the click routing: hidden for SVIP, otherwise the paid icon takes
        // precedence over the locked icon.
        if (VipHelper.isSVip()){
            mStickerMask.setVisibility(GONE);
        }else{
            if(stickerBean.isNeedPay()){
                mStickerMask.setVisibility(VISIBLE);
                mStickerMask.setImageResource(R.mipmap.vip_10);
            }else if(stickerBean.isLock()){
                mStickerMask.setVisibility(VISIBLE);
                mStickerMask.setImageResource(R.mipmap.pro_10);
            }else {
                mStickerMask.setVisibility(GONE);
            }
        }
        // Glide ties the image load to this view's context.
        Glide.with(getContext()).load(stickerBean.getOriginUrl()).into(mStickerLogo);
    }

    @Override
    public void destroy() {
        // Unregistering stops DownloadManager from updating this view's widgets after it is torn
        // down.
        DownloadManager.getInstance().removeDownloadListener(mDownloadListener);
    }
}
