/*
 * Writes folders, media items, moments and moment-item links through a greenDAO session and checks
 * the queries that read them back. setUp inserts a camera folder with a null hidden flag and a
 * hidden folder. The item and moment helpers insert rows at once, so every entity has an id before
 * it is linked or compared. Counts and orderings are traced from the dates, types, deleted flags
 * and scores given to each item. session.clear is called before re-reads so that they come from
 * the database rather than from entities held in memory.
 */
package com.talnorio.myrollshared.data;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.talnorio.myrollshared.SharedTestApp;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The database job: folders, items and moments written through the DAOs the way the gallery
 * builder and the screens do, and read back the way the home screen and the moment screens do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class DatabaseTest {
    private DaoSession session;
    private Folder camera;
    private Folder hidden;

    @Before
    public void setUp() {
        // Every helper and query below uses this session, so the entities it returns are the same
        // instances the test holds.
        session = DBManager.getInstance().getDaoSession();
        camera = folder("Camera", null);
        hidden = folder("Hidden", true);
    }

    /**
     * isHidden is kept as a Boolean so that the tests can use null as well as true and false; only
     * the folder named "Camera" gets the camera flag, and every folder starts with source 1.
     */
    private Folder folder(String name, Boolean isHidden) {
        Folder f = new Folder();
        f.setName(name);
        f.setFolderPath("/sdcard/" + name);
        f.setIsCamera("Camera".equals(name));
        f.setIsHidden(isHidden);
        f.setSource(1);
        session.getFolderDao().insert(f);
        return f;
    }

    /**
     * Copies the folder's source at the moment of insert, so a later change to the folder's source
     * does not change its older items; the path is made unique by the time value.
     */
    private MediaItem item(Folder f, int type, long time, Boolean deleted, Double score) {
        MediaItem m = new MediaItem();
        m.setFolderId(f.getId());
        m.setType(type);
        m.setSource(f.getSource());
        m.setDate(new Date(time));
        m.setPath(f.getFolderPath() + "/" + time + ".jpg");
        m.setFileSizeBytes(1000L);
        m.setWasDeleted(deleted);
        m.setIntegratedScore(score);
        session.getMediaItemDao().insert(m);
        return m;
    }

    @Test
    public void homeScreenReadsFoldersTheirCountsAndLatestItem() {
        MediaItem old = item(camera, 1, 1000, null, null);
        MediaItem newest = item(camera, 1, 3000, null, null);
        item(camera, 2, 2000, null, null);
        item(camera, 1, 5000, true, null);
        item(hidden, 1, 4000, null, null);
        Folder shownAsFalse = folder("Shown", false);
        Folder picasa = folder("Picasa album", null);
        picasa.setSource(2);
        picasa.update();
        item(picasa, 1, 6000, null, null);
        old.setServerId(99L);
        old.update();

        // Camera (hidden null) and Shown (hidden false) pass, Hidden (true) does not, and the
        // Picasa album is left out as source 2.
        List<Folder> shown = DaoHelper.getNotHiddenFoldersQueryBuilder(1).list();
        assertEquals(Arrays.asList(camera, shownAsFalse), shown);
        Folder f = shown.get(0);
        assertEquals("Camera", f.getName());
        // Camera's not-deleted items are two photos (1000, 3000) and one video (2000); the deleted
        // photo at 5000 counts only in getMediaItemList's 4.
        assertEquals(Long.valueOf(2), f.getNotDeletedPhotoCount());
        assertEquals(Long.valueOf(1), f.getNotDeletedVideoCount());
        assertEquals(3, f.getNotDeletedMediaItemCount());
        assertEquals(4, f.getMediaItemList().size());
        // Photos come newest first: 3000, then 1000.
        assertEquals(Arrays.asList(newest, old), f.getNotDeletedPhotosList(Arrays.asList(camera.getId())));
        assertSame(camera, newest.getFolder());
        assertEquals(new HashSet<Long>(Arrays.asList(camera.getId(), shownAsFalse.getId())), DaoHelper.getLocalNotHiddenFolderIds());
        // Source 1 has Camera, Hidden and Shown, whatever their hidden flag.
        assertEquals(3, DaoHelper.getFolders(1).count());
        // Three not-deleted source-1 photos: Camera's two and Hidden's one at 4000; Picasa's item
        // is source 2.
        assertEquals(3, DaoHelper.getAllPhotosCount(1));
        // Only old has a server id (99), so 1 is backed up and the other 2 are not.
        assertEquals(1, DaoHelper.getAllBackupUpPhotosCount(1));
        assertEquals(2, DaoHelper.getAllNotBackupUpPhotosCount(1));

        // The home screen's raw query reads the count at column 0 and the entity from offset 2.
        String[] columns = session.getMediaItemDao().getAllColumns();
        StringBuilder select = new StringBuilder();
        de.greenrobot.dao.internal.SqlUtils.appendColumns(select, "t2", columns);
        // The two constant columns stand in front of the entity's columns, which is why readEntity
        // is given offset 2.
        Cursor c = session.getMediaItemDao().getDatabase().rawQuery("SELECT 7, 0, " + select + " FROM "
                + MediaItemDao.TABLENAME + " AS t2 WHERE t2." + MediaItemDao.Properties.Id.columnName + " = ?",
                new String[] {String.valueOf(newest.getId())});
        assertTrue(c.moveToNext());
        MediaItem read = session.getMediaItemDao().readEntity(c, 2);
        c.close();
        assertEquals(newest.getId(), read.getId());
        assertEquals(newest.getDate(), read.getDate());
        assertEquals(camera.getId(), read.getFolderId());
        assertNull(read.getWasDeleted());
    }

    @Test
    public void momentsJoinItemsThroughMomentsItemsAndMerge() {
        MediaItem p1 = item(camera, 1, 1000, null, 0.2);
        MediaItem v1 = item(camera, 2, 2000, null, null);
        MediaItem p2 = item(camera, 1, 3000, null, 0.9);
        MediaItem gone = item(camera, 1, 4000, true, 1.0);

        Moment first = moment("Trip", 1000, 2000, true);
        // A null title is allowed; the second moment is not a favorite, so only one moment matches
        // the favorite query.
        Moment second = moment(null, 3000, 4000, false);
        link(first, p1);
        link(first, v1);
        link(first, p1);
        link(second, p2);
        link(second, gone);

        // p1 is linked twice; getAllItems lists it once while getAllWithDuplicates keeps all three
        // rows.
        assertEquals(Arrays.asList(p1, v1), first.getAllItems());
        assertEquals(3, first.getAllWithDuplicates().size());
        assertEquals(Arrays.asList(p1), first.getPhotos());
        assertEquals(Arrays.asList(v1), first.getVideos());
        assertEquals(Arrays.asList(p2), second.getPhotos());
        // gone has the higher score (1.0) but is deleted, so p2 is the cover.
        assertSame(p2, second.getNonEmptyCoverItem());
        assertEquals(1, session.getMomentDao().queryBuilder().where(MomentDao.Properties.IsFavorite.eq(true)).count());

        // Merging as the moments list does: the second moment's rows move to the first one.
        final List<MomentsItems> moved = second.getMomentItems();
        for (MomentsItems row : moved) {
            // setMoment only changes the objects in memory; the rows are written inside the
            // transaction below.
            row.setMoment(first);
        }
        first.getMomentItems().addAll(moved);
        final Moment firstMoment = first;
        final Moment secondMoment = second;
        // Updating the moved rows and the first moment and deleting the second run in one
        // transaction, so a failure leaves neither moment changed.
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                for (MomentsItems row : moved) {
                    row.update();
                }
                firstMoment.update();
                secondMoment.delete();
            }
        });
        // Clears the in-memory entities so the reload reads the rows the transaction wrote.
        session.clear();
        Moment reread = session.getMomentDao().load(first.getId());
        // Five rows, 3 from the first moment and 2 moved from the second; 3 matches the distinct
        // items p1, v1 and p2 once the deleted one is left out.
        assertEquals(5, reread.getMomentItems().size());
        assertEquals(3, reread.getItemsCount());
        // Of the remaining photos, p2 (0.9) scores higher than p1 (0.2).
        assertEquals(p2.getId(), Moment.getBestPhotoInList(reread.getPhotos()).getId());
        assertNull(session.getMomentDao().load(second.getId()));
    }

    private Moment moment(String title, long start, long end, boolean favorite) {
        Moment m = new Moment();
        m.setTitle(title);
        m.setStartDate(new Date(start));
        m.setEndDate(new Date(end));
        m.setIsFavorite(favorite);
        m.setFolderId(camera.getId());
        session.getMomentDao().insert(m);
        return m;
    }

    private void link(Moment moment, MediaItem item) {
        MomentsItems row = new MomentsItems();
        row.setMoment(moment);
        row.setItem(item);
        session.getMomentsItemsDao().insert(row);
        // Resets the moment's loaded list of links so the next read fetches the row just inserted.
        moment.resetMomentItems();
    }

    @Test
    public void bestPhotosAndBestMomentsFollowTheClassifierThresholds() {
        item(camera, 1, 1000, null, 0.95);
        MediaItem lastBest = item(camera, 1, 2000, null, 0.91);
        item(camera, 1, 3000, null, 0.5);
        item(camera, 1, 4000, true, 0.99);
        item(hidden, 1, 5000, null, 0.99);
        ClassifierThreshold threshold = new ClassifierThreshold(null, 1, 0.9, 0.3, 0.7);
        session.getClassifierThresholdDao().insert(threshold);

        // The third constructor argument is what getBestScore returns; no threshold exists for
        // source 2.
        assertEquals(0.9, DaoHelper.getThreshold(1).getBestScore(), 0);
        assertNull(DaoHelper.getThreshold(2));
        HashSet<Long> ids = DaoHelper.getLocalNotHiddenFolderIds();
        // At 0.9, only the camera photos at 0.95 and 0.91 count; the 0.99 photos are deleted or in
        // the hidden folder.
        assertEquals(2, DaoHelper.getBestPhotoCount(threshold, ids));
        // The 0.91 photo is the later of the two best photos (2000 after 1000).
        assertEquals(lastBest.getId(), DaoHelper.getLastBestPhoto(threshold, ids).getId());

        Moment good = moment("good", 1000, 1000, false);
        Moment bad = moment("bad", 2000, 2000, false);
        Moment small = moment("small", 3000, 3000, false);
        for (int i = 0; i < 3; i++) {
            link(good, item(camera, 1, 10 + i, null, 0.8));
            // bad gets one photo at 0.8 and two at 0.1.
            link(bad, item(camera, 1, 20 + i, null, i == 0 ? 0.8 : 0.1));
        }
        link(small, item(camera, 1, 30, null, null));
        List<Moment> best = DaoHelper.getBestMoments(2, 0.3, new HashSet<Long>(Arrays.asList(camera.getId())));
        // bad, with two of three photos under 0.3, is left out, while small, whose one photo has
        // no score, is kept; the later moment comes first.
        assertEquals(Arrays.asList(small, good), best);
    }

    @Test
    public void momentOrientationType() {
        Moment m = moment(null, 0, 0, false);
        List<MediaItem> items = new ArrayList<MediaItem>();
        for (int i = 0; i < 4; i++) {
            MediaItem p = item(camera, 1, 100 + i, null, null);
            // Photos 0 to 2 are 400x300 and wide; photo 3 is 300x300.
            p.setWidth(i < 3 ? 400 : 300);
            p.setHeight(300);
            p.setOrientation(i == 0 ? 90 : 0);
            // The size and orientation are saved before the photo is linked, since the link helper
            // only stores the ids.
            p.update();
            items.add(p);
            link(m, p);
        }
        // Turned by 90 degrees the first photo is upright: 2 of 4 wide is mixed.
        assertTrue(!items.get(0).isHorizontal());
        assertEquals(Moment.MomentImagesType.Mixed, m.getType());
        // Not written back with update(); the assertion relies on getType reading the item
        // instances the test holds, which now give 3 of 4 wide.
        items.get(0).setOrientation(0);
        assertEquals(Moment.MomentImagesType.MostlyLandscape, m.getType());
    }
}
