/*
 * Reads feed files as UTF-8 text, either from the app's assets or from its private files
 * directory, chosen by a prefix ending in "://", and writes text into that files directory.
 * loadToUtf8String opens the stream through getInputStream, reads all of it through Okio and
 * closes it in the finally block. saveToCache writes the whole string to a named file and logs a
 * failure instead of throwing.
 */
package com.avast.android.feed.internal.loaders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avast.android.feed.utils.LH;
import com.avast.android.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

public class FileSystemLoader {

    private Context mContext;

    public FileSystemLoader(Context context) {
        mContext = context;
    }

    public String loadToUtf8String(@NonNull String fileName) throws IOException {
        BufferedSource bufferedSource = null;
        try {
            bufferedSource = Okio.buffer(Okio.source(getInputStream(fileName)));
            return bufferedSource.readByteString().utf8();
        } finally {
            IOUtils.close(bufferedSource);
        }
    }

    private InputStream getInputStream(@NonNull String fileName) throws IOException {
        // Names without "://" are rejected here, so a plain path never reaches the switch below.
        if (TextUtils.isEmpty(fileName) || !fileName.contains("://")) {
            throw new IOException("Missing file schema");
        }

        // File schema has at least 3 chars
        String fileSchema = fileName.substring(0, fileName.indexOf("://")) + "://";
        if (TextUtils.isEmpty(fileSchema)) {
            throw new IOException("Invalid file schema");
        }

        switch (fileSchema) {
            case "assets://":
                String path = fileName.substring("assets://".length());
                return mContext.getAssets().open(path);
            case "file://":
                path = fileName.substring("file://".length());
                File firstTimeDataFile = new File(mContext.getFilesDir(), path);
                return new FileInputStream(firstTimeDataFile);
            default:
                throw new IOException("Unsupported schema: " + fileName);
        }
    }

    public void saveToCache(@NonNull String feedData, @NonNull String cacheFileName) {
        BufferedSink sink = null;
        try {
            File cachedFile = new File(mContext.getFilesDir(), cacheFileName);
            // Okio.sink opens the file for writing and replaces its earlier content. The buffered
            // bytes reach the file when the sink is closed in the finally block.
            sink = Okio.buffer(Okio.sink(cachedFile)).write(ByteString.encodeUtf8(feedData));
        } catch (IOException e) {
            LH.feed.i(e, "Failed to save model to cache");
        } finally {
            IOUtils.close(sink);
        }
    }
}
