/*
 * Describes one photo or video from MediaStore (uri, date, size, path, rotation, media type) and
 * builds lists of them through content queries. The static fetch methods all go through query,
 * which reads the image table and, unless only photos are wanted, the video table too, merging
 * both newest first. createFromUri builds single items, reading a file URI's path directly and
 * querying MediaStore for any other URI. Beans pass between components as Parcelables, and delete
 * removes both the file and its MediaStore row.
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

import com.miritix.camera.android.util.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A MediaStore photo entry (videos listed with photos carry a video type).
 */
public class PhotoSourceBean extends MediaSourceBean implements Parcelable {

    /**
     * A MediaFile type found from the path's extension, 0 when unknown; PhotoType's 4 and 5 lie
     * outside MediaFile's 21 to 36, so the two cannot clash.
     */
    public int mType;
    /**
     * Degrees from MediaStore ORIENTATION reduced modulo 360; stays 0 whenever no orientation
     * column was read.
     */
    public int mDegree;
    int mResouceId;
    boolean mIsCheck;

    public static class PhotoType {
        public static final int TYPE_TIME_MACHINE = 4;
        public static final int TYPE_CAMERA = 5;

        /**
         * e.g. 'IMG_1.jpg' gives FILE_TYPE_JPEG and 'notes.txt' gives 0.
         */
        public static int getPhotoType(String path) {
            MediaFile.MediaFileType mediaFileType = MediaFile.getFileType(path);
            return mediaFileType != null ? mediaFileType.fileType : 0;
        }

        public static boolean isTypeCamera(int type) {
            return type == TYPE_CAMERA;
        }

        public static boolean isTypeMachine(int type) {
            return type == TYPE_TIME_MACHINE;
        }
    }

