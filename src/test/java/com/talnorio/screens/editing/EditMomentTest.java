package com.talnorio.screens.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talnorio.events.CoverChangedEvent;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.myrollshared.data.MomentsItemsDao;
import com.talnorio.myrollshared.events.MomentChangedEvent;
import com.talnorio.talnorio.R;
import com.talnorio.util.MomentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * Editing a moment from the folder screen's moment menu: title and location, photos, cover; each
 * change is read back from the database and seen in the event the screen posts.
 */
@RunWith(RobolectricTestRunner.class)
public class EditMomentTest {

    /** What the edit screens post. */
    public static class Posted {
        final List<MomentChangedEvent> moments = new ArrayList<MomentChangedEvent>();
        final List<CoverChangedEvent> covers = new ArrayList<CoverChangedEvent>();

        public void onEvent(MomentChangedEvent event) {
            moments.add(event);
        }

        public void onEvent(CoverChangedEvent event) {
            covers.add(event);
        }
    }

    private final Posted posted = new Posted();
    private final MediaItem[] photos = new MediaItem[6];
    private Moment moment;

    @Before
    public void momentOfFourOfTheFolderSixPhotos() {
        DaoSession session = DBManager.getInstance().getDaoSession();
        Folder folder = new Folder(null, "Camera", "/sdcard/DCIM/Camera", true, false, false, 1);
        session.getFolderDao().insert(folder);
        moment = new Moment();
        moment.setStartDate(new Date(1000));
        moment.setEndDate(new Date(6000));
        moment.setFolderId(folder.getId());
        session.getMomentDao().insert(moment);
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new MediaItem();
            photos[i].setType(1);
            photos[i].setSource(1);
            photos[i].setDate(new Date(1000 * (i + 1)));
            photos[i].setPath("/sdcard/DCIM/Camera/" + i + ".jpg");
            photos[i].setFolderId(folder.getId());
            session.getMediaItemDao().insert(photos[i]);
            if (i < 4) {
                session.getMomentsItemsDao().insert(new MomentsItems(null, moment.getId(), photos[i].getId()));
            }
        }
        moment.setCover(photos[0]);
        moment.update();
        EventBus.getDefault().register(posted);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(posted);
    }

    private EditMomentActivity openEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMomentActivity.class);
        intent.putExtra(MomentActivity.MOMENT_SELECTED, moment.getId());
        return Robolectric.buildActivity(EditMomentActivity.class, intent).setup().get();
    }

    private void assertMomentEventPosted() {
        assertFalse(posted.moments.isEmpty());
        MomentChangedEvent last = posted.moments.get(posted.moments.size() - 1);
        assertEquals(moment.getId(), last.getMoment().getId());
        assertEquals(MomentChangedEvent.Type.All, last.getType());
    }

    @Test
    public void titleAndLocationAreStored() {
        EditMomentActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.moment_title_edit)).setText("Beach day");
        ((EditText) editor.findViewById(R.id.moment_location_edit)).setText("Lisbon");
        editor.findViewById(R.id.add_photo_done).performClick();

        assertMomentEventPosted();
        assertEquals("Beach day", posted.moments.get(0).getMoment().getTitle());
        moment.refresh();
        assertEquals("Beach day", moment.getTitle());
        assertEquals("Lisbon", moment.getLocation());
    }

    @Test
    public void photosAreRemovedAndAdded() {
        EditMomentActivity editor = openEditor();
        GridView grid = (GridView) editor.findViewById(R.id.edit_add_photo_grid);
        tap(grid, photos[1]);
        tap(grid, photos[5]);
        editor.findViewById(R.id.add_photo_done).performClick();

        assertMomentEventPosted();
        Set<Long> stored = new HashSet<Long>();
        for (MomentsItems row : DBManager.getInstance().getDaoSession().getMomentsItemsDao().queryBuilder()
                .where(MomentsItemsDao.Properties.MomentId.eq(moment.getId())).list()) {
            stored.add(row.getItemId());
        }
        Set<Long> expected = new HashSet<Long>();
        for (int i : new int[] {0, 2, 3, 5}) {
            expected.add(photos[i].getId());
        }
        assertEquals(expected, stored);
    }

    @Test
    public void chosenCoverIsStored() {
        EditMomentActivity editor = openEditor();
        editor.findViewById(R.id.add_photo_change_cover).performClick();
        Intent coverIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(EditCoverActivity.class.getName(), coverIntent.getComponent().getClassName());

        EditCoverActivity coverEditor = Robolectric.buildActivity(EditCoverActivity.class, coverIntent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = ((EditCoverFragment) coverEditor.getSupportFragmentManager()
                .findFragmentById(R.id.edit_cover_fragment)).getListView();
        // The list starts at the moment's cover; the user picks another of its photos.
        int next = list.getFirstVisiblePosition();
        while (photos[0].getId().equals(((MediaItem) list.getItemAtPosition(next)).getId())) {
            next++;
        }
        MediaItem chosen = (MediaItem) list.getItemAtPosition(next);
        list.performItemClick(null, next, next);
        coverEditor.findViewById(R.id.edit_cover_apply).performClick();

        assertEquals(1, posted.covers.size());
        assertEquals(chosen.getId(), posted.covers.get(0).getCover().getId());

        editor.findViewById(R.id.add_photo_done).performClick();
        assertMomentEventPosted();
        moment.refresh();
        assertEquals(chosen.getId(), moment.getCoverId());
    }

    /** Taps the grid cell of the item, as the user does to select or deselect it. */
    private static void tap(GridView grid, MediaItem item) {
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            if (item.equals(grid.getAdapter().getItem(position))) {
                grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
                return;
            }
        }
        throw new AssertionError("no cell for item " + item.getId());
    }
}
