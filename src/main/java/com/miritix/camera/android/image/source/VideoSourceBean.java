/*
 * Represents one video from the device media store. It provides queries that build lists of
 * videos, a lookup of a single video from a URI, deletion of both the file and its media-store
 * row, and Parcelable support. The list queries read id, date taken, width, height and file path,
 * newest first. Each row becomes a bean whose URI is the external video content URI with the row
 * id appended. Deletion chooses its route from the URI scheme and from whether the path lies on an
 * external SD card.
 */
package com.miritix.camera.android.image.source;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritix.camera.android.image.util.ExtSdcardUtils;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.util.PhoneInfo;
import com.miritix.camera.android.util.UriUtil;

import java.io.File;
import java.util.ArrayList;

public class VideoSourceBean extends MediaSourceBean implements Parcelable {
    private static final long serialVersionUID = 456576575L;
    private static final String TAG = "VideoSourceBean";

    /**
     * Matches every video whose stored path starts with the folder plus a separator. Example:
     * "/sdcard/DCIM" becomes the pattern "/sdcard/DCIM/%", which also matches files in nested
     * folders such as "/sdcard/DCIM/Camera/a.mp4". Any error is swallowed, so callers get an empty
     * or partly filled list rather than an exception.
     */
    public static ArrayList<VideoSourceBean> fetchVideoWithPath(Context context, String path) {
        // Timing is logged only when debug logging is enabled.
        if (Loger.isD()) {
            Loger.i(TAG, "fetchMediaWithPath start time " + System.currentTimeMillis());
        }
        ArrayList<VideoSourceBean> videoSourceBeans = new ArrayList<VideoSourceBean>();
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN,
                            MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATA},
                    MediaStore.Video.Media.DATA + " like ? ", new String[]{path + File.separator + "%"}, "datetaken DESC, _id ASC");
            // An empty result leaves the list empty. A null cursor causes an exception that is
            // caught below, which also yields an empty list.
            if (cursor.moveToFirst()) {
                VideoSourceBean sourceBean = null;
                // Column indices are looked up once, before the loop, and reused for every row.
                int _ID = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int DATE_TAKEN = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int WIDTH = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
                int HEIGHT = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
                int DATA = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                do {
                    sourceBean = new VideoSourceBean();
                    int videoId = cursor.getInt(_ID);
                    // The URI is built from the row id, not taken from the cursor, so every bean
                    // carries a content URI.
                    sourceBean.setUri(ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId));
                    sourceBean.setDate(cursor.getLong(DATE_TAKEN));
                    sourceBean.setWidth(cursor.getInt(WIDTH));
                    sourceBean.setHeight(cursor.getInt(HEIGHT));
                    sourceBean.setPath(cursor.getString(DATA));
                    videoSourceBeans.add(sourceBean);
                } while (cursor.moveToNext());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the normal path and the failure path.
            if (null != cursor) {
                cursor.close();
            }
        }
        if (Loger.isD()) {
            Loger.i(TAG, "fetchMediaWithPath end time " + System.currentTimeMillis());
        }
        return videoSourceBeans;
    }

    /**
     * 通过Bucket ID获取video列表
     *
     * @param context
     * @param bucket_id
     * @return
     */
    public static ArrayList<VideoSourceBean> fetchVideoWithBucketId(Context context, String bucket_id) {
        if (Loger.isD()) {
            Loger.i(TAG, "fetchMedisWithBucketId start time " + System.currentTimeMillis());
        }
        ArrayList<VideoSourceBean> videoSourceBeans = new ArrayList<VideoSourceBean>();
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN,
                            MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATA},
                    MediaStore.Video.Media.BUCKET_ID + " = ? ", new String[]{bucket_id}, "datetaken DESC, _id ASC");
            if (cursor.moveToFirst()) {
                VideoSourceBean sourceBean = null;
                int _ID = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int DATE_TAKEN = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int WIDTH = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
                int HEIGHT = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
                int DATA = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                do {
                    sourceBean = new VideoSourceBean();
                    int videoId = cursor.getInt(_ID);
                    sourceBean.setUri(ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId));
                    sourceBean.setDate(cursor.getLong(DATE_TAKEN));
                    sourceBean.setWidth(cursor.getInt(WIDTH));
                    sourceBean.setHeight(cursor.getInt(HEIGHT));
                    sourceBean.setPath(cursor.getString(DATA));
                    videoSourceBeans.add(sourceBean);
                } while (cursor.moveToNext());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        if (Loger.isD()) {
            Loger.i(TAG, "fetchMedisWithBucketId end time " + System.currentTimeMillis());
        }
        return videoSourceBeans;
    }

    /**
     * Returns false for a null URI or a failed file deletion. The media-store row is removed after
     * the file is deleted, or removed alone when a content URI's path is not on an external SD
     * card.
     */
    @Override
    public boolean delete(Context context) {
        Uri videoUri = getUri();
        if (videoUri != null) {
            // A file URI has no row id, so the media-store row is found by matching its stored
            // path against the file path.
            if (UriUtil.isFileUri(videoUri)) {
                String path = videoUri.getPath();
                if (ExtSdcardUtils.isExtSdcardPath(path)) {
                    // On an external SD card, the helper is used when the device supports writing
                    // there; otherwise a plain File.delete is tried.
                    if (PhoneInfo.isSupportWriteExtSdCard()) {
                        // 扩展SD卡路径
                        boolean isDeleteSuccess = ExtSdcardUtils.deleteExtFile(context, path);
                        if (isDeleteSuccess) {
                            String whereClause = MediaStore.Video.Media.DATA + " = ? ";
                            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, whereClause, new String[]{path});
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        File fileVideo = new File(path);
                        if (fileVideo.delete()) {
                            // 如果删除成功则更新媒体库
                            int row = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + " = ? ", new String[]{path});
                            // Success only requires that the returned count is not -1, so deleting
                            // 0 rows still counts as success.
                            return (row != -1);
                        } else {
                            return false;
                        }
                    }
                } else {
                    File fileVideo = new File(path);
                    if (fileVideo.delete()) {
                        String whereClause = MediaStore.Video.Media.DATA + " = ? ";
                        // Here the row count is ignored and the result depends only on the file
                        // deletion.
                        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, whereClause, new String[]{path});
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                // For a content URI, the stored path is used first; if it is empty, the path is
                // looked up again from the URI.
                String path = getPath();
                if (TextUtils.isEmpty(path)) {
                    MediaSourceBean sourceBean = createFromUri(context, videoUri);
                    path = (sourceBean != null) ? sourceBean.getPath() : path;
                }
                if (ExtSdcardUtils.isExtSdcardPath(path)) {
                    if (PhoneInfo.isSupportWriteExtSdCard()) {
                        // 扩展SD卡路径
                        boolean isDeleteSuccess = ExtSdcardUtils.deleteExtFile(context, path);
                        if (isDeleteSuccess) {
                            // 更新媒体库
                            int row = context.getContentResolver().delete(videoUri, null, null);
                            return (row != -1);
                        } else {
                            return false;
                        }
                    } else {
                        File fileVideo = new File(path);
                        if (fileVideo.delete()) {
                            // 如果删除成功则更新媒体库
                            int row = context.getContentResolver().delete(videoUri, null, null);
                            return (row != -1);
                        } else {
                            return false;
                        }
                    }
                } else {
                    // 更新媒体库
                    int row = context.getContentResolver().delete(videoUri, null, null);
                    return (row != -1);
                }

            }
        }
        // Reached only when the URI is null.
        return false;
    }

    /**
     * Queries the given content URI and reads only its first row. Returns null for an empty cursor
     * or a failed query. If a column read fails after the bean has been created, the partly filled
     * bean is still returned.
     */
    static VideoSourceBean createFromDatabaseUri(Context context, @NonNull Uri uri) {
        VideoSourceBean sourceBean = null;
        Cursor c = null;
        try {
            ContentResolver cr = context.getContentResolver();
            c = cr.query(uri, new String[]{MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATA},
                    null, null, null);
            if (c.moveToFirst()) {
                sourceBean = new VideoSourceBean();
                sourceBean.setDate(c.getLong(c
                        .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));
                // Keeps the caller's URI as is rather than rebuilding it from the row id.
                sourceBean.setUri(uri);
                sourceBean.setWidth(c.getInt(c
                        .getColumnIndex(MediaStore.Video.Media.WIDTH)));
                sourceBean.setHeight(c.getInt(c
                        .getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                sourceBean.setPath(c.getString(c
                        .getColumnIndex(MediaStore.Video.Media.DATA)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                // Close gets its own try so a failure while closing cannot escape the method.
                try {
                    c.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return sourceBean;
    }

    /**
     * A file URI produces a bean with only the URI and path set, without any query, so date, width
     * and height keep their default values. Any other URI goes through the media-store query and
     * may return null.
     */
    public static VideoSourceBean createFromUri(Context context, @NonNull Uri uri) {
        VideoSourceBean bean = null;
        if (UriUtil.isFileUri(uri)) {
            String path = uri.getPath();
            bean = new VideoSourceBean();
            bean.setUri(uri);
            bean.setPath(path);
        } else {
            bean = createFromDatabaseUri(context, uri);
        }
        return bean;
    }

    /**
     * Required by Parcelable to rebuild beans and arrays of beans from a Parcel.
     */
    public static final Parcelable.Creator<VideoSourceBean> CREATOR = new Creator<VideoSourceBean>() {
        @Override
        public VideoSourceBean[] newArray(int size) {
            return new VideoSourceBean[size];
        }

        @Override
        public VideoSourceBean createFromParcel(Parcel source) {
            return new VideoSourceBean(source);
        }
    };

    public VideoSourceBean() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; a null string in place
     * of the URI yields a null mUri.
     */
    public VideoSourceBean(Parcel source) {
        final String uriStr = source.readString();
        mUri = (uriStr != null) ? Uri.parse(uriStr) : null;
        mDate = source.readLong();
        mWidth = source.readInt();
        mHeight = source.readInt();
        // The boolean is stored as an int, with 1 meaning true and any other value false.
        mIsAble = (source.readInt() == 1);
        mPath = source.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null URI is written as a null string so the reading constructor can restore it as
        // null.
        dest.writeString(mUri != null ? mUri.toString() : null);
        dest.writeLong(mDate);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mIsAble ? 1 : 0);
        dest.writeString(mPath);
    }
}
