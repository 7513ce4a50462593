/*
 * Runs both ends of the watch link in one process; before each test, WearPair.connect sets up the
 * phone app, sample photos and data layer nodes. The first test goes from the folder list to one
 * folder's gallery and checks what the watch shows against the phone's media store. The second
 * opens a one-photo gallery and clicks four action pages in turn, checking each effect on the
 * phone side. It then checks that the shared connection drops once the gallery stops and that a
 * watch crash reaches the recorded crash reports. Every wait goes through WearPair.runUntil, which
 * also waits until data layer deliveries have drained.
 */
package com.talnorio.talnorio;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WearableListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.talnorio.screens.fullscreen.FullScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch app against the phone's own WearListenerService, the two joined by the
 * data-layer stand-in (WearPair).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyrollWearApplication.class)
public class WatchJobsTest {

    @Before
    public void connect() throws Exception {
        // Rebuilds the photos, media provider, phone app and network before every test, so neither
        // test sees the other's deletions.
        WearPair.connect();
    }

    @Test
    public void watchListsThePhonesFoldersAndAFoldersPhotos() {
        FolderSelection folders = Robolectric.buildActivity(FolderSelection.class).setup().get();
        final WearableListView list = (WearableListView) folders.findViewById(R.id.list);
        // Waits for two folders from the phone: Camera with three sample photos and Screenshots
        // with one.
        WearPair.runUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.count)).getText().toString());
        assertEquals("Screenshots", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // Opening the Camera row starts the gallery; that started intent is then used to build a
        // real GalleryActivity.
        folders.onClick((WearableListView.ViewHolder) list.getChildViewHolder(list.getChildAt(0)));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(folders).getNextStartedActivity()).setup().get();
        // The Camera folder's ids, newest first.
        List<Long> camera = phoneIds(WearPair.sCamera[0].getParentFile().getAbsolutePath());
        // Also waits until the first photo's image has reached the watch's image cache.
        WearPair.runUntil(() -> gallery.getAdapter().getIds().size() == 3
                && MyrollWearApplication.getImagesCache().get(camera.get(0)) != null);
        assertEquals(camera, gallery.getAdapter().getIds());
        GridViewPager pager = (GridViewPager) gallery.findViewById(R.id.pager);
        // The position indicator for the first of the three photos.
        assertEquals("1/3", ((TextView) pager.findViewById(R.id.row_col)).getText().toString());
    }

    @Test
    public void openShareWallpaperAndDeleteChangeThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The newest Camera photo's id, and the content URI the phone's intents must carry for it.
        long photo = phoneIds(WearPair.sCamera[0].getParentFile().getAbsolutePath()).get(0);
        java.io.File newest = WearPair.sCamera[WearPair.sCamera.length - 1];
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(photo));
        // The gallery is opened with only this one id, so row 0 holds just that photo and its
        // action pages.
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(photo);
        ActivityController<GalleryActivity> galleryScreen = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(app, GalleryActivity.class).putExtra(GalleryActivity.EXTRA_IDS, ids)).setup();
        GalleryActivity gallery = galleryScreen.get();
        GridViewPager pager = (GridViewPager) gallery.findViewById(R.id.pager);
        List<Intent> started = new ArrayList<>();

        pager.setCurrentItem(0, 5);
        pager.getChildAt(0).performClick();
        // drain moves intents started on the application into started, which keeps them across
        // steps, so later searches also see intents from earlier steps.
        WearPair.runUntil(() -> drain(app, started).stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(FullScreenActivity.class.getName())));
        // Besides the FullScreenActivity intent, a VIEW intent for the photo's URI must have been
        // started.
        assertTrue(started.stream().anyMatch(i -> uri.equals(i.getData()) && Intent.ACTION_VIEW.equals(i.getAction())));

        pager.setCurrentItem(0, 3);
        pager.getChildAt(0).performClick();
        WearPair.runUntil(() -> drain(app, started).stream().anyMatch(i -> Intent.ACTION_CHOOSER.equals(i.getAction())));
        Intent chooser = started.stream().filter(i -> Intent.ACTION_CHOOSER.equals(i.getAction())).findFirst().get();
        // The chooser wraps a share intent whose EXTRA_STREAM is the photo's URI.
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        WallpaperManager wallpaper = WallpaperManager.getInstance(app);
        pager.setCurrentItem(0, 4);
        pager.getChildAt(0).performClick();
        // The wallpaper step is done once the system wallpaper has a bitmap.
        WearPair.runUntil(() -> shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

        pager.setCurrentItem(0, 1);
        pager.getChildAt(0).performClick();
        // The delete page starts a confirmation activity for result, and its intent is used to
        // build a real activity.
        DeleteConfirmationActivity delete = Robolectric.buildActivity(DeleteConfirmationActivity.class,
                shadowOf(gallery).getNextStartedActivityForResult().intent).setup().get();
        // Advances the main looper three seconds. No button is pressed, yet the wait below expects
        // the file to be deleted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WearPair.runUntil(() -> !newest.exists() && shadowOf(delete).peekNextStartedActivityForResult() != null);
        // The id must also be gone from the media store's listing of the Camera folder.
        assertFalse(phoneIds(WearPair.sCamera[0].getParentFile().getAbsolutePath()).contains(photo));
        // once the gallery stops, no action's send holds the shared connection open
        galleryScreen.pause().stop();
        // Pausing and stopping the gallery must leave the shared client disconnected.
        WearPair.runUntil(() -> !ConnectionManager.getInstance().getClient().isConnected());

        // a crash on the watch is reported to the phone's crash reporting
        Intent crash = new Intent(app, ErrorService.class).putExtra("exception", new IllegalStateException("watch crashed"));
        ErrorService errors = Robolectric.buildIntentService(ErrorService.class, crash).create().get();
        // onHandleIntent runs on its own thread while runUntil keeps the main looper turning.
        Thread worker = new Thread(() -> errors.onHandleIntent(crash));
        worker.start();
        WearPair.runUntil(() -> !worker.isAlive() && Crashlytics.getRecorded().stream().anyMatch(r -> r.contains("watch crashed")));
        // The report must also carry the device model.
        assertTrue(Crashlytics.getRecorded().stream().anyMatch(r -> r.contains(Build.MODEL)));
    }

    /**
     * Returns the same list it fills, so callers can stream over every intent started so far.
     */
    private static List<Intent> drain(Application app, List<Intent> into) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            into.add(intent);
        }
        return into;
    }

    /** The photo ids the phone's media store holds in a folder, newest first. */
    private static List<Long> phoneIds(String folder) {
        // Rows are sorted by DATE_TAKEN descending, so index 0 is the latest photo.
        List<Long> ids = new ArrayList<>();
        try (android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + " LIKE ?", new String[]{folder + "/%"},
                MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        assertNotNull(ids);
        return ids;
    }
}
