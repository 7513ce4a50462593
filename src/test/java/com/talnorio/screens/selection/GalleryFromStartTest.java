/*
 * Exercises the gallery end to end from the home screen: folder tiles, the folder grid and its
 * moments list. Results are checked both on screen and in the database. Helpers find views by text
 * and tap their clickable ancestor, build raw multi-finger touch events, confirm dialogs, and
 * write photos with EXIF GPS tags. Every check against the database first clears the DAO session
 * so that rows are read fresh. Changes made behind the app's back follow a fixed order: notify the
 * media store, idle, run the services started, then idle again, before the screen and library
 * agree.
 */
package com.talnorio.screens.selection;

import android.app.Activity;
import android.media.ExifInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentDao;
import com.talnorio.testsupport.Flows;
import com.talnorio.testsupport.FromStart;
import com.talnorio.views.itemview.GalleryMediaItemView;
import com.talnorio.views.moments.MomentsListWidget;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import com.google.maps.LocalGeocodingServer;
import com.talnorio.screens.folders.FolderSelectionActivity;

import android.app.DownloadManager;
import android.content.Context;
import android.provider.MediaStore;
import android.widget.ListView;

import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.screens.folders.FolderSelectionFragment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.screens.hints.HintDialog;
import com.talnorio.screens.hints.SwitchModeDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The gallery from the start: home, a folder tile, the folder's grid and moments, and the actions on
 * them, each checked on the screen and in the database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class GalleryFromStartTest {

    /** Taps the clickable view around the first visible text {@code text} under {@code root}. */
    static View tap(View root, String text) {
        // withText finds the first visible view showing the text. FromStart.clickable walks up to
        // the view that takes the click, and the non-null assertion names the missing text.
        View view = Flows.withText(root, text);
        assertNotNull(text + " on screen", view);
        view = FromStart.clickable(view);
        view.performClick();
        return view;
    }

    static SelectionActivity openCamera() throws Exception {
        Activity home = FromStart.home();
        tap(home.getWindow().getDecorView(), "Camera");
        // FromStart.next returns the activity that the home screen started after the tap.
        return (SelectionActivity) FromStart.next(home);
    }

    @Test
    public void aFolderTileOpensItsGridAndItsMomentsThatFollowTheDevice() throws Exception {
        Activity home = FromStart.home();
        // the first build ended the home screen's loading state
        assertEquals(View.GONE, home.findViewById(FromStart.id("empty")).getVisibility());
        tap(home.getWindow().getDecorView(), "Camera");
        SelectionActivity selection = (SelectionActivity) FromStart.next(home);
        View decor = selection.getWindow().getDecorView();
        assertEquals("Camera", selection.getTitle().toString());
        List<GalleryMediaItemView> cells = FromStart.views(decor, GalleryMediaItemView.class, new ArrayList<GalleryMediaItemView>());
        // The Camera folder opens with four photos in its grid.
        assertEquals(4, cells.size());

        // a photo taken and one removed behind the app's back: the media store tells, the library follows
        File dir = new File(folder("Camera").getFolderPath());
        File taken = new File(dir, "IMG_9.jpg");
        // Copying IMG_1 to IMG_9 adds a photo without going through the app. The notifyChange on
        // the external images URI is what tells the app about it.
        java.nio.file.Files.copy(new File(dir, "IMG_1.jpg").toPath(), taken.toPath());
        selection.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        FromStart.idle();
        // The first idle delivers the change, runStartedServices runs the service it starts, and
        // the second idle brings the results back to the grid. The same order is needed again
        // after the delete below.
        FromStart.runStartedServices();
        FromStart.idle();
        assertEquals(5, cells(selection).size());
        assertEquals(5, items(folder("Camera")).size());
        // The delete must succeed, so that the drop back to four comes from a real removal.
        assertTrue(new File(dir, "IMG_2.jpg").delete());
        selection.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        FromStart.idle();
        FromStart.runStartedServices();
        FromStart.idle();
        assertEquals(4, cells(selection).size());
        assertEquals(4, items(folder("Camera")).size());

        selection.findViewById(FromStart.id("selection_tab_moments")).performClick();
        FromStart.idle();
        List<MomentsListWidget> widgets = FromStart.views(decor, MomentsListWidget.class, new ArrayList<MomentsListWidget>());
        // Each of Camera's moments in the database has one widget. The check that the count is
        // above zero stops an empty list from passing.
        Folder camera = DBManager.getInstance().getDaoSession().getFolderDao().queryBuilder()
                .where(FolderDao.Properties.Name.eq("Camera")).unique();
        long moments = DBManager.getInstance().getDaoSession().getMomentDao().queryBuilder()
                .where(MomentDao.Properties.FolderId.eq(camera.getId())).count();
        assertTrue(moments > 0);
        assertEquals(moments, widgets.size());
    }

    /**
     * Looks up a folder by name. unique() allows at most one match and returns null when there is
     * none.
     */
    static Folder folder(String name) {
        return DBManager.getInstance().getDaoSession().getFolderDao().queryBuilder()
                .where(FolderDao.Properties.Name.eq(name)).unique();
    }

    static List<Moment> moments(Folder folder) {
        // Clearing the session drops cached entities, so the query sees what the app wrote since.
        DBManager.getInstance().getDaoSession().clear();
        return DBManager.getInstance().getDaoSession().getMomentDao().queryBuilder()
                .where(MomentDao.Properties.FolderId.eq(folder.getId())).orderDesc(MomentDao.Properties.StartDate).list();
    }

    static List<MomentsListWidget> widgets(Activity activity) {
        return FromStart.views(activity.getWindow().getDecorView(), MomentsListWidget.class, new ArrayList<MomentsListWidget>());
    }

    /** The moments the list shows. */
    static int shown(SelectionActivity activity) {
        return ((RecyclerView) activity.findViewById(FromStart.id("moments_list"))).getAdapter().getItemCount();
    }

    static void menu(MomentsListWidget widget, String item) throws Exception {
        // Runs the menu item in the widget's first Toolbar as if it had been tapped, then idles so
        // that its work reaches the screen and database.
        FromStart.views(widget, Toolbar.class, new ArrayList<Toolbar>()).get(0).getMenu()
                .performIdentifierAction(FromStart.id(item), 0);
        FromStart.idle();
    }

    static void positive(SelectionActivity activity, String tag) throws Exception {
        FromStart.confirm(activity, tag);
        // After confirming, the main looper is advanced two seconds so that delayed work and
        // animations after the dialog can finish.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /**
     * Sends one event with a pointer for each y value, all at the view's horizontal centre, with
     * pointer ids 0, 1 and so on. The remaining obtain arguments are zero meta and button state,
     * precision 1, and zero device, edge flags, source and flags.
     */
    static void touch(View view, int action, float... ys) {
        int n = ys.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = view.getWidth() / 2f;
            coords[i].y = ys[i];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled only after dispatch, because dispatchTouchEvent runs
        // synchronously.
        event.recycle();
    }

    /** Two fingers on two neighbouring moments pinched together. */
    static void pinch(View list, MomentsListWidget upper, MomentsListWidget lower) {
        float y1 = upper.getTop() + upper.getHeight() / 2f;
        float y2 = lower.getTop() + lower.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, y1);
        // Puts pointer index 1 into the action's index bits, so the second finger goes down while
        // the first stays.
        touch(list, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y1, y2);
        // Each finger moves half the gap less 2 px, so they end 4 px apart and never cross. With
        // y1 = 100 and y2 = 300, d = 98 and the fingers end at 198 and 202.
        float d = (y2 - y1) / 2 - 2;
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, y1 + d * step / 10, y2 - d * step / 10);
        }
        // Lifts the second finger at its last position before the first finger goes up.
        touch(list, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y1 + d, y2 - d);
        touch(list, MotionEvent.ACTION_UP, y1 + d);
    }

    @Test
    public void momentsAreLocatedFavouredHiddenAndMerged() throws Exception {
        LocalGeocodingServer geocoder = new LocalGeocodingServer()
                .place("Zürich, Switzerland", 47.3769, 8.5417, 20000)
                .place("London, UK", 51.5074, -0.1278, 20000).start();
        // Points location lookups at the local geocoding server. The finally block clears the
        // property and stops the server even when an assertion fails.
        System.setProperty(LocalGeocodingServer.URL_PROPERTY, geocoder.getUrl());
        try {
            // the camera holds two older photos taken four hours apart in London (one moment by their
            // place) and one taken now in Zürich: two moments
            long now = System.currentTimeMillis();
            located("IMG_0.jpg", now - 3 * 24 * 3600_000L, 51.51, -0.12);
            // The two London photos are three days old and four hours apart; the Zürich photo is
            // taken now.
            located("IMG_01.jpg", now - 3 * 24 * 3600_000L + 4 * 3600_000L, 51.52, -0.13);
            located("IMG_5.jpg", now, 47.37, 8.54);
            Activity home = FromStart.home();
            tap(home.getWindow().getDecorView(), "Camera");
            SelectionActivity selection = (SelectionActivity) FromStart.next(home);
            selection.findViewById(FromStart.id("selection_tab_moments")).performClick();
            FromStart.idle();

            // located by the lookup, shown and kept
            Folder camera = folder("Camera");
            List<Moment> moments = moments(camera);
            assertEquals(2, moments.size());
            // Newest first, so Zürich, taken now, comes before London.
            assertEquals("Zürich, Switzerland", moments.get(0).getLocation());
            assertEquals("London, UK", moments.get(1).getLocation());
            View decor = selection.getWindow().getDecorView();
            assertNotNull(Flows.withText(decor, "Zürich, Switzerland"));
            assertNotNull(Flows.withText(decor, "London, UK"));

            // favourite: the badge list shows it, the database keeps it
            List<MomentsListWidget> widgets = widgets(selection);
            assertEquals(2, widgets.size());
            menu(widgets.get(0), "moment_action_favorite");
            // Checks the newest moment in the database after favouring the first widget.
            assertTrue(moments(camera).get(0).getIsFavorite());
            shadowOf(selection).clickMenuItem(FromStart.id("selection_moments_favorites"));
            FromStart.idle();
            // The favourites filter lists only the favoured moment; the all filter then brings
            // back both before the pinch.
            assertEquals(1, shown(selection));
            shadowOf(selection).clickMenuItem(FromStart.id("selection_moments_all"));
            FromStart.idle();

            // merge by pinch: the two moments become one
            widgets = widgets(selection);
            // Pinches the first two moment widgets together; the merge takes effect only once its
            // confirmation dialog is accepted.
            pinch(selection.findViewById(FromStart.id("moments_list")), widgets.get(0), widgets.get(1));
            FromStart.idle();
            positive(selection, "merge_dialog");
            moments = moments(camera);
            assertEquals(1, moments.size());
            // One moment remains, with seven items.
            assertEquals(7, moments.get(0).getItemsCount());
            // (the list redraws when the merge animation ends; the next reload below shows the one moment)

            // hide (confirmed), the list is empty, the hidden list has it, unhide
            menu(widgets(selection).get(0), "moment_action_hide");
            positive(selection, "hide_dialog");
            assertTrue(moments(camera).get(0).getIsHidden());
            // With the only moment hidden, the main list has no items and shows the empty view.
            assertEquals(0, shown(selection));
            // the empty list leads to the album chooser (home)
            View empty = selection.findViewById(FromStart.id("no_flayvrs"));
            assertEquals(View.VISIBLE, empty.getVisibility());
            empty.performClick();
            // Tapping the empty view starts the folder chooser activity.
            assertEquals(FolderSelectionActivity.class.getName(),
                    shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
            shadowOf(selection).clickMenuItem(FromStart.id("selection_moments_hidden"));
            FromStart.idle();
            // In the hidden list, the same hide action unhides the moment.
            menu(widgets(selection).get(0), "moment_action_hide");
            assertFalse(moments(camera).get(0).getIsHidden());
        } finally {
            System.clearProperty(LocalGeocodingServer.URL_PROPERTY);
            geocoder.stop();
        }
    }

    /** A camera photo taken at the time, at the place its EXIF GPS tags give. */
    static void located(String name, long time, double lat, double lng) throws Exception {
        // Makes one solid-colour photo in DCIM/Camera and renames it to the given name.
        File photo = FromStart.photos("DCIM/Camera", 1, 0xff8844aa)[0];
        File file = new File(photo.getParentFile(), name);
        assertTrue(photo.renameTo(file));
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Writes degrees as a rational over 10000, with minutes and seconds zero. For example, lng
        // -0.12 gives "1200/10000,0/1,0/1" with the ref W; the sign is carried only by the ref
        // letter.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, Math.round(Math.abs(lat) * 10000) + "/10000,0/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat < 0 ? "S" : "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, Math.round(Math.abs(lng) * 10000) + "/10000,0/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lng < 0 ? "W" : "E");
        exif.saveAttributes();
        // The file's modification time is set last, because saving the EXIF rewrites the file.
        file.setLastModified(time);
    }

    static List<GalleryMediaItemView> cells(Activity activity) {
        return FromStart.views(activity.getWindow().getDecorView(), GalleryMediaItemView.class, new ArrayList<GalleryMediaItemView>());
    }

    static List<MediaItem> items(Folder folder) {
        DBManager.getInstance().getDaoSession().clear();
        return DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.FolderId.eq(folder.getId()), MediaItemDao.Properties.WasDeleted.isNull()).list();
    }

    /** Picks a folder in the grid's move/copy picker; the device's media scanner then tells the library. */
    static void pick(SelectionActivity selection, String folder) throws Exception {
        DialogFragment picker = (DialogFragment) selection.getSupportFragmentManager().findFragmentByTag("fragment_copy_items");
        ListView list = (ListView) picker.getView().findViewById(FromStart.id("folder_customize_list"));
        // Finds the row that shows the folder name and clicks it at its list position.
        int position = list.getPositionForView(Flows.withText(list, folder));
        shadowOf(list).performItemClick(position);
        FromStart.idle();
        // The copied or moved files reach the library only through this notify, idle, services,
        // idle sequence.
        selection.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        FromStart.idle();
        FromStart.runStartedServices();
        FromStart.idle();
    }

    @Test
    public void gridSelectsCopiesMovesDeletesAndDownloads() throws Exception {
        Activity home = FromStart.home();
        tap(home.getWindow().getDecorView(), "Camera");
        SelectionActivity selection = (SelectionActivity) FromStart.next(home);
        View decor = selection.getWindow().getDecorView();

        // select two, copy them to Screenshots (IMG_1, IMG_2 there; IMG_4, IMG_3 come)
        List<GalleryMediaItemView> cells = cells(selection);
        // A long click starts selection mode; plain clicks then add cells to it.
        cells.get(0).performLongClick();
        cells.get(1).performClick();
        assertEquals(View.VISIBLE, selection.findViewById(FromStart.id("context_menu")).getVisibility());
        selection.findViewById(FromStart.id("copy")).performClick();
        FromStart.idle();
        pick(selection, "Screenshots");
        assertEquals(4, items(folder("Camera")).size());
        // Camera keeps its four items after the copy, and Screenshots goes from two to four.
        assertEquals(4, items(folder("Screenshots")).size());
        // The context menu is hidden again once the copy finishes.
        assertEquals(View.INVISIBLE, selection.findViewById(FromStart.id("context_menu")).getVisibility());

        // move the newest (IMG_4) to Trips
        cells(selection).get(0).performLongClick();
        selection.findViewById(FromStart.id("move")).performClick();
        FromStart.idle();
        pick(selection, "Trips");
        assertEquals(3, items(folder("Camera")).size());
        // Moving takes the newest Camera item away, so Camera falls to three while Trips reaches
        // four.
        assertEquals(4, items(folder("Trips")).size());
        assertEquals(3, cells(selection).size());

        // delete one: gone from the device and the library; without the results feed a snackbar tells it
        cells(selection).get(0).performLongClick();
        selection.findViewById(FromStart.id("delete")).performClick();
        FromStart.idle();
        positive(selection, "image_delete");
        assertEquals(2, items(folder("Camera")).size());
        // The file is gone from disk as well as from the library: two files remain in the folder.
        assertEquals(2, new File(folder("Camera").getFolderPath()).list().length);
        assertNotNull(Flows.withText(decor, selection.getString(com.talnorio.talnorio.R.string.items_were_deleted_title)));

        // a cloud folder: select all, download
        Folder cloud = new Folder(null, "Backup", "/cloud/Backup", false, false, false, 3);
        DBManager.getInstance().getDaoSession().getFolderDao().insert(cloud);
        // Two items with remote http paths, dated one and two minutes ago, belong to the new
        // folder.
        for (int i = 1; i <= 2; i++) {
            MediaItem item = new MediaItem();
            item.setPath("http://127.0.0.1:9/backup/IMG_" + i + ".jpg");
            item.setDate(new java.util.Date(System.currentTimeMillis() - i * 60_000L));
            item.setType(1);
            item.setSource(3);
            item.setFolderId(cloud.getId());
            DBManager.getInstance().getDaoSession().getMediaItemDao().insert(item);
        }
        ((FolderSelectionFragment.FolderSelectionFragmentListener) home).chooseAlbum(cloud);
        SelectionActivity backup = (SelectionActivity) FromStart.next(home);
        cells(backup).get(0).performLongClick();
        backup.findViewById(FromStart.id("copy")).performClick();
        // In this folder the copy button selects everything, and its label then reads "Deselect
        // all".
        assertEquals("Deselect all", ((TextView) backup.findViewById(FromStart.id("txt_copy"))).getText().toString());
        backup.findViewById(FromStart.id("move")).performClick();
        FromStart.idle();
        DownloadManager downloads = (DownloadManager) backup.getSystemService(Context.DOWNLOAD_SERVICE);
        // The move button queues one download for each selected item: two in all.
        assertEquals(2, shadowOf(downloads).getRequestCount());
    }

    static int at(List<String> texts, String text) {
        // Returns the position of the text in the list, and fails with the whole list when it is
        // missing.
        int i = texts.indexOf(text);
        assertTrue(text + " in " + texts, i >= 0);
        return i;
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        FromStart.texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void homeOpensAllFoldersSortsMakesCustomizesRescansAndHints() throws Exception {
        // all folders on start (the setting)
        PreferencesManager.setOpenAllFolderOnStart(true);
        FolderSelectionActivity home = (FolderSelectionActivity) FromStart.home();
        Intent all = shadowOf(home).getNextStartedActivity();
        // With the setting on, the home screen immediately starts the all-photos screen, showing
        // nine photos.
        assertEquals(SelectionActivity.class.getName(), all.getComponent().getClassName());
        SelectionActivity allPhotos = (SelectionActivity) FromStart.open(all);
        assertEquals("All photos", allPhotos.getTitle().toString());
        assertEquals(9, cells(allPhotos).size());

        // sort by name, then by count
        shadowOf(home).clickMenuItem(FromStart.id("sort_menu_item"));
        FromStart.idle();
        DialogFragment sort = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_custom_folders");
        sort.getView().findViewById(FromStart.id("name")).performClick();
        FromStart.idle();
        List<String> texts = texts(home);
        // Sorted by name, the tiles read Camera, Screenshots, Trips in that order.
        assertTrue(texts.toString(), at(texts, "Camera") < at(texts, "Screenshots") && at(texts, "Screenshots") < at(texts, "Trips"));
        shadowOf(home).clickMenuItem(FromStart.id("sort_menu_item"));
        FromStart.idle();
        sort = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_custom_folders");
        sort.getView().findViewById(FromStart.id("count")).performClick();
        FromStart.idle();
        texts = texts(home);
        // Sorted by count, Trips comes before Screenshots.
        assertTrue(texts.toString(), at(texts, "Camera") < at(texts, "Trips") && at(texts, "Trips") < at(texts, "Screenshots"));

        // customize "All photos": without Screenshots it counts 7
        home.findViewById(FromStart.id("folder_folders_count_view")).performClick();
        FromStart.idle();
        DialogFragment customize = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_custom_folders");
        ListView folders = (ListView) customize.getView().findViewById(FromStart.id("list"));
        View row = Flows.withText(folders, "Screenshots");
        // Walks up from the label to the list's direct child, so that the row's own check box is
        // found.
        while (row.getParent() != folders) {
            row = (View) row.getParent();
        }
        ((CheckBox) row.findViewById(FromStart.id("check_box"))).setChecked(false);
        customize.getView().findViewById(FromStart.id("refresh")).performClick();
        FromStart.idle();
        assertTrue(PreferencesManager.getExcludeAllFolder().contains(folder("Screenshots").getId()));
        texts = texts(home);
        // The count 7 must appear within the four texts that follow the All photos label.
        assertTrue(texts.toString(), texts.subList(at(texts, "All photos"), at(texts, "All photos") + 4).contains("7"));

        // a new folder: made on the device and in the library, then opened
        shadowOf(home).clickMenuItem(FromStart.id("new_item_menu_item"));
        FromStart.idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(FromStart.id("foldername"))).setText("Holidays");
        popup.findViewById(FromStart.id("create")).performClick();
        FromStart.idle();
        Folder holidays = folder("Holidays");
        // The new folder exists as a directory on the device, and the app then opens its empty
        // screen.
        assertTrue(new File(holidays.getFolderPath()).isDirectory());
        SelectionActivity empty = (SelectionActivity) FromStart.next(home);
        assertEquals("Holidays", empty.getTitle().toString());
        assertEquals(View.VISIBLE, empty.findViewById(FromStart.id("user_created_empty")).getVisibility());

        // rescan a directory (nothing in the app opens the chooser but this method)
        home.openChooser();
        FromStart.idle();
        File trips = new File(folder("Trips").getFolderPath());
        // Choosing the Trips directory passes its files to the media scanner.
        home.onSelectDirectory(trips.getAbsolutePath());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(trips, "IMG_1.jpg").getAbsolutePath()));

        // smart mode before the analysis: the hint; after it: the switch dialog
        shadowOf(home).clickMenuItem(FromStart.id("smart_mode"));
        FromStart.idle();
        // Before the analysis has finished, smart mode only shows the hint.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("hint") instanceof HintDialog);
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("hint")).dismiss();
        PreferencesManager.setAnalysisFinished(true);
        boolean wasOn = PreferencesManager.isSmartModeOn();
        shadowOf(home).clickMenuItem(FromStart.id("smart_mode"));
        FromStart.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("switch_mode") instanceof SwitchModeDialog);
        // After the analysis, the same item opens the switch dialog and flips the smart-mode
        // setting.
        assertEquals(!wasOn, PreferencesManager.isSmartModeOn());
    }

    @Test
    public void inSmartModeSimilarPhotosAreOneCellAndTheDialogPicksWhichToDelete() throws Exception {
        PreferencesManager.setSmartModeOn(true);
        // the sample photos are plain colours, which the classifier calls bad: the user shows them all
        PreferencesManager.setHideBadPhotosModeOn(false);
        File first = FromStart.photos("Pictures/Burst", 1, 0xff556677)[0];
        File second = new File(first.getParentFile(), "IMG_2.jpg");
        java.nio.file.Files.copy(first.toPath(), second.toPath());
        // An identical copy ten seconds later; the grid shows the pair as a single cell.
        second.setLastModified(first.lastModified() + 10_000);
        Activity home = FromStart.home();
        FromStart.runStartedServices();
        tap(home.getWindow().getDecorView(), "Burst");
        SelectionActivity selection = (SelectionActivity) FromStart.next(home);
        List<GalleryMediaItemView> cells = cells(selection);
        assertEquals(1, cells.size());

        cells.get(0).performLongClick();
        selection.findViewById(FromStart.id("delete")).performClick();
        FromStart.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(FromStart.id("list"));
        // The delete dialog lists both photos of the cell.
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(FromStart.id("selection_frame")).performClick();
        assertEquals("1 of 2 selected", ((TextView) dialog.findViewById(FromStart.id("selected_text"))).getText().toString());
        dialog.findViewById(FromStart.id("select")).performClick();
        FromStart.idle();
        positive(selection, "image_delete");
        assertEquals(1, items(folder("Burst")).size());
        // Only the selected photo is deleted, from both the library and the disk.
        assertEquals(1, first.getParentFile().list().length);
    }
}
