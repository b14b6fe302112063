/*
 * Serves image and video rows from an in-memory SQLite database registered under the MediaStore
 * authority, so the app's ContentResolver calls reach it under Robolectric. install() registers a
 * new instance, and onCreate builds both tables with one schema. The uri path picks the table, and
 * a trailing number picks one row. When the caller gives no file path, insert works out the path
 * and bucket from relative_path and _display_name. It then registers stream suppliers on the
 * shadow resolver, so opening the returned uri reads or writes that file. addPhoto writes a real
 * JPEG and inserts it through the resolver, so it takes the same insert path.
 */
package com.miritix.camera.android.testutil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.miritix.camera.android.contant.Constant;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The media provider a phone has, for tests: images and video tables in SQLite, queried the way
 * the platform provider does (the selection wrapped in parentheses).
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Created in onCreate; it lives only as long as this provider instance, so each install()
     * starts with empty tables.
     */
    private SQLiteDatabase mDb;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        // Both tables share one schema, so table() can route any uri to either of them.
        // orientation and is_pending default to 0 when an insert leaves them out.
        for (String table : new String[]{"images", "video"}) {
            mDb.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, datetaken INTEGER, date_modified INTEGER, width INTEGER,"
                    + " height INTEGER, orientation INTEGER DEFAULT 0, mime_type TEXT, _display_name TEXT,"
                    + " relative_path TEXT, is_pending INTEGER DEFAULT 0)");
        }
        return true;
    }

    /** Writes a solid-colour JPEG into folder and lists it as a photo of that bucket. */
    public Uri addPhoto(Context context, File folder, String name, int color, long date) throws Exception {
        // The folder may already exist; photos added to the same folder share its bucket.
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        // A colour of 0 (transparent black) is replaced by gray, so 0 means "default colour".
        bitmap.eraseColor(color == 0 ? Color.GRAY : color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        // The bucket id is the hash of the folder's absolute path, so every file in one folder
        // gets the same bucket. insert uses the same rule for files placed by relative path.
        v.put("bucket_id", String.valueOf(folder.getAbsolutePath().hashCode()));
        v.put("bucket_display_name", folder.getName());
        v.put("datetaken", date);
        // datetaken is stored in milliseconds and date_modified in seconds; integer division drops
        // the remainder, e.g. 90500 gives 90.
        v.put("date_modified", date / 1000);
        v.put("width", 120);
        v.put("height", 160);
        v.put("mime_type", "image/jpeg");
        // Going through the resolver, rather than writing to mDb directly, runs insert below,
        // which also registers the file's streams for the returned uri.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    private static String table(Uri uri) {
        // Any uri with a "video" path segment maps to the video table; every other uri, including
        // an unknown path, maps to images.
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    private static boolean hasId(Uri uri) {
        // True when the last segment is all digits: .../images/media/42 gives true,
        // .../images/media gives false.
        return uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(uri));
        if (hasId(uri)) {
            // A single-row uri limits the query to that id, ANDed with any selection the caller
            // passes.
            qb.appendWhere("_id = " + ContentUris.parseId(uri));
        }
        return qb.query(mDb, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copied so the fill-ins below do not change the caller's ContentValues.
        values = new ContentValues(values);
        if (!values.containsKey("_data")) {
            // the platform provider places a new item by its relative path and display name, under
            // the storage root the app saw when its paths were fixed (Constant)
            File root = new File(Constant.DICM_ROOT_PATH).getParentFile();
            // relative_path and _display_name must both be given on this path; new File(parent,
            // null) throws NullPointerException.
            File folder = new File(root, values.getAsString("relative_path"));
            folder.mkdirs();
            values.put("_data", new File(folder, values.getAsString("_display_name")).getAbsolutePath());
            // Same bucket rule as addPhoto, so rows placed either way group by folder in the same
            // way.
            values.put("bucket_id", String.valueOf(folder.getAbsolutePath().hashCode()));
            values.put("bucket_display_name", folder.getName());
        }
        // mDb.insert returns the new row id (-1 if the insert fails), which is appended to the
        // given uri; e.g. id 7 on the images uri gives .../7.
        Uri row = ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
        // the row's content is its file, as the platform provider serves it
        final File file = new File(values.getAsString("_data"));
        shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(row, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // A missing file shows up as IllegalStateException when the uri is opened, not as
                // FileNotFoundException.
                throw new IllegalStateException(e);
            }
        });
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
            try {
                // Opening the row for writing replaces the file's content, as FileOutputStream
                // does by default.
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (hasId(uri)) {
            // A single-row delete matches by id only and ignores the selection and args.
            return mDb.delete(table(uri), "_id = ?", new String[]{uri.getLastPathSegment()});
        }
        return mDb.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return mDb.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
