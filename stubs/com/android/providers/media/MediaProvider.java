/*
 * Stand-in for the device's media provider (authority "media", the MediaStore behind
 * MediaStore.Images/Video.Media.EXTERNAL_CONTENT_URI). The device's photo library is the host's:
 * this provider lists the real image and video files under a folder (by default the external
 * storage directory, or the system property "talnorio.media.root") with their dates, sizes,
 * dimensions, bucket folders and (from an image's EXIF GPS tags) latitude and longitude, and
 * answers queries with SQLite over those rows. An item opens as its file (read-only). Deleting a
 * row deletes its file. The start registers it for the authority "media".
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {

    public static final String ROOT_PROPERTY = "talnorio.media.root";

    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final int VIDEOS = 3;
    private static final int VIDEO_ID = 4;
    private static final int INTERNAL = 5;

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm");

    private static final String[] COLUMNS = {
            "_id INTEGER PRIMARY KEY", "_data TEXT", "_display_name TEXT", "title TEXT", "_size INTEGER",
            "mime_type TEXT", "date_added INTEGER", "date_modified INTEGER", "datetaken INTEGER",
            "bucket_id TEXT", "bucket_display_name TEXT", "width INTEGER", "height INTEGER",
            "orientation INTEGER", "latitude REAL", "longitude REAL", "duration INTEGER"};

    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * A file keeps its id for the life of the provider, as on a device.
     */
    private final Map<String, Long> mIds = new HashMap<>();

    private long mNextId = 1;

    @Override
    public boolean onCreate() {
        mUriMatcher.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
        mUriMatcher.addURI(MediaStore.AUTHORITY, "external/images/media/#", IMAGE_ID);
        mUriMatcher.addURI(MediaStore.AUTHORITY, "external/video/media", VIDEOS);
        mUriMatcher.addURI(MediaStore.AUTHORITY, "external/video/media/#", VIDEO_ID);
        mUriMatcher.addURI(MediaStore.AUTHORITY, "internal/*/media", INTERNAL);
        mUriMatcher.addURI(MediaStore.AUTHORITY, "internal/*/media/#", INTERNAL);
        return true;
    }

    public static File getRoot() {
        String root = System.getProperty(ROOT_PROPERTY);
        return root != null ? new File(root) : Environment.getExternalStorageDirectory();
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        int match = mUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        SQLiteDatabase db = load(match);
        return db.query("files", projection, withId(uri, match, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = mUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH || match == INTERNAL) {
            return 0;
        }
        SQLiteDatabase db = load(match);
        Cursor cursor = db.query("files", new String[]{"_data"}, withId(uri, match, selection), selectionArgs,
                null, null, null);
        int deleted = 0;
        try {
            while (cursor.moveToNext()) {
                if (new File(cursor.getString(0)).delete()) {
                    deleted++;
                }
            }
        } finally {
            cursor.close();
            db.close();
        }
        if (deleted > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return deleted;
    }

    /** A row's file, read-only (an item's stream, as the device's provider serves it). */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int match = mUriMatcher.match(uri);
        if (match != IMAGE_ID && match != VIDEO_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        SQLiteDatabase db = load(match);
        Cursor cursor = db.query("files", new String[]{"_data"}, withId(uri, match, null), null, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            cursor.close();
            db.close();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Files appear in the library by being written to the folder.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        switch (mUriMatcher.match(uri)) {
            case IMAGES:
                return "vnd.android.cursor.dir/image";
            case IMAGE_ID:
                return "vnd.android.cursor.item/image";
            case VIDEOS:
                return "vnd.android.cursor.dir/video";
            case VIDEO_ID:
                return "vnd.android.cursor.item/video";
            default:
                return null;
        }
    }

    private static String withId(Uri uri, int match, String selection) {
        if (match != IMAGE_ID && match != VIDEO_ID) {
            return selection;
        }
        String idClause = "_id = " + Long.parseLong(uri.getLastPathSegment());
        return TextUtils.isEmpty(selection) ? idClause : idClause + " AND (" + selection + ")";
    }

    /**
     * A fresh in-memory table of the files the URI lists (nothing for the internal volume).
     */
    private SQLiteDatabase load(int match) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + TextUtils.join(", ", COLUMNS) + ")");
        if (match == INTERNAL) {
            return db;
        }
        boolean images = match == IMAGES || match == IMAGE_ID;
        List<File> files = new ArrayList<>();
        collect(getRoot(), images ? IMAGE_EXTENSIONS : VIDEO_EXTENSIONS, files);
        db.beginTransaction();
        try {
            for (File file : files) {
                db.insert("files", null, row(file, images));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return db;
    }

    private static void collect(File dir, List<String> extensions, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) {
                    collect(child, extensions, out);
                }
            } else if (extensions.contains(extension(child))) {
                out.add(child);
            }
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private ContentValues row(File file, boolean image) {
        String path = file.getAbsolutePath();
        Long id = mIds.get(path);
        if (id == null) {
            id = mNextId++;
            mIds.put(path, id);
        }
        String name = file.getName();
        String ext = extension(file);
        File parent = file.getParentFile();
        long modified = file.lastModified();

        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("_size", file.length());
        values.put("mime_type", (image ? "image/" : "video/") + (ext.equals("jpg") ? "jpeg" : ext));
        values.put("date_added", modified / 1000);
        values.put("date_modified", modified / 1000);
        values.put("datetaken", modified);
        // Android's bucket id is the hash of the lower-cased folder path.
        values.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        values.put("bucket_display_name", parent.getName());
        values.put("orientation", 0);
        values.put("duration", 0);
        if (image) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // over a stream of its own: decodeFile's close goes through libcore, which Robolectric's
            // native graphics cannot run on the JVM
            try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (java.io.IOException e) {
                options.outWidth = 0;
            }
            if (options.outWidth > 0) {
                values.put("width", options.outWidth);
                values.put("height", options.outHeight);
            }
            float[] latLong = new float[2];
            try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
                if (new ExifInterface(in).getLatLong(latLong)) {
                    values.put("latitude", latLong[0]);
                    values.put("longitude", latLong[1]);
                }
            } catch (java.io.IOException e) {
                // no readable EXIF: no location, as on a device
            }
        }
        return values;
    }
}
