/*
 * Drives the moment editor end to end: a JPEG dated three days back is written into the Camera
 * folder before the app starts, and the first moment card of that folder is opened through its
 * toolbar menu. The editor's fields, photo grid and cover picker are then changed through their
 * views. The cover picker is a separate activity started for a result, and it is opened from the
 * intent the editor recorded. After Done, the stored moment is reloaded past the session cache and
 * checked against what was typed and chosen, and then the folder screen's card is checked for the
 * same values.
 */
package com.talnorio.screens.editing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.Flows;
import com.talnorio.testsupport.FromStart;
import com.talnorio.views.moments.MomentsListWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit a moment from the start: home → Camera → the moment's menu → edit: title and
 * location, a photo removed and an older one of the folder added, another cover; the folder
 * screen's card and the database show each change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditMomentFromStartTest {

    @Test
    public void titleLocationPhotosAndCover() throws Exception {
        // a photo of three days ago: a moment of its own in the same folder
        File old = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0.jpg");
        // mkdirs is needed so the FileOutputStream below can create the file under a fresh
        // external storage root.
        old.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(old)) {
            // A 64×48 bitmap compressed to JPEG gives a real, decodable image file rather than an
            // empty one.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // 3 * 24 * 3600_000L is 259,200,000 ms. The long literal on the last factor makes the
        // final multiplication use long arithmetic.
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600_000L);
        Activity folder = Flows.folder(FromStart.home(), "Camera");
        MomentsListWidget card = Flows.firstMoment(folder);
        Moment moment = card.getMoment();
        // There are four items before editing. Removing one and adding one keeps the count at
        // four, which the database and card checks later rely on.
        assertEquals(4, moment.getMomentItems().size());
        ((Toolbar) card.findViewById(R.id.moment_widget_action_btn)).getMenu()
                .performIdentifierAction(R.id.moment_action_edit, 0);
        Activity editor = FromStart.next(folder);
        assertEquals(EditMomentActivity.class, editor.getClass());

        ((EditText) editor.findViewById(R.id.moment_title_edit)).setText("Beach day");
        ((EditText) editor.findViewById(R.id.moment_location_edit)).setText("Lisbon");
        GridView grid = (GridView) editor.findViewById(R.id.edit_add_photo_grid);
        // The moment's first photo is the one dropped. Its path is used later to show that it left
        // the stored items.
        MediaItem removed = moment.getPhotos().get(0);
        // Tapping the older photo's cell selects it into the moment, and the returned item
        // supplies the path checked later. The next tap deselects the removed photo.
        MediaItem added = tap(grid, old.getAbsolutePath());
        tap(grid, removed.getPath());

        editor.findViewById(R.id.add_photo_change_cover).performClick();
        // This pops the intent that the click recorded. The cover screen is then started from it
        // by the test, not launched by the editor.
        Intent coverIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        EditCoverActivity coverEditor = (EditCoverActivity) FromStart.open(coverIntent);
        ListView list = ((EditCoverFragment) coverEditor.getSupportFragmentManager()
                .findFragmentById(R.id.edit_cover_fragment)).getListView();
        // the list starts at the moment's cover; the user picks another of its photos
        Long cover = moment.getNonEmptyCoverItem().getId();
        // Starting from the first visible row, the loop steps past any row whose id equals the
        // current cover, so chosen is always a different photo. If the first visible row is not
        // the cover, that row is taken at once.
        int next = list.getFirstVisiblePosition();
        while (cover.equals(((MediaItem) list.getItemAtPosition(next)).getId())) {
            next++;
        }
        MediaItem chosen = (MediaItem) list.getItemAtPosition(next);
        // The item is clicked with its position also passed as the id, and with no view.
        list.performItemClick(null, next, next);
        coverEditor.findViewById(R.id.edit_cover_apply).performClick();
        editor.findViewById(R.id.add_photo_done).performClick();
        FromStart.idle();

        // the database
        DBManager.getInstance().getDaoSession().clear();
        // Clearing the DaoSession drops its cached entities, so this load reads the row as stored
        // instead of the same in-memory Moment the screens changed.
        Moment stored = DBManager.getInstance().getDaoSession().getMomentDao().load(moment.getId());
        assertEquals("Beach day", stored.getTitle());
        assertEquals("Lisbon", stored.getLocation());
        assertEquals(chosen.getId(), stored.getCoverId());
        Set<String> paths = new HashSet<>();
        for (MediaItem item : stored.getAllItems()) {
            paths.add(item.getPath());
        }
        // The paths go into a set, so a duplicated item would bring this count below four.
        assertEquals(4, paths.size());
        assertEquals(true, paths.contains(added.getPath()));
        assertEquals(false, paths.contains(removed.getPath()));

        // the folder screen's card
        MomentsListWidget shown = null;
        // The first card is read up to three times, stopping once its moment id matches the edited
        // moment. If none matches, shown stays null and the assertions below fail.
        for (int i = 0; i < 3 && shown == null; i++) {
            MomentsListWidget first = Flows.firstMoment(folder);
            shown = moment.getId().equals(first.getMoment().getId()) ? first : null;
        }
        assertEquals("Beach day", ((TextView) shown.findViewById(R.id.widget_title)).getText().toString());
        assertEquals("Lisbon", ((TextView) shown.findViewById(R.id.widget_location)).getText().toString());
        // The counter text "4" matches the stored item count: four before editing, minus one, plus
        // one.
        assertEquals("4", ((TextView) shown.findViewById(R.id.widget_photo_counter)).getText().toString());
        assertEquals(chosen.getId(), shown.getMoment().getCoverId());
    }

    /** Taps the grid cell of the item with this path, as the user does to select or deselect it. */
    private static MediaItem tap(GridView grid, String path) {
        // Positions are checked in adapter order. The first item whose path equals the argument
        // has its cell clicked and is returned; a path with no match ends in the AssertionError
        // below.
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            MediaItem item = (MediaItem) grid.getAdapter().getItem(position);
            if (path.equals(item.getPath())) {
                // Calling getView with a null convertView makes the adapter build a fresh cell,
                // which is passed as the clicked view.
                grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
                return item;
            }
        }
        throw new AssertionError("no cell for " + path);
    }
}
