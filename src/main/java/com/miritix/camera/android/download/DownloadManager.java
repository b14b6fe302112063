/*
 * Starts and tracks resource downloads through the FileDownloader library and records finished
 * ones in the app database. Each download is keyed by an id derived from its url and a local path,
 * and the path is built from the resource type and package name. The same id indexes both the
 * cached task map and the list of IDownloadListener callbacks. startDownload creates or restarts a
 * task and registers a listener, and the task's FileDownloadListener then passes progress,
 * completion and error on to every listener registered under that id. On completion, the bean
 * stored as the task tag decides what is written to the database and whether a finish broadcast is
 * sent.
 */
package com.miritix.camera.android.download;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.miritix.camera.android.analytics.TcAgents;
import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.arsticker.DbArStickerBean;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.livefilter.DbLiveFilterBean;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.database.store.DbStoreBean;
import com.miritix.camera.android.database.text.DbTextBean;
import com.miritix.camera.android.database.text.DbTypefaceBean;
import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.store.StoreResourceMannagerUtil;
import com.miritix.camera.android.store.util.ParseStoreBeanFactory;
import com.miritix.camera.android.store.util.StoreConstant;
import com.miritix.camera.android.util.AsyncTask;
import com.miritix.camera.android.util.CameraUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 资源下载管理类
 */
public class DownloadManager {
    /**
     * Lazily created single instance; every caller shares the task and listener maps below.
     */
    private static DownloadManager sInstance;

    /**
     * Tasks created here, keyed by the id returned from start(). They are kept after a download
     * ends, so a later call can reuse the task or read its byte counts.
     */
    private SparseArray<BaseDownloadTask> mDownloadMap;
    /**
     * Callbacks per download id. The key is the same id FileDownloader reports through
     * task.getId(), so callbacks fire only for the matching task.
     */
    private SparseArray<List<IDownloadListener>> mDownloadListeners;

    private DownloadManager() {
        mDownloadMap = new SparseArray<>();
        mDownloadListeners = new SparseArray<>();
    }

    public static DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Each typed overload pulls type, url and package name from its bean and passes the bean along
     * as the task tag, which completed() later inspects to decide the database update.
     */
    public int startDownload(DbLiveFilterBean liveFilterBean, IDownloadListener downloadListener) {
        return startDownload(liveFilterBean, liveFilterBean.getResType(), liveFilterBean.getDownloadUrl(), liveFilterBean.getPackageName(), downloadListener);
    }

    public int startDownload(DbTypefaceBean dbTypefaceBean, IDownloadListener downloadListener) {
        return startDownload(dbTypefaceBean, dbTypefaceBean.getResType(), dbTypefaceBean.getDownloadUrl(), dbTypefaceBean.getPackageName(), downloadListener);
    }

    public int startDownload(DbTextBean dbTextBean, IDownloadListener downloadListener) {
        return startDownload(dbTextBean, dbTextBean.getResType(), dbTextBean.getDownloadUrl(), dbTextBean.getPackageName(), downloadListener);
    }

    /**
     * Store beans carry no stored type, so it is looked up from the package name. A click event is
     * logged for AR stickers, normal stickers and filters before the download starts; other types
     * start without an event.
     */
    public int startDownload(DbStoreBean dbStoreBean, IDownloadListener downloadListener) {
        ResourceType type = StoreConstant.getResourceType(dbStoreBean.getPackageName());

        if (type == ResourceType.AR_STICKER) {
            TcAgents.setEvent(CameraApp.getApplication(), "ARStickerDownloadCli", dbStoreBean.getPackageName());
        } else if (type == ResourceType.NORMAL_STICKER) {
            TcAgents.setEvent(CameraApp.getApplication(), "StickerDownloadCli", dbStoreBean.getPackageName());
        } else if (type == ResourceType.FILTER) {
            TcAgents.setEvent(CameraApp.getApplication(), "ShopFilterDownloadCli", dbStoreBean.getPackageName());
        }

        return startDownload(dbStoreBean, type, dbStoreBean.getDownloadFileUrl(), dbStoreBean.getPackageName(), downloadListener);
    }

