/*
 * Opens the full-screen viewer from several entry points: the folder grid, the sticky
 * notification, the best-photo notification, the charging screen, and ACTION_VIEW intents for a
 * library photo, a foreign file and a media-store video. Started activities are taken from
 * Robolectric's queues. chosen unwraps a chooser, started drains the application's queue and opens
 * the last start of one class, and resolved makes an implicit intent explicit through the
 * manifest. Each of these consumes queued intents, so the order of calls decides which intent each
 * one sees.
 */
package com.talnorio.screens.fullscreen;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ContentUris;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.NotificationManager;
import com.talnorio.managers.ScreenSaverService;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.screens.selection.SelectionActivity;
import com.talnorio.screensaver.ScreenSaverActivity;
import com.talnorio.screensaver.ScreenSaverSharedPref;
import com.talnorio.services.MyrollStickyNotification;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.screens.selection.SharingItemsActivity;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.Flows;
import com.talnorio.testsupport.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Full screen from the start: home → Camera → a photo of the grid; swipe, set as,
 * edit with another app, play the video, share the item, delete; Up goes back to the folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FullScreenFromStartTest {

    /**
     * This reads the action bar title, which the viewer shows as "n of total".
     */
    static String title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    static MyRollFullscreenFragment fragment(Activity activity) {
        // The fragment is found by the "fullscreen_fragment" tag.
        return (MyRollFullscreenFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("fullscreen_fragment");
    }

    /** The pager's page showing the item. */
    static MediaItemView page(Activity activity, MediaItem item) {
        // Only pages the pager currently holds as children are searched.
        ViewGroup pager = fragment(activity).contentView;
        for (int i = 0; i < pager.getChildCount(); i++) {
            MediaItemView page = (MediaItemView) pager.getChildAt(i);
            // An item without an id, such as a file the library does not hold, is matched by
            // identity; all other items are matched by id.
            if (item.getId() == null ? page.getItem() == item : item.getId().equals(page.getItem().getId())) {
                return page;
            }
        }
        throw new AssertionError("no page for " + item.getPath());
    }

    static Intent chosen(Activity activity) {
        // This takes the next started activity, which must be a chooser, and returns the intent
        // wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void fromTheGalleryGrid() throws Exception {
        // 150 * 60_000L is 9,000,000 ms, so the video is dated two and a half hours back.
        File video = Flows.video("DCIM/Camera", "VID_1.mp4", System.currentTimeMillis() - 150 * 60_000L);
        Activity folder = Flows.folder(FromStart.home(), "Camera");
        RecyclerView grid = (RecyclerView) folder.findViewById(R.id.gallery_grid);
        // Child 0 is the first grid cell, which the assertion below expects to be IMG_4.
        grid.getChildAt(0).performClick();
        Activity fullScreen = FromStart.next(folder);
        MyRollFullscreenFragment fragment = fragment(fullScreen);
        MediaItem newest = fragment.getCurrentItem();
        assertTrue(newest.getPath().endsWith("DCIM/Camera/IMG_4.jpg"));
        assertEquals("1 of 5", title(fullScreen));
        // the page and the strip show real thumbnails of the photos
        assertNotNull(page(fullScreen, newest).getImage());
        HListView strip = (HListView) fullScreen.findViewById(R.id.thumbnail_image_scroller);
        // The first cell of the thumbnail strip must hold a decoded image too.
        assertNotNull(((MediaItemView) strip.getChildAt(0)).getImage());

        // swipe to the next photo: set as, edit with another app
        fragment.contentView.setCurrentItem(1, false);
        // Passing false to setCurrentItem changes page without smooth scrolling, so the title
        // already reads the new position.
        assertEquals("2 of 5", title(fullScreen));
        MediaItem second = fragment.getCurrentItem();
        shadowOf(fullScreen).clickMenuItem(R.id.fullscreen_image_setas);
        // chosen consumes the chooser that set-as started, so the edit click below sees its own
        // chooser next.
        Intent setAs = chosen(fullScreen);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.fromFile(new File(second.getPath())), setAs.getData());
        shadowOf(fullScreen).clickMenuItem(R.id.fullscreen_image_edit);
        Intent edit = chosen(fullScreen);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("image/jpeg", edit.getType());

        // the video: a tap on its page plays it
        fragment.contentView.setCurrentItem(2, false);
        FromStart.idle();
        MediaItem clip = fragment.getCurrentItem();
        assertEquals(video.getAbsolutePath(), clip.getPath());
        // A tap on the video's page starts VideoActivity. The checks then confirm it was given the
        // file's URI and is playing.
        page(fullScreen, clip).performClick();
        Activity player = FromStart.next(fullScreen);
        assertTrue(player instanceof VideoActivity);
        VideoView videoView = (VideoView) player.findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(video).toString(), shadowOf(videoView).getVideoURIString());
        assertTrue(videoView.isPlaying());

        // share the newest photo, then delete it
        fragment.contentView.setCurrentItem(0, false);
        shadowOf(fullScreen).clickMenuItem(R.id.fullscreen_action_share);
        // Sharing starts SharingItemsActivity directly, not through a chooser, and its ITEMS set
        // holds only the newest photo's id.
        Intent share = shadowOf(fullScreen).getNextStartedActivity();
        assertEquals(SharingItemsActivity.class.getName(), share.getComponent().getClassName());
        HashSet<Long> shared = new HashSet<>();
        shared.add(newest.getId());
        assertEquals(shared, share.getSerializableExtra(SharingItemsActivity.ITEMS));
        assertTrue(FromStart.open(share) instanceof SharingItemsActivity);

        // This time delete goes through the activity's menu, then through the confirmation dialog
        // found by its tag.
        shadowOf(fullScreen).clickMenuItem(R.id.fullscreen_image_delete);
        FromStart.idle();
        MessageDialog dialog = (MessageDialog) fragment.getActivity().getSupportFragmentManager()
                .findFragmentByTag(MyRollFullscreenFragment.TAG_DIALOG_DELETE);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FromStart.idle();
        assertFalse(new File(newest.getPath()).exists());
        // Clearing the session makes the load below read the stored row instead of a cached
        // MediaItem.
        DBManager.getInstance().getDaoSession().clear();
        assertTrue(DBManager.getInstance().getDaoSession().getMediaItemDao().load(newest.getId()).getWasDeleted());
        // The count drops from 5 to 4, and the page now in view is the first.
        assertEquals("1 of 4", title(fullScreen));

        // Up: back to the folder screen below
        shadowOf(fullScreen).clickMenuItem(android.R.id.home);
        // Up finishes the viewer instead of starting another screen.
        assertTrue(fullScreen.isFinishing());
    }

    /** Clicks a view of the sticky notification's big view. */
    static void stickyClick(MyrollStickyNotification sticky, int id) {
        Application app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf(sticky).getLastForegroundNotification();
        // The big content view's RemoteViews is inflated into a throwaway FrameLayout parent, and
        // the view with the given id is clicked.
        n.bigContentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        // Idling runs whatever the click queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen of this type the app started last (a task stack starts the home screen below it). */
    static Activity started(Class<? extends Activity> type) throws Exception {
        Intent found = null;
        Intent started;
        // Every queued start is drained and the last one of the given class is kept, so later
        // calls only see starts made after this one.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (type.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        // The class name is the failure message when no start of that class was found.
        assertNotNull(type.getName(), found);
        return FromStart.open(found);
    }

    @Test
    public void fromTheNotificationsTheScreenSaverAndOtherApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = Flows.video("DCIM/Camera", "VID_1.mp4", System.currentTimeMillis() - 150 * 60_000L);
        // smart mode on and charging: the start runs the analysis that finds the best photos
        PreferencesManager.setSmartModeOn(true);
        // The sticky battery broadcast reports AC power at level 40 on a scale of 100, which is 40
        // percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        new ScreenSaverSharedPref().setEnabled(true);
        // a sharp photo, newer than the camera's others: the classifier's best
        Bitmap sharp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                // This paints a checkerboard of 6-pixel squares: when x/6 + y/6 is even the pixel
                // is dark gray, otherwise light gray. For example (0,0) is dark, (6,0) is light
                // and (6,6) is dark again, giving hard edges over the whole 320×240 frame.
                sharp.setPixel(x, y, (x / 6 + y / 6) % 2 == 0 ? 0xFF303030 : 0xFFD0D0D0);
            }
        }
        // The file sits beside the video in the same folder, as IMG_5.jpg.
        File sharpFile = new File(video.getParentFile(), "IMG_5.jpg");
        try (FileOutputStream out = new FileOutputStream(sharpFile)) {
            sharp.compress(Bitmap.CompressFormat.JPEG, 92, out);
        }
        // The app starts only after the files, smart mode, charging state and screen saver are set
        // up.
        FromStart.home();

        // The sticky notification's share button: the photo full screen, its sharing screen over it.
        MyrollStickyNotification sticky = Robolectric.buildService(MyrollStickyNotification.class).create().get();
        // onBind is called by hand, with an intent naming the service itself, before its
        // notification is clicked.
        sticky.onBind(new Intent(app, MyrollStickyNotification.class));
        stickyClick(sticky, R.id.sticky_share);
        // The share click leaves both FullScreenActivity and SharingItemsActivity started. The
        // viewer is opened here, and its own next start is read below.
        Activity fromSticky = started(FullScreenActivity.class);
        MediaItem stickyItem = fragment(fromSticky).getCurrentItem();
        Intent share = shadowOf(fromSticky).getNextStartedActivity();
        assertEquals(SharingItemsActivity.class.getName(), share.getComponent().getClassName());
        // contains, not equals: it only requires the viewer's item to be among the shared ids.
        assertTrue(((HashSet<?>) share.getSerializableExtra(SharingItemsActivity.ITEMS)).contains(stickyItem.getId()));

        // The best photo of the day.
        app.startService(new Intent(app, NotificationManager.class).setAction(NotificationManager.ACTION_BEST_PHOTO)
                .putExtra(NotificationManager.EXTRA_DIRECT, true));
        // The best-photo action is sent with EXTRA_DIRECT true. runStartedServices runs it, and
        // the viewer is opened from the intent that notificationOpens returns.
        FromStart.runStartedServices();
        Activity best = FromStart.open(FromStart.notificationOpens());
        // The viewer opens on IMG_5, the checkerboard photo.
        assertEquals(sharpFile.getAbsolutePath(), fragment(best).getCurrentItem().getPath());
        assertNotNull(page(best, fragment(best).getCurrentItem()).getImage());

        // The charging screen's carousel (its ad asks for the advertising id: no Play services here).
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(ScreenSaverService.class).create().startCommand(0, 1);
        // Power is connected only after the service exists, so the broadcast arrives after its
        // create and start.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        FromStart.idle();
        Activity screenSaver = started(ScreenSaverActivity.class);
        screenSaver.findViewById(R.id.buttonOpenInGallery).performClick();
        Activity carousel = started(FullScreenActivity.class);
        assertNotNull(page(carousel, fragment(carousel).getCurrentItem()).getImage());

        // Other apps: a photo of the library (file), the video (from the media store); the
        // manifest's filters resolve both to the full screen.
        File photo = new File(video.getParentFile(), "IMG_1.jpg");
        // The photo is passed as a file Uri with the image/jpeg MIME type.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photo), "image/jpeg");
        Activity external = FromStart.open(resolved(view));
        assertEquals(photo.getAbsolutePath(), fragment(external).getCurrentItem().getPath());
        // IMG_1 is shown as the sixth and last of six items.
        assertEquals("6 of 6", title(external));
        shadowOf(external).clickMenuItem(android.R.id.home);
        Activity up = started(SelectionActivity.class);
        // Up from a viewer opened by another app starts SelectionActivity for the photo's folder,
        // titled Camera.
        assertEquals("Camera", up.getTitle().toString());

        // a photo the library does not hold (another app's file): shared by its URI
        File foreign = new File(app.getCacheDir(), "received.jpg");
        // The file is written to the app's cache directory, outside DCIM, so only the file itself
        // is shown, as "1 of 1".
        try (FileOutputStream out = new FileOutputStream(foreign)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity received = FromStart.open(resolved(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(foreign), "image/jpeg")));
        assertEquals("1 of 1", title(received));
        shadowOf(received).clickMenuItem(R.id.fullscreen_action_share);
        Intent shareForeign = shadowOf(received).getNextStartedActivity();
        // The foreign item is shared by its URI extra instead of an ITEMS id set.
        assertEquals(Uri.fromFile(foreign), shareForeign.getParcelableExtra(SharingItemsActivity.URI));
        assertTrue(FromStart.open(shareForeign) instanceof SharingItemsActivity);

        Uri videoUri;
        // The media store is queried for the row whose DATA column equals the video's absolute
        // path, returning only its _ID.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + " = ?",
                new String[] {video.getAbsolutePath()}, null)) {
            cursor.moveToFirst();
            // The first row's id is appended to the external video content URI to form the item's
            // content URI.
            videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
        Activity externalVideo = FromStart.open(resolved(new Intent(Intent.ACTION_VIEW).setDataAndType(videoUri, "video/mp4")));
        MediaItem clip = fragment(externalVideo).getCurrentItem();
        assertEquals(video.getAbsolutePath(), clip.getPath());
        page(externalVideo, clip).performClick();
        // started only has to find a VideoActivity start; the screen it opens is not checked
        // further.
        started(VideoActivity.class);
    }

    /** The intent as the system delivers it: to the activity whose manifest filter matches. */
    static Intent resolved(Intent intent) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one match is required, so a missing or ambiguous manifest filter fails here.
        assertEquals(1, found.size());
        // A copy is made with the matched package and class set explicitly, leaving the caller's
        // intent unchanged.
        return new Intent(intent).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }
}
