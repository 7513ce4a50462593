/*
 * Checks that DownloadBackupedService turns each item of a set into its own system download
 * request. Each request must be saved under the public Downloads directory and titled with the
 * file name at the end of the item's path. The test gives the service two items, then reads the
 * queued requests back from Robolectric's DownloadManager shadow.
 */
package com.talnorio.services;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;

import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloading cloud items to the device: one system download per item into Downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class DownloadBackupedServiceTest {

    @Test
    public void eachCloudItemBecomesADownloadIntoDownloads() {
        Context context = RuntimeEnvironment.getApplication();
        MediaItem first = new MediaItem(1L);
        first.setPath("http://127.0.0.1:1/photos/a.jpg");
        MediaItem second = new MediaItem(2L);
        second.setPath("http://127.0.0.1:1/photos/b.mp4");

        new DownloadBackupedService(context).downloadMediaItems(new HashSet<MediaItem>(Arrays.asList(first, second)));

        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // Two distinct items must give exactly two requests, one per item.
        assertEquals(2, manager.getRequestCount());
        HashSet<String> names = new HashSet<String>();
        // Request ids 0 to 2 are probed and absent ones skipped, so the check does not depend on
        // which number the shadow gives its first request.
        for (long id = 0; id <= 2; id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null) {
                continue;
            }
            String destination = shadowOf(request).getDestination().getPath();
            assertTrue(destination, destination.contains(Environment.DIRECTORY_DOWNLOADS));
            names.add(shadowOf(request).getTitle().toString());
        }
        // Titles are compared as a set because the HashSet input gives no order; each title is the
        // last segment of its item's path.
        assertEquals(new HashSet<String>(Arrays.asList("a.jpg", "b.mp4")), names);
    }
}