    /**
     * Returns the id for url and path in all three cases: a new task was started, an old one
     * restarted, or only a listener added. Callers can match it against getTaskId().
     */
    public int startDownload(final Object object, final ResourceType resourceType, final String url, final String packageName, IDownloadListener downloadListener) {
        final String path = generateDownloadPath(resourceType, packageName);
        // The id depends only on url and path, so two calls for the same resource and type land on
        // the same entry. For example, AR_STICKER with package abc maps to the AR sticker folder
        // plus abc.bundle.
        final int id = FileDownloadUtils.generateId(url, path);

        if (mDownloadMap.get(id) == null) { //任务为null
            BaseDownloadTask task = FileDownloader.getImpl().create(url)
                    .setPath(path).setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            List<IDownloadListener> downloadListeners = mDownloadListeners.get(task.getId());
                            if (downloadListeners != null) {
                                for (IDownloadListener listener : downloadListeners) {
                                    // Percent is rounded from the byte ratio: 512 of 2048 bytes
                                    // gives 0.25 * 100 = 25.
                                    listener.progress(task, Math.round((soFarBytes * 1.0f / totalBytes) * 100f));
                                }
                            }
                        }

                        @Override
                        protected void completed(final BaseDownloadTask task) {
                            // The tag set in startDownload selects the branch. Filter, sticker, AR
                            // sticker and live filter beans are updated in place, while store
                            // beans are converted into a new row of the matching type.
                            Object tagObj = task.getTag();
                            if (tagObj instanceof DbFilterBean) {
                                DbFilterBean dbFilterBean = (DbFilterBean) tagObj;
                                // Locked items get an expiry of now plus
                                // CameraUtil.EFFECTIVE_TIME, stored as a string of milliseconds;
                                // the sticker branches below do the same.
                                if (dbFilterBean.isLock()) {
                                    //设置有效期
                                    dbFilterBean.setWatchVideoTime("" + (System.currentTimeMillis() +  CameraUtil.EFFECTIVE_TIME));
                                }
                                dbFilterBean.setZipPath(task.getPath());
                                dbFilterBean.setDownload(true);
                                ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao().update(dbFilterBean);

                                //发送通知
                                StoreResourceMannagerUtil.sendDownLoadFinishBrocast(CameraApp.getApplication(), dbFilterBean.getPackageName());
                            } else if (tagObj instanceof DbStickerBean) {
                                DbStickerBean dbStickerBean = (DbStickerBean) tagObj;
                                dbStickerBean.setDownload(true);
                                if (dbStickerBean.isLockStatus()) {
                                    //设置有效期
                                    dbStickerBean.setWatchVideoTime("" + (System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME));
                                }
                                dbStickerBean.setZipPath(task.getPath());
                                ResourceDatabase.getDatabase(CameraApp.getApplication()).getStickerDao().update(dbStickerBean);

                                //发送通知
                                StoreResourceMannagerUtil.sendDownLoadFinishBrocast(CameraApp.getApplication(), dbStickerBean.getPackageName());
                            } else if (tagObj instanceof DbArStickerBean) {
                                DbArStickerBean dbArStickerBean = (DbArStickerBean) tagObj;
                                dbArStickerBean.setDownload(true);
                                if (dbArStickerBean.isLockStatus()) {
                                    //设置有效期
                                    dbArStickerBean.setWatchVideoTime("" + (System.currentTimeMillis() + CameraUtil.EFFECTIVE_TIME));
                                }
                                // AR stickers record the downloaded .bundle file path instead of a
                                // zip path, and no finish broadcast is sent for them.
                                dbArStickerBean.setBundlePath(task.getPath());
                                ResourceDatabase.getDatabase(CameraApp.getApplication()).getArStickerDao().update(dbArStickerBean);

                            } else if (tagObj instanceof DbLiveFilterBean) {
                                DbLiveFilterBean dbLiveFilterBean = (DbLiveFilterBean) tagObj;
                                //下载成功后保存文件路径,并更新状态
                                dbLiveFilterBean.setZipPath(task.getPath());
                                dbLiveFilterBean.setDownload(true);
                                ResourceDatabase.getDatabase(CameraApp.getApplication()).getLiveFilterDao().update(dbLiveFilterBean);
                            } else if (tagObj instanceof DbStoreBean) {//store接口下载的资源
                                // The store bean is marked installed and given its zip path on the
                                // object itself; only the converted bean is inserted into the
                                // database.
                                DbStoreBean dbStoreBean = (DbStoreBean) tagObj;
                                dbStoreBean.setInstall(true);
                                dbStoreBean.setZipPath(task.getPath());

                                //store下载成功后，按资源类型转换并存入数据库
                                ResourceType type = StoreConstant.getResourceType(dbStoreBean.getPackageName());
                                // Only the AR sticker branch keeps the converted bean on the store
                                // bean and inserts its store type beans. A type other than these
                                // three is not written, though the broadcast below is still sent.
                                if (type == ResourceType.AR_STICKER) {
                                    //转换ar贴纸并存入数据库
                                    DbArStickerBean arStickerBean = ParseStoreBeanFactory.warp(dbStoreBean, new DbArStickerBean());
                                    ResourceDatabase.getDatabase(CameraApp.getApplication()).getArStickerDao().insert(arStickerBean);
                                    dbStoreBean.setLocalArStickerBean(arStickerBean); //本地状态的变化
                                    List<StoreTypeBean> storeTypeBeanList = dbStoreBean.getStoreTypeBeans();
                                    ParseStoreBeanFactory.insertStoreTypeBean(storeTypeBeanList);
                                    //统计下载
                                    TcAgents.setEvent(CameraApp.getApplication(), "ARStickerDownload", dbStoreBean.getPackageName());
                                } else if (type == ResourceType.NORMAL_STICKER) {
                                    //转换普通贴纸
                                    DbStickerBean stickerBean = ParseStoreBeanFactory.warp(dbStoreBean, new DbStickerBean());
                                    ResourceDatabase.getDatabase(CameraApp.getApplication()).getStickerDao().insert(stickerBean);

                                    TcAgents.setEvent(CameraApp.getApplication(), "StickerDownload", dbStoreBean.getPackageName());
                                } else if (type == ResourceType.FILTER) {
                                    //转换滤镜对象
                                    DbFilterBean filterBean = ParseStoreBeanFactory.warp(dbStoreBean, new DbFilterBean());
                                    ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao().insert(filterBean);

                                    TcAgents.setEvent(CameraApp.getApplication(), "ShopFilterDownload", dbStoreBean.getPackageName());
                                }

                                //发送通知
                                StoreResourceMannagerUtil.sendDownLoadFinishBrocast(CameraApp.getApplication(), dbStoreBean.getPackageName());
                            } else if (tagObj instanceof DbTypefaceBean) {
                                final DbTypefaceBean typefaceBean = (DbTypefaceBean) tagObj;
                                // Typeface and text archives are unzipped on a background thread.
                                // The bean is marked downloaded and saved only when unzipping
                                // returns a non-empty path, so a failed unzip leaves the row
                                // unchanged.
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        //下载成功后对文件进行解压
                                        String zipResult = InnerResourceUtils.unzipSingleTypeface(task.getPath());
                                        if (!TextUtils.isEmpty(zipResult)) { //解压成功
                                            typefaceBean.setDownload(true);
                                            typefaceBean.setTypefacePath(zipResult);
                                            ResourceDatabase.getDatabase(CameraApp.getApplication()).getTypefaceDao().update(typefaceBean);
                                        }
                                    }
                                });
                            } else if (tagObj instanceof DbTextBean) {
                                final DbTextBean textBean = (DbTextBean) tagObj;
                                //子线程解压
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        //下载成功后对文件进行解压
                                        String zipResult = InnerResourceUtils.unzipSingleTextTemplet(textBean, task.getPath());
                                        if (!TextUtils.isEmpty(zipResult)) { //解压成功
                                            textBean.setDownload(true);
                                            textBean.setZipPath(zipResult);
                                            ResourceDatabase.getDatabase(CameraApp.getApplication()).getTextDao().update(textBean);
                                        }
                                    }
                                });
                            }
                            // Listeners are told right after the branch above. For typefaces and
                            // text they may therefore run before the background unzip and database
                            // update finish.
                            List<IDownloadListener> downloadListeners = mDownloadListeners.get(task.getId());
                            if (downloadListeners != null) {
                                for (IDownloadListener listener : downloadListeners) {
                                    listener.completed(task);
                                }
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            List<IDownloadListener> downloadListeners = mDownloadListeners.get(task.getId());
                            if (downloadListeners != null) {
                                for (IDownloadListener listener : downloadListeners) {
                                    listener.error(task, e);
                                }
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }
                    });
            // A null object leaves the task untagged, so completed() skips every database branch
            // and only notifies listeners.
            if (object != null) {
                task.setTag(object);
            }
            // start() hands back the task's id, which becomes the map key.
            int taskId = task.start();

            mDownloadMap.put(taskId, task);
            // The listener is added after start so that addDownloadListener can read the task's
            // current status and replay it at once.
            if (downloadListener != null) {
                addDownloadListener(resourceType, url, packageName, downloadListener);
            }
        } else if (mDownloadMap.get(id).reuse()) { //任务不为null,任务是否可用
            // A reusable task is restarted in place. Its tag is replaced when a new object is
            // given, so completed() acts on the latest bean.
            mDownloadMap.get(id).start(); //任务可用直接通过该任务启动
            if (object != null) {
                mDownloadMap.get(id).setTag(object);
            }
            if (downloadListener != null) {
                addDownloadListener(resourceType, url, packageName, downloadListener);
            }
        } else if (downloadListener != null) { //任务正在运行,仅注册监听
            addDownloadListener(resourceType, url, packageName, downloadListener);
        }
        return id;
    }

    /**
     * True while FileDownloader lists the task as running, whatever its byte progress.
     */
    public boolean isStartDownload(ResourceType resourceType, String url, String path) {
        int id = FileDownloadUtils.generateId(url, generateDownloadPath(resourceType, path));
        BaseDownloadTask.IRunningTask runningTask = FileDownloadList.getImpl().get(id);
        return runningTask != null;
    }

    /**
     * Clears this id and path in FileDownloader, then drops the cached task and all its listeners,
     * so the next startDownload builds a fresh task.
     */
    public void removeDowloadTask(ResourceType resourceType, String url, String path) {
        int id = FileDownloadUtils.generateId(url, generateDownloadPath(resourceType, path));
        FileDownloader.getImpl().clear(id, generateDownloadPath(resourceType, path));
        mDownloadMap.remove(id);
        mDownloadListeners.remove(id);
    }

    /**
     * The status byte comes from FileDownloader for the url and generated path, so it is available
     * even with no cached task.
     */
    public byte getDownloadStatus(ResourceType resourceType, String url, String path) {
        return FileDownloader.getImpl().getStatus(url, generateDownloadPath(resourceType, path));
    }

    /**
     * 是否正在下载
     * @param url
     * @param packageName
     * @return
     */
    public boolean isDownloading(String url, String packageName) {
        // The type is derived from the package name the same way startDownload does for store
        // beans, so the generated path matches.
        ResourceType type = StoreConstant.getResourceType(packageName);
        byte status = getDownloadStatus(type, url, packageName);
        return FileDownloadStatus.progress == status;
    }

    public int getDownloadProgress(ResourceType resourceType, String url, String path) {
        int soFarBytes = getSmallFileSoFarBytes(resourceType, url, path);
        int totalBytes = getSmallFileTotalBytes(resourceType, url, path);
        // No bytes yet gives 0 without dividing, which also covers an unknown task. Otherwise, 300
        // of 1200 bytes gives 25.
        if (soFarBytes == 0) {
            return 0;
        }
        return Math.round((soFarBytes * 1.0f / totalBytes) * 100f);
    }

    /**
     * Prefers the running task FileDownloader holds, falls back to the task cached here, and gives
     * 0 when neither exists. getSmallFileTotalBytes uses the same lookup.
     */
    public int getSmallFileSoFarBytes(ResourceType resourceType, String url, String path) {
        int id = FileDownloadUtils.generateId(url, generateDownloadPath(resourceType, path)); //path为packageName
        BaseDownloadTask.IRunningTask runningTask = FileDownloadList.getImpl().get(id);
        BaseDownloadTask task;
        if (runningTask == null) { //任务为null,再从下载任务集合中获取
            task = mDownloadMap.get(id);
        } else {
            task = runningTask.getOrigin();
        }
        if (task == null) {
            return 0;
        }
        return task.getSmallFileSoFarBytes();
    }

    public int getSmallFileTotalBytes(ResourceType resourceType, String url, String path) {
        int id = FileDownloadUtils.generateId(url, generateDownloadPath(resourceType, path));
        BaseDownloadTask.IRunningTask runningTask = FileDownloadList.getImpl().get(id);
        BaseDownloadTask task;
        if (runningTask == null) {
            task = mDownloadMap.get(id);
        } else {
            task = runningTask.getOrigin();
        }
        if (task == null) {
            return 0;
        }
        return task.getSmallFileTotalBytes();
    }

    /**
     * AR stickers are saved as packageName.bundle and every other type as packageName.zip, under
     * the folder that InnerResourceUtils.sTypedSDCardPath maps the type to.
     */
    private String generateDownloadPath(ResourceType type, String packageName) {
        if (type == ResourceType.AR_STICKER) {
            return InnerResourceUtils.sTypedSDCardPath.get(type) +
                    packageName + ".bundle";
        } else {
            return InnerResourceUtils.sTypedSDCardPath.get(type) +
                    packageName + ".zip";
        }
    }

    /**
     * With isStore set, the .zip name is used even for AR stickers; otherwise it matches the
     * two-argument version.
     */
    private String generateDownloadPath(ResourceType type, String packageName, boolean isStore) {
        if (isStore) {
            return InnerResourceUtils.sTypedSDCardPath.get(type) +
                    packageName + ".zip";
        }
        if (type == ResourceType.AR_STICKER) {
            return InnerResourceUtils.sTypedSDCardPath.get(type) +
                    packageName + ".bundle";
        } else {
            return InnerResourceUtils.sTypedSDCardPath.get(type) +
                    packageName + ".zip";
        }
    }

    /**
     * Gives the same id startDownload returns for this type, url and package name, for use with
     * the listener and status methods.
     */
    public int getTaskId(ResourceType resourceType, String url, String path) {
        return FileDownloadUtils.generateId(url, generateDownloadPath(resourceType, path));
    }

    /**
     * Appends the listener to the id's list, creating the list on first use, then replays the
     * current status once as error, completed or rounded progress percent. Other statuses, such as
     * pending or paused, replay nothing.
     */
    public void addDownloadListener(ResourceType resourceType, String url, String path, IDownloadListener downloadListener) {
        int id = FileDownloadUtils.generateId(url, generateDownloadPath(resourceType, path));
        List<IDownloadListener> downloadListeners = mDownloadListeners.get(id);
        if (downloadListeners == null) {
            downloadListeners = new ArrayList<>();
            mDownloadListeners.put(id, downloadListeners);
        }
        downloadListeners.add(downloadListener);
        // The running task is preferred; otherwise the cached task is passed to the replayed
        // callback.
        BaseDownloadTask.IRunningTask runningTask = FileDownloadList.getImpl().get(id);
        BaseDownloadTask task;
        if (runningTask == null) {//当删除后在添加
            task = mDownloadMap.get(id);
        } else {
            task = runningTask.getOrigin();
        }
        byte status = FileDownloader.getImpl().getStatus(id, generateDownloadPath(resourceType, path));
        if (status == FileDownloadStatus.error) {
            downloadListener.error(task, null);
        } else if (status == FileDownloadStatus.completed) {
            downloadListener.completed(task);
        } else if (status == FileDownloadStatus.progress) {
            downloadListener.progress(task, Math.round((task.getSmallFileSoFarBytes() * 1.0f / task.getSmallFileTotalBytes()) * 100f));
        }
    }

    /**
     * Drops every listener registered for this id without touching the task.
     */
    public void removeDownloadListener(ResourceType resourceType, String url, String path) {
        int id = FileDownloadUtils.generateId(url, generateDownloadPath(resourceType, path));
        mDownloadListeners.remove(id);
    }

    /**
     * Removes one listener from this id's list by equals. Returns false when the id has no list or
     * the listener isn't in it.
     */
    public boolean removeDownloadListener(ResourceType resourceType, String url, String path, IDownloadListener downloadListener) {
        int id = FileDownloadUtils.generateId(url, generateDownloadPath(resourceType, path));

        List<IDownloadListener> downloadListeners = mDownloadListeners.get(id);
        if (downloadListeners != null) {
            return downloadListeners.remove(downloadListener);
        }
        return false;
    }

    /**
     * Removes every identity match of the listener from all ids. For [A, B, A] removing A: index 0
     * drops A, giving [B, A]; index 0 is now B, so the index moves to 1; A there is dropped,
     * leaving [B].
     */
    public boolean removeDownloadListener(IDownloadListener downloadListener) {
        int size = mDownloadListeners.size();
        List<IDownloadListener> downloadListeners;
        for (int index = 0; index < size; index++) {
            downloadListeners = mDownloadListeners.valueAt(index);
            int singleListenerSize = downloadListeners.size(); //当前集合的有效数目
            int singleListenerIndex = 0; //集合下标
            while (singleListenerIndex < singleListenerSize) {
                IDownloadListener listener = downloadListeners.get(singleListenerIndex);
                if (listener == downloadListener) {
                    //移除后下标不变，继续检查补位的元素
                    downloadListeners.remove(listener);
                    singleListenerSize--;
                    continue;
                }
                singleListenerIndex++;
            }
        }
        return true;
    }

    //移除Activity关联的下载监听回调
    public void removeDownloadListener(Activity activity) {
        int size = mDownloadListeners.size();
        List<IDownloadListener> downloadListeners;
        // Matches on the handle each listener reports. NormalDowloadListener sets it to the
        // activity's hashCode(), so all of that activity's listeners are removed across every id,
        // while emptied lists stay in the map.
        int hashCode = activity.hashCode();
        for (int index = 0; index < size; index++) {
            downloadListeners = mDownloadListeners.valueAt(index);
            int singleListenerSize = downloadListeners.size(); //当前集合的有效数目
            int singleListenerIndex = 0; //集合下标
            while (singleListenerIndex < singleListenerSize) {
                IDownloadListener listener = downloadListeners.get(singleListenerIndex);
                if (listener.listenerHandle() == hashCode) {
                    //移除后下标不变，继续检查补位的元素
                    downloadListeners.remove(listener);
                    singleListenerSize--;
                    continue;
                }
                singleListenerIndex++;
            }
        }
    }

    public void pauseDownload(Activity activity) {
    }
}
