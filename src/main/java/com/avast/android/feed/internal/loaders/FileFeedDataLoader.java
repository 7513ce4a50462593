/*
 * Thin wrapper that forwards feed loads and cache writes to a FileSystemLoader. A load fails with
 * an IOException, while a failed cache write is only logged.
 */
package com.avast.android.feed.internal.loaders;

import android.support.annotation.NonNull;

import java.io.IOException;

public class FileFeedDataLoader {

    private final FileSystemLoader mFileSystemLoader;

    public FileFeedDataLoader(FileSystemLoader fileSystemLoader) {
        mFileSystemLoader = fileSystemLoader;
    }

    @NonNull
    public String load(@NonNull String filePath) throws IOException {
        return mFileSystemLoader.loadToUtf8String(filePath);
    }

    public void saveToCache(@NonNull String feedData, @NonNull String cacheFileName) {
        mFileSystemLoader.saveToCache(feedData, cacheFileName);
    }

}
