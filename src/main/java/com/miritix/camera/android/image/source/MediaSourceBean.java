/*
 * Holds the shared fields of a media-store photo or video, and collects the static queries that
 * turn MediaStore rows into album lists and item lists. getGallList and getAllGallFolderDatas
 * group the external images table by bucket, and in their mixed mode the videos table too, to
 * build one GallerySoureBean per album with a count, a date and a cover path. fetchMediaWithPath
 * and fetchMediaWithBucketId read the photos and videos of one folder or bucket, each sorted
 * newest first, and pass both lists to doAlgorithm, which merges them into one newest-first list.
 * createFromUri and createFromDatabaseUri pick a photo or video factory for a single uri.
 */
package com.miritix.camera.android.image.source;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.miritix.camera.android.gallery.data.GallerySoureBean;
import com.miritix.camera.android.log.Loger;
import com.miritix.camera.android.util.UriUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Base bean for a photo or video from the media store.
 */
public abstract class MediaSourceBean {

    private static final String TAG = "MediaSourceBean";

    /**
     * File path from the DATA column in the fetch methods; PhotoType.getPhotoType reads it, so it
     * must be set before the photo type is derived.
     */
    String mPath;
    /**
     * Content uri built by appending the row _ID to the external images or video table uri; equals
     * compares beans by this value alone.
     */
    Uri mUri;
    /**
     * Height and width come straight from the HEIGHT and WIDTH columns in the fetch methods.
     */
    int mHeight;
    int mWidth;
    /**
     * Capture time in milliseconds from DATE_TAKEN in the fetch methods; doAlgorithm orders the
     * merged list by this value, larger first.
     */
    long mDate;
    /**
     * Starts true for every new bean; in this class it is only read and written through its
     * accessors and shown by toString.
     */
    boolean mIsAble = true;

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public boolean isAble() {
        return mIsAble;
    }

