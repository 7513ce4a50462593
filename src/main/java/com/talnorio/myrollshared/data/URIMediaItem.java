/*
 * Fills a transient MediaItem from a content Uri. It asks the ContentResolver for the MIME type
 * and for the first row of a query on the Uri, reading only the columns that are present. Any
 * value the provider does not give keeps the default set before the query.
 */
package com.talnorio.myrollshared.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Date;

/**
 * A media item that another app handed over as a content Uri: it is not in the database, and
 * what the Uri's provider tells of it (file path, kind, date, size) fills its fields.
 */
public class URIMediaItem extends MediaItem {
    private final Uri uri;

    public URIMediaItem(Uri uri, ContentResolver resolver) {
        this.uri = uri;
        // Source 1, the device, as for local media.
        setSource(1);
        String mime = resolver.getType(uri);
        // Anything not reported as video, including an unknown type, is treated as a photo.
        setType(mime != null && mime.startsWith("video/") ? DaoHelper.TYPE_VIDEO : DaoHelper.TYPE_PHOTO);
        // Fallback path: the file path for a file Uri, otherwise the whole Uri string. A DATA
        // column in the query result replaces it below.
        setPath("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 for a missing column, so each column is skipped on its
                // own when the provider lacks it.
                if (data >= 0 && !cursor.isNull(data)) {
                    setPath(cursor.getString(data));
                }
                int size = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                if (size >= 0 && !cursor.isNull(size)) {
                    setFileSizeBytes(cursor.getLong(size));
                }
                int taken = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                if (taken >= 0 && !cursor.isNull(taken)) {
                    // DATE_TAKEN is in milliseconds since the epoch, the unit that Date's
                    // constructor takes.
                    setDate(new Date(cursor.getLong(taken)));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With no date from the provider, the time of construction is used, so getDate never
        // returns null afterwards.
        if (getDate() == null) {
            setDate(new Date());
        }
    }

    public Uri getUri() {
        return uri;
    }
}
