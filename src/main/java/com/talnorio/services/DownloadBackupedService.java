/*
 * Queues downloads through the system DownloadManager. Each media item's path is fetched into the
 * public Downloads folder, and the file is named after the path's last segment.
 */
package com.talnorio.services;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.talnorio.myrollshared.data.MediaItem;

import java.util.Set;

public class DownloadBackupedService {
    private DownloadManager mDownloadManager;

    public DownloadBackupedService(Context context) {
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void downloadMediaItems(Set<MediaItem> mediaItems) {
        for (MediaItem mediaItem : mediaItems) {
            // DownloadManager.Request accepts only http and https URIs and throws
            // IllegalArgumentException for any other scheme.
            Uri uri = Uri.parse(mediaItem.getPath());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(uri.getLastPathSegment());
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            // enqueue returns at once; the system performs the transfer in the background.
            mDownloadManager.enqueue(request);
        }
    }
}