    public PhotoSourceBean() {
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getResouceId() {
        return mResouceId;
    }

    public void setResouceId(int resouceId) {
        mResouceId = resouceId;
    }

    public int getDegree() {
        return mDegree;
    }

    public void setDegree(int degree) {
        mDegree = degree;
    }

    public boolean isCheck() {
        return mIsCheck;
    }

    public void setCheck(boolean check) {
        mIsCheck = check;
    }

    /**
     * Photos (and videos unless justPhotos) of every folder, newest first.
     */
    public static List<PhotoSourceBean> getRecentPhotosOrVideoes(Context context, boolean justPhotos) {
        // A null selection reads every row of the tables.
        return query(context, null, null, justPhotos);
    }

    public static List<PhotoSourceBean> fetchPhotoWithBucketId(Context context, String bucketId, boolean justPhotos) {
        // When videos are wanted, the same selection text also runs against the video table.
        return query(context, MediaStore.Images.Media.BUCKET_ID + " = ? ", new String[]{bucketId}, justPhotos);
    }

    public static ArrayList<PhotoSourceBean> fetchPhotoWithPath(Context context, String path) {
        // Drops one trailing separator, so '/a/b/' and '/a/b' both give the pattern '/a/b/%'; it
        // matches photos in that folder and in its subfolders.
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return query(context, MediaStore.Images.Media.DATA + " like ? ",
                new String[]{path + File.separator + "%"}, true);
    }

    private static ArrayList<PhotoSourceBean> query(Context context, String selection, String[] args, boolean justPhotos) {
        ArrayList<PhotoSourceBean> beans = new ArrayList<>();
        // Image rows already come back newest first from the query, which is the final order when
        // only photos are wanted.
        queryTable(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, args, beans);
        if (!justPhotos) {
            queryTable(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, args, beans);
            // Videos are appended after all images, so the list is re-sorted newest first; the
            // sort is stable, so on equal dates images stay before videos.
            Collections.sort(beans, new Comparator<PhotoSourceBean>() {
                @Override
                public int compare(PhotoSourceBean o1, PhotoSourceBean o2) {
                    return Long.compare(o2.mDate, o1.mDate);
                }
            });
        }
        return beans;
    }

    private static void queryTable(Context context, Uri table, String selection, String[] args,
                                   ArrayList<PhotoSourceBean> beans) {
        // Only the image projection has ORIENTATION; for videos its column index comes back -1 and
        // the degree stays 0.
        boolean isImage = table.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = isImage ? new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATA}
                    : new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATA};
            // Newest first, with the row id breaking ties in ascending order; the Images column
            // names serve for both tables.
            cursor = cr.query(table, projection, selection, args,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            // moveToFirst fails on an empty result, so the loop is skipped and nothing is added.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int columnIndexOriention = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int columnIndexDate = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int columnIndexWidth = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int columnIndexHeight = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                int columnIndexPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    PhotoSourceBean bean = new PhotoSourceBean();
                    if (columnIndexOriention >= 0) {
                        // e.g. a stored 360 becomes 0.
                        bean.setDegree(cursor.getInt(columnIndexOriention) % 360);
                    }
                    bean.setUri(ContentUris.withAppendedId(table, cursor.getLong(columnIndexId)));
                    bean.setDate(cursor.getLong(columnIndexDate));
                    bean.setPath(cursor.getString(columnIndexPath));
                    bean.setWidth(cursor.getInt(columnIndexWidth));
                    bean.setHeight(cursor.getInt(columnIndexHeight));
                    bean.setType(PhotoType.getPhotoType(bean.getPath()));
                    beans.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            // A failure is only printed; beans added before it stay in the list and the remaining
            // rows are dropped.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean delete(Context context) {
        Uri uri = getUri();
        if (uri == null) {
            return false;
        }
        String path = getPath();
        // For a file URI with no stored path, the path is taken from the URI itself.
        if (TextUtils.isEmpty(path) && UriUtil.isFileUri(uri)) {
            path = uri.getPath();
        }
        // The file goes first; an empty path counts as not deleted.
        boolean isFileDeleted = !TextUtils.isEmpty(path) && new File(path).delete();
        int row = 0;
        try {
            // A file URI has no MediaStore row id, so its row is found by matching DATA to the
            // path; a content URI is deleted directly.
            if (UriUtil.isFileUri(uri)) {
                row = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + " = ? ", new String[]{path});
            } else {
                row = context.getContentResolver().delete(uri, null, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // True if either the file or at least one row went away, so removing only a stale row
        // still counts as success.
        return isFileDeleted || row > 0;
    }

    /**
     * Returns null when the query yields no row; only the first row is read.
     */
    static PhotoSourceBean createFromDatabaseUri(Context context, @NonNull Uri uri) {
        PhotoSourceBean sourceBean = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                            MediaStore.Images.Media.DATA},
                    null, null, null);
            if (c != null && c.moveToFirst()) {
                sourceBean = new PhotoSourceBean();
                sourceBean.setUri(uri);
                // The URI must lead to a row holding all six image columns, since these lookups do
                // not check for a missing one.
                sourceBean.setDegree(c.getInt(c.getColumnIndex(MediaStore.Images.Media.ORIENTATION)) % 360);
                sourceBean.setDate(c.getLong(c.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)));
                sourceBean.setWidth(c.getInt(c.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                sourceBean.setHeight(c.getInt(c.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                sourceBean.setPath(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
                sourceBean.setType(PhotoType.getPhotoType(sourceBean.getPath()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return sourceBean;
    }

    public static PhotoSourceBean createFromUri(Context context, @NonNull Uri uri) {
        PhotoSourceBean bean;
        // A file URI is not queried: only uri, path and type are filled, so date, size and degree
        // stay 0.
        if (UriUtil.isFileUri(uri)) {
            bean = new PhotoSourceBean();
            bean.setUri(uri);
            bean.setPath(uri.getPath());
            bean.setType(PhotoType.getPhotoType(uri.getPath()));
        } else {
            // May be null when MediaStore has no row for the URI.
            bean = createFromDatabaseUri(context, uri);
        }
        return bean;
    }

    public static final Parcelable.Creator<PhotoSourceBean> CREATOR = new Creator<PhotoSourceBean>() {
        @Override
        public PhotoSourceBean[] newArray(int size) {
            return new PhotoSourceBean[size];
        }

        @Override
        public PhotoSourceBean createFromParcel(Parcel source) {
            return new PhotoSourceBean(source);
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, inherited ones first; a field
     * added on one side must go in at the same place on the other.
     */
    public PhotoSourceBean(Parcel source) {
        final String uriStr = source.readString();
        // A null string stands for a missing uri.
        mUri = (uriStr != null) ? Uri.parse(uriStr) : null;
        mDate = source.readLong();
        mWidth = source.readInt();
        mHeight = source.readInt();
        // Booleans travel as 1 or 0.
        mIsAble = (source.readInt() == 1);
        mPath = source.readString();
        mDegree = source.readInt();
        mType = source.readInt();
        mResouceId = source.readInt();
        mIsCheck = (source.readInt() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The uri goes as its string form, or null when absent, which the Parcel constructor turns
        // back into null.
        dest.writeString(mUri != null ? mUri.toString() : null);
        dest.writeLong(mDate);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mIsAble ? 1 : 0);
        dest.writeString(mPath);
        dest.writeInt(mDegree);
        dest.writeInt(mType);
        dest.writeInt(mResouceId);
        dest.writeInt(mIsCheck ? 1 : 0);
    }
}
