/*
 * Runs the smart mode flow through FromStart, which opens the app's screens over generated photos.
 * home() writes five photos into one folder and opens the home screen, plugIn() sends the charger
 * broadcast that queues MRCVService, and analyse() runs that service and then the services it
 * starts. Only after that do the tests check notifications, database flags and grids. Grid
 * contents are read from GalleryMediaItemView cells and hints from the fragment manager, and steps
 * end with FromStart.idle() so queued main-thread work has run before the next assertion.
 */
package com.talnorio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.HintsManager;
import com.talnorio.managers.NotificationManager;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.data.MultipleMediaItem;
import com.talnorio.myrollshared.managers.GalleryDoctorServicesProgress;
import com.talnorio.myrollshared.services.AlgorithmsServiceProgress;
import com.talnorio.myrollshared.utils.IntentActions;
import com.talnorio.screens.folders.FolderSelectionActivity;
import com.talnorio.screens.hints.HintDialog;
import com.talnorio.screens.fullscreen.FullScreenActivity;
import com.talnorio.screens.selection.SelectionActivity;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.FromStart;
import com.talnorio.views.itemview.GalleryMediaItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Smart mode from the start, on the sample photos and a burst folder with two shots of
 * one scene, a blurred photo and two other scenes: the charger starts the analysis, whose end
 * makes smart mode ready; smart mode groups the similar shots, hides the bad photos and offers the
 * best ones, also in the evening's best photo notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartModeFromStartTest {

    /**
     * One hour in milliseconds, 3,600,000, used to space the photos' timestamps.
     */
    private static final long HOUR = 3600_000L;

    /**
     * Set by home() for the running test; index 3, c.jpg, is the photo the tests expect the
     * analysis to mark bad.
     */
    private File[] mBurst;

    private Activity home() throws Exception {
        // The photos span t0 to t0 + 2 hours, so even the newest, d.jpg, is three hours old when
        // the test runs.
        long t0 = System.currentTimeMillis() - 5 * HOUR;
        mBurst = new File[]{
                FromStart.scene("DCIM/Burst", "a1.jpg", 1, 0, false, t0),
                // the same scene moved a little, ten seconds later
                FromStart.scene("DCIM/Burst", "a2.jpg", 1, 3, false, t0 + 10_000),
                FromStart.scene("DCIM/Burst", "b.jpg", 2, 0, false, t0 + HOUR / 3),
                FromStart.scene("DCIM/Burst", "c.jpg", 3, 0, true, t0 + HOUR),
                FromStart.scene("DCIM/Burst", "d.jpg", 4, 0, false, t0 + 2 * HOUR),
        };
        // The files exist before the home screen opens, which is why it can count all five in
        // Burst straight away.
        return FromStart.home();
    }

    /**
     * Finds a photo's database row by its absolute path; the query expects at most one row per
     * path.
     */
    private static MediaItem item(File file) {
        return DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.Path.eq(file.getAbsolutePath())).unique();
    }

    private static android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The charger is plugged in: the broadcast the host sends. */
    private static void plugIn() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // The broadcast only queues work; idling lets it be delivered so the started service is
        // recorded.
        FromStart.idle();
    }

    private static String shownCount(Activity home, String folder) {
        List<String> texts = new ArrayList<>();
        FromStart.texts(home.getWindow().getDecorView(), texts);
        // The count is taken to be the text right after the folder's label in view order; a
        // missing label fails with the full list of texts.
        int i = texts.indexOf(folder);
        assertTrue(folder + " in " + texts, i >= 0);
        return texts.get(i + 1);
    }

    /**
     * Runs the image analysis to its end (its worker takes a while), then the similar photos and
     * the classifier that its end starts.
     */
    private static void analyse(ServiceController<MRCVService> cv) throws Exception {
        // Only create() ran before, so the analysis starts its work here, with start id 1.
        cv.startCommand(0, 1);
        // Polls every 100 ms, at most 600 times, so it gives up after about 60 seconds and leaves
        // the failure to the later assertions.
        for (int i = 0; i < 600 && !GalleryDoctorServicesProgress.didCVServiceFinish(1); i++) {
            Thread.sleep(100);
        }
        // Results posted to the main thread are handled before the service is destroyed and the
        // services its end started are run.
        FromStart.idle();
        cv.destroy();
        FromStart.runStartedServices();
    }

    /** The cells of the gallery grid that show an item, in its rows. */
    private static List<GalleryMediaItemView> cells(Activity selection) {
        List<GalleryMediaItemView> cells = FromStart.views(selection.findViewById(FromStart.id("gallery_grid")),
                GalleryMediaItemView.class, new ArrayList<GalleryMediaItemView>());
        // Cells holding no item are dropped, so index 0 is the first real photo.
        cells.removeIf(cell -> cell.getItem() == null);
        return cells;
    }

    private static String hintTitle(Activity activity) {
        DialogFragment hint = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("hint");
        // Null when no fragment tagged hint is shown; otherwise the text of its title view.
        return hint == null ? null : ((TextView) hint.getDialog().findViewById(R.id.hint_title)).getText().toString();
    }

    @Test
    public void chargingAnalysesThePhotosAndSmartModeShowsTheBestOnesWithoutTheBlurred() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = home();
        // Before the analysis every photo counts, the blurred one too.
        assertEquals("5", shownCount(home, "Burst"));

        plugIn();
        Intent analysis = shadowOf(app).getNextStartedService();
        assertEquals(MRCVService.class.getName(), analysis.getComponent().getClassName());
        // Only onCreate runs here; the work starts later in analyse, after smart mode has been
        // turned on in the settings.
        ServiceController<MRCVService> cv = Robolectric.buildService(MRCVService.class, analysis).create();

        // while it runs, the user turns smart mode on in the settings: the progress shows
        shadowOf(home).clickMenuItem(R.id.settings_menu_item);
        // Each FromStart.next call opens the activity the previous screen started, so the settings
        // and then its smart mode screen are walked in order.
        Activity settings = FromStart.next(home);
        FromStart.clickPreference(settings, "smart_mode_settings");
        FromStart.clickPreference(FromStart.next(settings), "smart_mode_on");
        assertTrue(PreferencesManager.isSmartModeOn());
        Notification progress = shadowOf(notifications()).getNotification(AlgorithmsServiceProgress.ALGORITHMS_NOTIFICATION_ID);
        assertNotNull(progress);
        // The progress notification must carry the ongoing flag, so the user cannot swipe it away.
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        analyse(cv);

        // Once the analysis ends the progress notification is gone, and notification 104 is
        // posted.
        assertNull(shadowOf(notifications()).getNotification(AlgorithmsServiceProgress.ALGORITHMS_NOTIFICATION_ID));
        Notification ready = shadowOf(notifications()).getNotification(104);
        // The ready title string is expected as the notification's text, not its title.
        assertEquals(app.getString(R.string.smart_mode_ready_notification_title),
                ready.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // c.jpg, the blurred shot, is flagged bad in the database.
        assertEquals(Boolean.TRUE, item(mBurst[3]).getIsBad());

        // the notification opens the home screen: the blurred photo is left out, the best photos tile is there
        Intent opened = shadowOf(ready.contentIntent).getSavedIntent();
        // The notification's tap opens FolderSelectionActivity, the home screen.
        assertEquals(FolderSelectionActivity.class.getName(), opened.getComponent().getClassName());
        home = FromStart.open(opened);
        // Five photos less the bad one gives four.
        assertEquals("4", shownCount(home, "Burst"));
        FromStart.clickText(home.getWindow().getDecorView(), app.getString(R.string.best_photos_folder_label));
        Activity best = FromStart.next(home);
        assertTrue(best instanceof SelectionActivity);
        List<GalleryMediaItemView> cells = cells(best);
        assertFalse(cells.isEmpty());
        // The best score is taken over all five photos, bad one included, so the first cell must
        // hold the highest-scoring photo and that photo is not the bad one.
        double top = 0;
        for (File file : mBurst) {
            top = Math.max(top, item(file).getIntegratedScore());
        }
        for (GalleryMediaItemView cell : cells) {
            assertFalse(Boolean.TRUE.equals(cell.getItem().getIsBad()));
        }
        // A delta of 0 asks for exactly that score.
        assertEquals(top, cells.get(0).getItem().getIntegratedScore(), 0);

        // in the evening the best photo's alarm: its notification opens it full screen
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the best photo alarm by sending its PendingIntent directly instead of moving the
        // clock to the evening; alarms without an operation are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && NotificationManager.ACTION_BEST_PHOTO.equals(intent.getAction())) {
                alarm.operation.send();
            }
        }
        // Runs the services the alarm's intent started, so the best photo notification gets
        // posted.
        FromStart.runStartedServices();
        Notification bestPhoto = shadowOf(notifications()).getNotification(100);
        assertEquals(app.getString(R.string.app_notification_best_photo_title),
                bestPhoto.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification opens a stack of activities; the last intent is the one on top, so that
        // is the one opened.
        Intent[] opens = shadowOf(bestPhoto.contentIntent).getSavedIntents();
        Activity fullScreen = FromStart.open(opens[opens.length - 1]);
        assertTrue(fullScreen instanceof FullScreenActivity);
        // The full screen must show the same item as the best photos screen's first cell; -1 would
        // mean the extra is missing.
        assertEquals((long) cells.get(0).getItem().getId(), fullScreen.getIntent().getLongExtra("ITEM_SELECTED", -1));
    }

    @Test
    public void theSmartModeToggleGroupsTheSimilarShotsForTheDuplicateDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = home();
        // before the analysis the toggle only explains smart mode
        shadowOf(home).clickMenuItem(R.id.smart_mode);
        FromStart.idle();
        // Before any analysis the smart mode button only shows the explanatory hint.
        assertEquals(app.getString(R.string.app_hint_smart_mode_title), hintTitle(home));
        ((DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("hint")).dismiss();
        // The hint is dismissed first so the later hintTitle call reads the hint shown after the
        // analysis.
        FromStart.idle();

        plugIn();
        Intent analysis = shadowOf(app).getNextStartedService();
        assertEquals(MRCVService.class.getName(), analysis.getComponent().getClassName());
        analyse(Robolectric.buildService(MRCVService.class, analysis).create());
        // With smart mode off, the end of the analysis still marks it finished.
        assertTrue(PreferencesManager.isAnalysisFinished());
        // smart mode is off: no notification, the broadcast, and the home screen's hint
        assertNull(shadowOf(notifications()).getNotification(104));
        // Every broadcast sent so far is scanned and the matches ORed, so one ready broadcast
        // anywhere in the list is enough.
        boolean readyBroadcast = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            readyBroadcast |= IntentActions.ACTION_SMART_MODE_READY.equals(sent.getAction());
        }
        assertTrue(readyBroadcast);
        // The home screen's hint now says that smart mode is ready.
        assertEquals(app.getString(R.string.app_hint_smart_mode_ready_title), hintTitle(home));

        shadowOf(home).clickMenuItem(R.id.smart_mode);
        FromStart.idle();
        // After the analysis the same button turns smart mode on and shows the switch_mode
        // fragment.
        assertTrue(PreferencesManager.isSmartModeOn());
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("switch_mode"));

        FromStart.clickText(home.getWindow().getDecorView(), "Burst");
        Activity burst = FromStart.next(home);
        // the two shots are one cell, the blurred photo is hidden
        List<GalleryMediaItemView> cells = cells(burst);
        // Five photos minus the blurred one, with the two shots of one scene merged into a single
        // cell: 5 - 1 - 1 = 3.
        assertEquals(3, cells.size());
        // Stays null if no cell holds a group, and the check below then fails with a
        // NullPointerException.
        GalleryMediaItemView group = null;
        for (GalleryMediaItemView cell : cells) {
            if (cell.getItem() instanceof MultipleMediaItem) {
                group = cell;
            }
        }
        assertEquals(2, ((MultipleMediaItem) group.getItem()).getItems().size());

        // select the group and delete: the dialog lets the user keep one of the shots
        group.performLongClick();
        // The long click selected the group; delete now asks which shot to keep.
        burst.findViewById(R.id.delete).performClick();
        FromStart.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView shots = (RecyclerView) dialog.findViewById(R.id.list);
        assertEquals(2, shots.getAdapter().getItemCount());
        // The first shot is picked before select confirms the choice.
        shots.getChildAt(0).findViewById(R.id.selection_frame).performClick();
        dialog.findViewById(R.id.select).performClick();
        FromStart.idle();
        // Confirms the delete dialog tagged image_delete.
        FromStart.confirm((FragmentActivity) burst, "image_delete");
        long deleted = DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.WasDeleted.eq(true)).count();
        // Exactly one row is marked deleted, so one of the two shots is kept.
        assertEquals(1, deleted);
    }

    /** The user drags the grid by dy pixels and lets it settle. */
    private static void scroll(RecyclerView grid, int dy) throws Exception {
        // smoothScrollBy animates; a second of main-looper time lets it finish before the grid is
        // read.
        grid.smoothScrollBy(0, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FromStart.idle();
    }

    /** The hint dialogs showing on a screen, by their hint's name. */
    private static Map<String, HintDialog> hints(Activity activity) {
        Map<String, HintDialog> hints = new HashMap<>();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only dialogs still added count; a later dialog with the same source replaces an
            // earlier one in the map.
            if (fragment instanceof HintDialog && fragment.isAdded()) {
                hints.put(((HintDialog) fragment).getSource(), (HintDialog) fragment);
            }
        }
        return hints;
    }

    private static Set<String> paths(Set<MediaItem> items) {
        Set<String> paths = new HashSet<>();
        for (MediaItem item : items) {
            // Paths let the checks find c.jpg without depending on which MediaItem object the grid
            // holds.
            paths.add(item.getPath());
        }
        return paths;
    }

    /** Every photo cell of the selection screen's grid, scrolled through from top to bottom. */
    private static Set<MediaItem> shown(Activity selection) throws Exception {
        RecyclerView grid = (RecyclerView) selection.findViewById(FromStart.id("gallery_grid"));
        // An identity set counts each object once, so the totals rely on the grid giving its cells
        // the same item objects across scrolls, not on MediaItem.equals.
        Set<MediaItem> shown = Collections.newSetFromMap(new IdentityHashMap<MediaItem, Boolean>());
        for (int p = 0; p < grid.getAdapter().getItemCount(); p++) {
            // Only part of the grid fits on the screen, so every adapter position is scrolled into
            // view in turn.
            grid.scrollToPosition(p);
            FromStart.idle();
            for (GalleryMediaItemView cell : cells(selection)) {
                shown.add(cell.getItem());
            }
        }
        // Scrolled back to the top so later steps start from the same place.
        grid.scrollToPosition(0);
        FromStart.idle();
        return shown;
    }

    /**
     * On a small phone: the selection screen's own smart mode button switches smart mode and its
     * grid follows; scrolling up and down there brings the bad photos hint onto that button.
     */
    @Test
    @Config(qualifiers = "w240dp-h360dp")
    public void theSelectionScreensSmartModeButtonSwitchesTheGridAndCarriesTheBadPhotosHint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = home();
        plugIn();
        analyse(Robolectric.buildService(MRCVService.class, shadowOf(app).getNextStartedService()).create());

        // smart mode is still off: the folder shows all its photos, the blurred one too
        FromStart.clickText(home.getWindow().getDecorView(), "Burst");
        Activity burst = FromStart.next(home);
        // Before the toggle the blurred photo is among the cells.
        assertTrue(paths(shown(burst)).contains(mBurst[3].getAbsolutePath()));

        // its smart mode button switches smart mode on: the grid groups the shots, hides the blurred one
        View button = burst.findViewById(R.id.smart_mode);
        button.performClick();
        FromStart.idle();
        assertTrue(PreferencesManager.isSmartModeOn());
        assertNotNull(((FragmentActivity) burst).getSupportFragmentManager().findFragmentByTag("switch_mode"));
        // A second of main-looper time lets the grid's change settle before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FromStart.idle();
        Set<MediaItem> on = shown(burst);
        // Three items: the group of two shots and the two other scenes.
        assertEquals(3, on.size());
        assertFalse(paths(on).contains(mBurst[3].getAbsolutePath()));

        // the user scrolls down and up again, closing the other hints: the bad photos hint comes on the button
        RecyclerView grid = (RecyclerView) burst.findViewById(FromStart.id("gallery_grid"));
        HintDialog bad = null;
        // Four passes scroll down, up, down and up by 1000 pixels, each taking the bad photos hint
        // out of the map and closing every other hint with its secondary action; only the last
        // pass's value of bad is checked.
        for (int i = 0; i < 4; i++) {
            scroll(grid, i % 2 == 0 ? 1000 : -1000);
            Map<String, HintDialog> hints = hints(burst);
            bad = hints.remove(HintsManager.HINT_TYPE.SMART_MODE_BAD_PHOTOS.name());
            for (HintDialog other : hints.values()) {
                other.getDialog().findViewById(R.id.hint_secondary_action).performClick();
            }
            FromStart.idle();
        }
        assertNotNull(bad);
        assertEquals(app.getString(R.string.app_hint_smart_mode_bad_photos_title),
                ((TextView) bad.getDialog().findViewById(R.id.hint_title)).getText().toString());
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        Rect frame = new Rect();
        burst.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The hint's centre must be the button's centre in window coordinates, its screen position
        // plus half its size minus the visible frame's origin; a button at x 200, 48 pixels wide,
        // in a frame at left 0 gives 224.
        assertEquals(at[0] + button.getWidth() / 2 - frame.left, bad.getArguments().getInt(HintDialog.CENTER_X));
        assertEquals(at[1] + button.getHeight() / 2 - frame.top, bad.getArguments().getInt(HintDialog.CENTER_Y));
        bad.getDialog().findViewById(R.id.hint_secondary_action).performClick();
        FromStart.idle();

        // switched off there: the blurred photo is back
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FromStart.idle();
        // Clicking the same button again turns smart mode off, and the grid goes back to five
        // separate photos, the group split again.
        assertFalse(PreferencesManager.isSmartModeOn());
        Set<MediaItem> off = shown(burst);
        assertEquals(5, off.size());
        assertTrue(paths(off).contains(mBurst[3].getAbsolutePath()));
    }
}