    public void setIsAble(boolean isAble) {
        mIsAble = isAble;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     *
     * @param target for source data compare
     * @return has the same uri
     */
    @Override
    public boolean equals(Object target) {
        // Equal only when this bean has a non-null uri that equals the target's uri. A null uri on
        // this side gives false even against a bean whose uri is also null, and a target that is
        // not a MediaSourceBean is never equal.
        boolean ret = false;
        if (target == null)
            return ret;
        if (target instanceof MediaSourceBean) {
            Uri targetUri = ((MediaSourceBean) target).mUri;
            if (mUri != null) {
                ret = mUri.equals(targetUri);
            }
        }
        return ret;
    }

    public abstract boolean delete(Context context);

    @Override
    public String toString() {
        return "PhotoSourceBean{" +
                "Date=" + mDate +
                ", Uri=" + mUri +
                ", Width=" + mWidth +
                ", Height=" + mHeight +
                ", IsAble=" + mIsAble +
                ", Path=\'" + mPath +
                '}';
    }

    /**
     * get bucket list
     * @param context context
     * @param type 0 for photo and video buckets, otherwise photo buckets only
     * @return bucket list
     */
    public static ArrayList<GallerySoureBean> getGallList(Context context,int type) {
        // Camera folder string, used after the image query to choose the album that is moved to
        // the front; it is matched with contains, so any path that holds this string qualifies.
        String sdcardpath = Environment.getExternalStorageDirectory()
                .toString() + "/DCIM/Camera";
        ArrayList<GallerySoureBean> buckets = new ArrayList<>(); // 存放相册数据
        ArrayList<Integer> lastTimeStore = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor query = null;
        // Appended to the selection. The provider wraps the selection in parentheses, so the
        // leading ')' closes that group and the trailing '(' is closed by the provider as
        // '(bucket_id)'. The query then returns one row per bucket, with count(_ID) as that
        // bucket's size.
        final String bucketGroupBy = ") group by (bucket_id";
        // Used as the whole selection in the mixed mode. '0=0' matches every row, ')' closes the
        // provider's parenthesis, GROUP BY bucket_id gives one row per bucket, and the '(' after
        // '--' sits inside an SQL comment.
        final String bucketGroupBy2 = "0=0)group by bucket_id -- (";
        // Each query below catches its own Throwable, so this outer catch only sees failures
        // outside those blocks; whatever happens, the buckets built so far are returned.
        try {
            // Any nonzero type lists image buckets only, limited to JPEG and PNG, with the camera
            // bucket first. Zero lists all image buckets and then folds video buckets into them.
            if (type != 0) {
                // count(_ID) comes first so that getInt(0) reads the bucket size. The other
                // columns come from a row of that bucket and supply the cover id, name, bucket id,
                // date and path.
                String[] projection = new String[]{
                        "count(" + MediaStore.Images.Media._ID + ")",
                        MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.Media.BUCKET_ID
                };

                try {
                    // The MIME test keeps jpeg and png rows. Buckets are ordered by their newest
                    // DATE_TAKEN, so the bucket with the latest photo comes first.
                    query = cr.query(
                            imageUri, projection,
                            MediaStore.Images.Media.MIME_TYPE
                                    + " = \"image/jpeg\" OR "
                                    + MediaStore.Images.Media.MIME_TYPE
                                    + " = \"image/png\""
                                    + bucketGroupBy, null,
                            "max(" + MediaStore.Images.Media.DATE_TAKEN + ") DESC");
                    // A null cursor makes this call throw; the catch below then keeps the buckets
                    // already added.
                    while (query.moveToNext()) {
                        // The row's DATA path is checked again by the MediaFile helpers; a bucket
                        // whose returned path passes neither check is left out of the list
                        // entirely.
                        if (MediaFile.isJPGFileType(query.getString(query
                                .getColumnIndex(MediaStore.Images.Media.DATA))) ||
                                MediaFile.isPNGFileType(query.getString(query
                                        .getColumnIndex(MediaStore.Images.Media.DATA)))) {
                            GallerySoureBean data = new GallerySoureBean();
                            int count = query.getInt(0);
                            data.setId(query.getInt(query
                                    .getColumnIndex(MediaStore.Images.Media._ID)));
                            final String bucketName = query.getString(query
                                    .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                            data.setBuketName(bucketName);
                            data.setBuketId(query.getString(query
                                    .getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                            data.setCount(count);
                            // DATE_MODIFIED is stored in seconds, so multiplying by 1000 gives
                            // milliseconds; for example, 1700 becomes 1700000.
                            data.setDate(query.getLong(query
                                    .getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))*1000);
                            data.setPath(query.getString(query
                                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                            buckets.add(data);
                        }
                    }
                    // Only the first bucket, in newest-first order, whose path contains the camera
                    // folder string is chosen. Removing it and inserting it at index 0 leaves the
                    // other buckets in their order.
                    GallerySoureBean camereBucket = null;
                    for (GallerySoureBean bucket : buckets) {
                        if (bucket.getPath().contains(sdcardpath)) {
                            camereBucket = bucket;
                            break;
                        }
                    }
                    if (camereBucket != null) {
                        buckets.remove(camereBucket);
                        buckets.add(0, camereBucket);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Nulling the variable after close lets the next block reuse it without
                    // touching a cursor that is already closed.
                    if (query != null) {
                        query.close();
                        query = null;
                    }
                }
            } else {
                // The mixed mode loads image buckets with no MIME filter and no extension check,
                // so every image bucket is kept, and no camera bucket is moved to the front.
                try {
                    String[] projection = new String[]{
                            "count(" + MediaStore.Images.Media._ID + ")",
                            MediaStore.Images.Media.DATE_MODIFIED,
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.Media.BUCKET_ID
                    };
                    // bucketGroupBy2 is the whole selection, so every image row counts toward its
                    // bucket.
                    query = cr
                            .query(
                                    imageUri, projection,
                                    bucketGroupBy2, null,
                                    "max(" + MediaStore.Images.Media.DATE_TAKEN + ") DESC");
                    query.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    query.getColumnIndex(MediaStore.MediaColumns._ID);
                    query.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    query.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    query.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    while (query.moveToNext()) {
                        GallerySoureBean data = new GallerySoureBean();
                        int count = query.getInt(0);
                        data.setId(query.getInt(query
                                .getColumnIndex(MediaStore.Images.Media._ID)));
                        final String bucketName = query.getString(query
                                .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                        data.setBuketName(bucketName);
                        data.setBuketId(query.getString(query
                                .getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                        data.setCount(count);
                        // Scaling seconds to milliseconds puts image bucket dates in the same unit
                        // as the video DATE_TAKEN values compared against them below.
                        data.setDate(query.getLong(query
                                .getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))*1000);
                        data.setPath(query.getString(query
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                        buckets.add(data);
                    }
                } catch (Throwable et) {
                    // If the image pass fails the method returns at once, so no video buckets are
                    // added; the finally block still closes the cursor before the return
                    // completes.
                    et.printStackTrace();
                    return buckets;
                } finally {
                    if (query != null) {
                        query.close();
                        query = null;
                    }
                }
                try {

                    // Same column layout as the image projection, so getInt(0) is again the
                    // per-bucket video count.
                    String[] projection = new String[]{
                            "count(" + MediaStore.Video.Media._ID + ")",
                            MediaStore.Images.Media.DATE_MODIFIED,
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.DATE_TAKEN,
                            MediaStore.Video.VideoColumns.DATA,
                            MediaStore.Video.Media.BUCKET_ID
                    };
                    query = cr
                            .query(
                                    videoUri, projection,
                                    bucketGroupBy2, null,
                                    "max(" + MediaStore.Video.Media.DATE_TAKEN + ") DESC");
                    // Each video bucket row is folded into the list. A matching image bucket has
                    // its count raised and, if the video is newer, its cover fields replaced;
                    // otherwise a new video-only bucket is appended after all existing buckets.
                    while (query.moveToNext()) {
                        int count = query.getInt(0);
                        String bucketName = query.getString(query
                                .getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                        // bucketId holds the video row's _ID, which becomes the cover id;
                        // bucketId2 holds the BUCKET_ID used for matching.
                        int bucketId = query.getInt(query
                                .getColumnIndex(MediaStore.Video.Media._ID));
                        String bucketId2 = query.getString(query
                                .getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                        // DATE_TAKEN is already in milliseconds, so it compares directly with the
                        // scaled image dates.
                        long dateAdded = query.getLong(query
                                .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                        String path = query.getString(query.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                        GallerySoureBean tempBucketData = null;
                        for (GallerySoureBean bucketData : buckets) {
                            // Linear search by BUCKET_ID string. A bucket with a null id makes
                            // equals throw, and the catch then ends the video pass.
                            if (bucketData.getBuketId().equals(bucketId2)) {
                                tempBucketData = bucketData;
                                break;
                            }
                        }
                        if (tempBucketData != null) {
                            // Example: an image bucket with count 12 and date 1000 that meets a
                            // video row with count 3 and date 2000 ends with count 15 and takes
                            // the video's id, path, bucket id and name. With video date 500 only
                            // the count changes.
                            int tempCount = tempBucketData.getCount();
                            tempBucketData.setCount(tempCount + count);
                            // Strict less-than keeps the image cover when the dates are equal.
                            if (tempBucketData.getDate() < dateAdded) {
                                tempBucketData.setDate(dateAdded);
                                tempBucketData.setId(bucketId);
                                tempBucketData.setPath(path);
                                tempBucketData.setBuketId(bucketId2);
                                tempBucketData.setBuketName(bucketName);
                            }
                        } else {
                            tempBucketData = new GallerySoureBean();
                            tempBucketData.setId(bucketId);
                            tempBucketData.setBuketId(bucketId2);
                            tempBucketData.setBuketName(bucketName);
                            tempBucketData.setCount(count);
                            tempBucketData.setDate(dateAdded);
                            tempBucketData.setPath(path);
                            buckets.add(tempBucketData);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (query != null) {
                        query.close();
                        query = null;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return buckets;
    }

    /**获取所有专辑路径
     * @param context
     * @param isImage 如果是true 只查询图片
     * @return
     */
    public static ArrayList<GallerySoureBean> getAllGallFolderDatas(Context context,boolean isImage) {
        // Same body as getGallList: isImage true behaves like a nonzero type there, and false like
        // zero.
        String sdcardpath = Environment.getExternalStorageDirectory()
                .toString() + "/DCIM/Camera";
        ArrayList<GallerySoureBean> buckets = new ArrayList<GallerySoureBean>(); // 存放相册数据
        ArrayList<Integer> lastTimeStore = new ArrayList<Integer>();
        ContentResolver cr = context.getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor query = null;
        final String bucketGroupBy = ") group by (bucket_id";
        final String bucketGroupBy2 = "0=0)group by bucket_id -- (";
        try {
            // True gives JPEG and PNG buckets only, with the camera album first; false gives image
            // and video buckets together.
            if (isImage) {
                String[] projection = new String[]{
                        "count(" + MediaStore.Images.Media._ID + ")",
                        MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.Media.BUCKET_ID
                };

                try {
                    // The grouped query returns one row per bucket, ordered by each bucket's
                    // newest DATE_TAKEN.
                    query = cr.query(
                            imageUri, projection,
                            MediaStore.Images.Media.MIME_TYPE
                                    + " = \"image/jpeg\" OR "
                                    + MediaStore.Images.Media.MIME_TYPE
                                    + " = \"image/png\""
                                    + bucketGroupBy, null,
                            "max(" + MediaStore.Images.Media.DATE_TAKEN + ") DESC");
                    while (query.moveToNext()) {
                        if (MediaFile.isJPGFileType(query.getString(query
                                .getColumnIndex(MediaStore.Images.Media.DATA))) ||
                                MediaFile.isPNGFileType(query.getString(query
                                        .getColumnIndex(MediaStore.Images.Media.DATA)))) {
                            GallerySoureBean data = new GallerySoureBean();
                            int count = query.getInt(0);
                            data.setId(query.getInt(query
                                    .getColumnIndex(MediaStore.Images.Media._ID)));
                            final String bucketName = query.getString(query
                                    .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                            data.setBuketName(bucketName);
                            data.setBuketId(query.getString(query
                                    .getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                            data.setCount(count);
                            // Seconds are turned into milliseconds here as well, keeping bucket
                            // dates in one unit.
                            data.setDate(query.getLong(query
                                    .getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))*1000);
                            data.setPath(query.getString(query
                                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                            buckets.add(data);
                        }
                    }
                    GallerySoureBean camereBucket = null;
                    for (GallerySoureBean bucket : buckets) {
                        if (bucket.getPath().contains(sdcardpath)) {
                            camereBucket = bucket;
                            break;
                        }
                    }
                    // The camera bucket moves to index 0 only when one was found; otherwise the
                    // query order stays as it is.
                    if (camereBucket != null) {
                        buckets.remove(camereBucket);
                        buckets.add(0, camereBucket);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (query != null) {
                        query.close();
                        query = null;
                    }
                }
            } else {
                try {
                    String[] projection = new String[]{
                            "count(" + MediaStore.Images.Media._ID + ")",
                            MediaStore.Images.Media.DATE_MODIFIED,
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.Media.BUCKET_ID
                    };
                    // No MIME filter here, so every image row in a bucket is counted.
                    query = cr
                            .query(
                                    imageUri, projection,
                                    bucketGroupBy2, null,
                                    "max(" + MediaStore.Images.Media.DATE_TAKEN + ") DESC");
                    query.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    query.getColumnIndex(MediaStore.MediaColumns._ID);
                    query.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    query.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    query.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    while (query.moveToNext()) {
                        GallerySoureBean data = new GallerySoureBean();
                        int count = query.getInt(0);
                        data.setId(query.getInt(query
                                .getColumnIndex(MediaStore.Images.Media._ID)));
                        final String bucketName = query.getString(query
                                .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                        data.setBuketName(bucketName);
                        data.setBuketId(query.getString(query
                                .getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                        data.setCount(count);
                        data.setDate(query.getLong(query
                                .getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))*1000);
                        data.setPath(query.getString(query
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                        buckets.add(data);
                    }
                } catch (Throwable et) {
                    et.printStackTrace();
                    // On failure the image buckets built so far are returned without the video
                    // pass.
                    return buckets;
                } finally {
                    if (query != null) {
                        query.close();
                        query = null;
                    }
                }
                try {

                    String[] projection = new String[]{
                            "count(" + MediaStore.Video.Media._ID + ")",
                            MediaStore.Images.Media.DATE_MODIFIED,
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                            MediaStore.Video.Media.DATE_TAKEN,
                            MediaStore.Video.VideoColumns.DATA,
                            MediaStore.Video.Media.BUCKET_ID
                    };
                    query = cr
                            .query(
                                    videoUri, projection,
                                    bucketGroupBy2, null,
                                    "max(" + MediaStore.Video.Media.DATE_TAKEN + ") DESC");
                    // Video rows update matching image buckets or are appended as new buckets,
                    // exactly as in getGallList.
                    while (query.moveToNext()) {
                        int count = query.getInt(0);
                        String bucketName = query.getString(query
                                .getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                        int bucketId = query.getInt(query
                                .getColumnIndex(MediaStore.Video.Media._ID));
                        String bucketId2 = query.getString(query
                                .getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                        long dateAdded = query.getLong(query
                                .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                        String path = query.getString(query.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                        GallerySoureBean tempBucketData = null;
                        for (GallerySoureBean bucketData : buckets) {
                            if (bucketData.getBuketId().equals(bucketId2)) {
                                tempBucketData = bucketData;
                                break;
                            }
                        }
                        if (tempBucketData != null) {
                            int tempCount = tempBucketData.getCount();
                            // Video counts are added to the image count, so a mixed bucket reports
                            // both kinds together.
                            tempBucketData.setCount(tempCount + count);
                            if (tempBucketData.getDate() < dateAdded) {
                                tempBucketData.setDate(dateAdded);
                                tempBucketData.setId(bucketId);
                                tempBucketData.setPath(path);
                                tempBucketData.setBuketId(bucketId2);
                                tempBucketData.setBuketName(bucketName);
                            }
                        } else {
                            tempBucketData = new GallerySoureBean();
                            tempBucketData.setId(bucketId);
                            tempBucketData.setBuketId(bucketId2);
                            tempBucketData.setBuketName(bucketName);
                            tempBucketData.setCount(count);
                            tempBucketData.setDate(dateAdded);
                            tempBucketData.setPath(path);
                            buckets.add(tempBucketData);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (query != null) {
                        query.close();
                        query = null;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return buckets;
    }

    /**
     * Fetch media list which we support
     * @param context context
     * @param path folder path
     * @return photos and videos in the folder, newest first
     */
    public static ArrayList<MediaSourceBean> fetchMediaWithPath(Context context, String path) {
        if (Loger.isD()) {
            Loger.i(TAG, "fetchMediaWithPath start time " + System.currentTimeMillis());
        }
        // A list stays null when its query returns no rows or fails before reaching it;
        // doAlgorithm treats null as empty.
        ArrayList<MediaSourceBean> photos = null;
        ArrayList<MediaSourceBean> videos = null;
        Cursor cursorPhoto = null, cursorVideo = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // LIKE with path + separator + '%' matches files in the folder and in any subfolder;
            // for example, '/x/Camera' matches '/x/Camera/a.jpg' and '/x/Camera/sub/b.jpg'. Rows
            // come newest DATE_TAKEN first with _ID as a tie-break, the order doAlgorithm's merge
            // depends on.
            cursorPhoto = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.Media.WIDTH,
                            MediaStore.Images.Media.HEIGHT,
                            MediaStore.Images.Media.DATA
                    },
                    MediaStore.Images.Media.DATA + " like ? ",
                    new String[]{path + File.separator + "%"},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC, " +
                            MediaStore.Images.Media._ID + " ASC");
            // false means no rows and leaves photos null. A null cursor throws here instead, which
            // also skips the video query.
            if (cursorPhoto.moveToFirst()) {
                photos = new ArrayList<>();
                // Column indexes are looked up once before the loop rather than on every row.
                int columnIndexId = cursorPhoto.getColumnIndex(MediaStore.Images.Media._ID);
                int columnIndexOriention = cursorPhoto.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int columnIndexDate = cursorPhoto.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int columnIndexWidth = cursorPhoto.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int columnIndexHeight = cursorPhoto.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                int columnIndexPath = cursorPhoto.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    PhotoSourceBean photoSourceBean = new PhotoSourceBean();
                    // Orientation is reduced modulo 360; for example, 450 becomes 90, while 0, 90,
                    // 180 and 270 pass unchanged.
                    photoSourceBean.setDegree(cursorPhoto.getInt(columnIndexOriention) % 360);
                    int imageId = cursorPhoto.getInt(columnIndexId);
                    // The photo uri is the images table uri with the row _ID appended; equals
                    // later compares beans by this value.
                    photoSourceBean.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId));
                    photoSourceBean.setDate(cursorPhoto.getLong(columnIndexDate));
                    photoSourceBean.setPath(cursorPhoto.getString(columnIndexPath));
                    photoSourceBean.setWidth(cursorPhoto.getInt(columnIndexWidth));
                    photoSourceBean.setHeight(cursorPhoto.getInt(columnIndexHeight));
                    // The type is derived from the path, so setPath must run before this line.
                    photoSourceBean.setType(PhotoSourceBean.PhotoType.getPhotoType(photoSourceBean.getPath()));
                    photos.add(photoSourceBean);
                } while (cursorPhoto.moveToNext());
            }

            // The video projection has no orientation column, so video beans get no degree set
            // here.
            Uri uriVideo = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projectionVideo = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATA};
            // Same folder pattern and newest-first ordering as the photo query, so both lists
            // arrive sorted the same way for the merge.
            cursorVideo = cr.query(uriVideo, projectionVideo, MediaStore.Video.Media.DATA + " like ? ",
                    new String[]{path + File.separator + "%"},
                    MediaStore.Video.Media.DATE_TAKEN + " DESC, " +
                            MediaStore.Video.Media._ID + " ASC");
            if (cursorVideo.moveToFirst()) {
                videos = new ArrayList<>();
                int columnIndexIdVideo = cursorVideo.getColumnIndex(MediaStore.Video.Media._ID);
                int columnIndexDateVideo = cursorVideo.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int columnIndexWidthVideo = cursorVideo.getColumnIndex(MediaStore.Video.Media.WIDTH);
                int columnIndexHeightVideo = cursorVideo.getColumnIndex(MediaStore.Video.Media.HEIGHT);
                int columnIndexPathVideo = cursorVideo.getColumnIndex(MediaStore.Video.Media.DATA);
                do {
                    VideoSourceBean videoSourceBean = new VideoSourceBean();
                    int videoId = cursorVideo.getInt(columnIndexIdVideo);
                    videoSourceBean.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId));
                    videoSourceBean.setDate(cursorVideo.getLong(columnIndexDateVideo));
                    videoSourceBean.setWidth(cursorVideo.getInt(columnIndexWidthVideo));
                    videoSourceBean.setHeight(cursorVideo.getInt(columnIndexHeightVideo));
                    videoSourceBean.setPath(cursorVideo.getString(columnIndexPathVideo));
                    videos.add(videoSourceBean);
                } while (cursorVideo.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Each cursor is closed only if it was opened, which covers a failure in either query.
            if (cursorPhoto != null)
                cursorPhoto.close();
            if (cursorVideo != null)
                cursorVideo.close();
        }
        if (Loger.isD()){
            Loger.i(TAG, "fetchMediaWithPath end time " + System.currentTimeMillis());
        }
        // The merge runs after the cursors are closed and outside the try, so it still runs after
        // a failure, using whatever lists were built.
        return doAlgorithm(photos, videos);
    }


    /**
     * Fetch media list which we support
     * @param bucket_id bucket id
     * @return photos and videos in the bucket, newest first
     */
    public static ArrayList<MediaSourceBean> fetchMediaWithBucketId(Context context, String bucket_id) {
        if (Loger.isD()){
            Loger.i(TAG, "fetchMediaWithBucketId start time " + System.currentTimeMillis());
        }
        ArrayList<MediaSourceBean> photos = null;
        ArrayList<MediaSourceBean> videos = null;
        Cursor cursorPhoto = null, cursorVideo = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Rows are selected by exact BUCKET_ID through a bound argument, so only rows whose
            // BUCKET_ID equals the given value are returned, newest first.
            cursorPhoto = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.Media.WIDTH,
                            MediaStore.Images.Media.HEIGHT,
                            MediaStore.Images.Media.DATA
                    },
                    MediaStore.Images.Media.BUCKET_ID + " = ? ",
                    new String[]{bucket_id},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC, " +
                            MediaStore.Images.Media._ID + " ASC");
            // No rows leaves photos null, which doAlgorithm handles as an empty list.
            if (cursorPhoto.moveToFirst()) {
                photos = new ArrayList<>();
                int columnIndexId = cursorPhoto.getColumnIndex(MediaStore.Images.Media._ID);
                int columnIndexOriention = cursorPhoto.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int columnIndexDate = cursorPhoto.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int columnIndexWidth = cursorPhoto.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int columnIndexHeight = cursorPhoto.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                int columnIndexPath = cursorPhoto.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    PhotoSourceBean photoSourceBean = new PhotoSourceBean();
                    // Orientation is folded into the 0 to 359 range as in fetchMediaWithPath.
                    photoSourceBean.setDegree(cursorPhoto.getInt(columnIndexOriention) % 360);
                    int imageId = cursorPhoto.getInt(columnIndexId);
                    photoSourceBean.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId));
                    photoSourceBean.setDate(cursorPhoto.getLong(columnIndexDate));
                    photoSourceBean.setPath(cursorPhoto.getString(columnIndexPath));
                    photoSourceBean.setWidth(cursorPhoto.getInt(columnIndexWidth));
                    photoSourceBean.setHeight(cursorPhoto.getInt(columnIndexHeight));
                    photoSourceBean.setType(PhotoSourceBean.PhotoType.getPhotoType(photoSourceBean.getPath()));
                    photos.add(photoSourceBean);
                } while (cursorPhoto.moveToNext());
            }

            Uri uriVideo = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projectionVideo = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATA};
            // The video query uses the same bucket filter and ordering as the photo query, so the
            // merge sees two newest-first lists.
            cursorVideo = cr.query(uriVideo, projectionVideo, MediaStore.Video.Media.BUCKET_ID + " = ? ",
                    new String[]{bucket_id},
                    MediaStore.Video.Media.DATE_TAKEN + " DESC, " +
                            MediaStore.Video.Media._ID + " ASC");
            if (cursorVideo.moveToFirst()) {
                videos = new ArrayList<>();
                int columnIndexIdVideo = cursorVideo.getColumnIndex(MediaStore.Video.Media._ID);
                int columnIndexDateVideo = cursorVideo.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int columnIndexWidthVideo = cursorVideo.getColumnIndex(MediaStore.Video.Media.WIDTH);
                int columnIndexHeightVideo = cursorVideo.getColumnIndex(MediaStore.Video.Media.HEIGHT);
                int columnIndexPathVideo = cursorVideo.getColumnIndex(MediaStore.Video.Media.DATA);
                do {
                    VideoSourceBean videoSourceBean = new VideoSourceBean();
                    int videoId = cursorVideo.getInt(columnIndexIdVideo);
                    videoSourceBean.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId));
                    videoSourceBean.setDate(cursorVideo.getLong(columnIndexDateVideo));
                    videoSourceBean.setWidth(cursorVideo.getInt(columnIndexWidthVideo));
                    videoSourceBean.setHeight(cursorVideo.getInt(columnIndexHeightVideo));
                    videoSourceBean.setPath(cursorVideo.getString(columnIndexPathVideo));
                    videos.add(videoSourceBean);
                } while (cursorVideo.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Both cursors are closed here whether the queries succeeded or not.
            if (cursorPhoto != null)
                cursorPhoto.close();
            if (cursorVideo != null)
                cursorVideo.close();
        }
        if (Loger.isD()){
            Loger.i(TAG, "fetchMediaWithBucketId end time " + System.currentTimeMillis());
        }
        // With both lists null the result is null rather than an empty list.
        return doAlgorithm(photos, videos);
    }

    /**
     * Merge photo and video lists into one list ordered by date, newest first
     * @param photos photo list
     * @param videos video list
     * @return merged list
     */
    private static ArrayList<MediaSourceBean> doAlgorithm(ArrayList<MediaSourceBean> photos,
                                                 ArrayList<MediaSourceBean> videos) {
        if (Loger.isD()){
            Loger.i(TAG, "doAlgorithm start time " + System.currentTimeMillis());
        }
        int numPhoto = 0;
        int numVideo = 0;
        int numSum = 0;
        // A null list counts as size zero, so callers may pass null for a query that found
        // nothing.
        int sizePhoto = photos == null ? 0 : photos.size();
        int sizeVideo = videos == null ? 0 : videos.size();
        int size = sizePhoto + sizeVideo;
        // Capacity is set to the total count, so the array never has to grow during the merge.
        ArrayList<MediaSourceBean> dataList = new ArrayList<>(size);
        // With no photos the video list object itself is returned, not a copy; it is null when
        // there were no videos either.
        if (sizePhoto == 0) {
            if (Loger.isD()){
                Loger.i(TAG, "doAlgorithm end time " + System.currentTimeMillis());
            }
            return videos;
        }
        // With no videos the photo list object itself is returned.
        if (sizeVideo == 0){
            if (Loger.isD()){
                Loger.i(TAG, "doAlgorithm end time " + System.currentTimeMillis());
            }
            return photos;
        }
        // Two-pointer merge of two newest-first lists: once one list is used up the other is
        // drained, otherwise the later date is taken. Example: photo dates [9, 5] and video dates
        // [7, 5] give photo 9, video 7, video 5, photo 5, because on a tie the video goes first.
        while (numSum < size) {
            if (numPhoto == sizePhoto) {
                dataList.add(videos.get(numVideo++));
            } else if (numVideo == sizeVideo) {
                dataList.add(photos.get(numPhoto++));
            } else {
                // Strict greater-than sends ties to the video list.
                if (photos.get(numPhoto).mDate > videos.get(numVideo).mDate) {
                    dataList.add(photos.get(numPhoto++));
                } else {
                    dataList.add(videos.get(numVideo++));
                }
            }
            numSum++;
        }
        if (Loger.isD()){
            Loger.i(TAG, "doAlgorithm end time " + System.currentTimeMillis());
        }
        return dataList;
    }

    /**
     * Used to get PhotoSourceBean or VideoSourceBean.
     * @param context context
     * @param uri input uri
     * @return the PhotoSourceBean or VideoSourceBean for the uri
     */
    static MediaSourceBean createFromDatabaseUri(Context context, @NonNull Uri uri) {
        // The choice is a string prefix test against the external images uri; for example, that
        // uri with '/42' appended goes to PhotoSourceBean.
        String uri_after_face_beauty_str = uri.toString();
        if (uri_after_face_beauty_str.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            return PhotoSourceBean.createFromDatabaseUri(context, uri);
        } else {
            // Any uri outside the images table is treated as a video.
            return VideoSourceBean.createFromDatabaseUri(context, uri);
        }
    }

    /**
     * When UriUtil.isFileUri accepts the uri, it is classified by the type MediaFile reports for
     * its path: a video type goes to VideoSourceBean, and anything else goes to PhotoSourceBean.
     * Any other uri is classified by its table in createFromDatabaseUri.
     */
    public static MediaSourceBean createFromUri(Context context, @NonNull Uri uri) {
        if (UriUtil.isFileUri(uri)) {
            String file_path = uri.getPath();
            MediaFile.MediaFileType mediaFileType = MediaFile.getFileType(file_path);
            // A null file type, such as an unrecognised extension, falls through to the photo
            // branch.
            if (mediaFileType != null && MediaFile.isVideoFileType(mediaFileType.fileType)) {
                return VideoSourceBean.createFromUri(context, uri);
            } else {
                return PhotoSourceBean.createFromUri(context, uri);
            }
        } else {
            return createFromDatabaseUri(context, uri);
        }
    }
}
