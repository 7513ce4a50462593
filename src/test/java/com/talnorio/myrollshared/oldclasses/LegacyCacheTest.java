/*
 * Exercises the legacy cache manager as the migration uses it. In the first test, a moment, its
 * link and two items are written in batches, read back through cacheItems, changed, and written
 * again by id. The session is then cleared to prove the changes reached the database. The second
 * test writes an old serialized database file whose face list holds a null. It runs the migration
 * check and expects the file to stay and the migrated flag to stay false.
 */
package com.talnorio.myrollshared.oldclasses;

import android.content.Context;

import com.talnorio.groupingdb.FlayvrsDB;
import com.talnorio.groupingdb.MigrationManager;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.groupingdb.TalnorioDBItem;
import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DBMediaItem;
import com.talnorio.myrollshared.data.DBMoment;
import com.talnorio.myrollshared.data.DBMomentsItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The migration's writes into the legacy cache: moments with their links and items, then the
 * second pass that rewrites the cached items in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class LegacyCacheTest {

    @Test
    public void migratedMomentsAndItemsAreStoredAndRewrittenInPlace() throws Exception {
        FlayvrsDBManager dbManager = FlayvrsDBManager.getInstance();
        Date date = new Date(1400000000000L);
        // Id 42 and album "album-1" are the values checked after the re-read.
        DBMoment moment = new DBMoment(42L, "Beach", "Nice", null, false, false, true, false, true,
                null, null, null, false, 0, 5L, "album-1");
        moment.setDate(new MediaGroupSingleDate(date));
        // The moment lists items 5 and 6 but is given only one link row, to item 5, so exactly one
        // link is stored.
        moment.setOriginalItems(new HashSet<Long>(Arrays.asList(5L, 6L)));
        DBMomentsItems link = new DBMomentsItems();
        link.setMomentId(moment.getId());
        link.setItemId(5L);
        dbManager.batchUpdateMoments(Collections.singletonList(moment), Collections.singletonList(link));

        DBMediaItem photo = new DBMediaItem(5L);
        photo.setType("photo");
        photo.setFacesJson("[]");
        DBMediaItem video = new DBMediaItem(6L);
        video.setType("video");
        video.setProp(1.5f);
        dbManager.batchUpdateItems(Arrays.asList(photo, video));

        // The second pass reads the cache, changes the items and writes them back by id.
        List<DBMediaItem> cached = dbManager.cacheItems();
        assertEquals(2, cached.size());
        for (DBMediaItem item : cached) {
            item.setCenterX(-1f);
            if ("video".equals(item.getType())) {
                // Setting prop to null must clear the 1.5 written before, not leave the old value
                // in place.
                item.setProp(null);
            }
        }
        dbManager.batchUpdateItems(cached);

        // Clears the entities held in memory so the reads below come from the database.
        DBManager.getInstance().getDaoSession().clear();
        List<DBMediaItem> items = dbManager.cacheItems();
        assertEquals(2, items.size());
        DBMediaItem rereadVideo = DBManager.getInstance().getDaoSession().getDBMediaItemDao().load(6L);
        assertNull(rereadVideo.getProp());
        assertEquals(-1f, rereadVideo.getCenterX(), 0);

        DBMoment reread = DBManager.getInstance().getDaoSession().getDBMomentDao().load(42L);
        assertEquals("album-1", reread.getAlbumId());
        assertEquals(1, DBManager.getInstance().getDaoSession().getDBMomentsItemsDao().loadAll().size());
        // The moment's date is kept as Java-serialized bytes; they are read back and compared with
        // an equal single date, where compareTo returns 0.
        Object storedDate = new ObjectInputStream(new ByteArrayInputStream(reread.getSerializedDate())).readObject();
        assertEquals(0, ((MediaGroupDate) storedDate).compareTo(new MediaGroupSingleDate(date)));
    }

    @Test
    public void aMigrationThatFailsPartWayKeepsTheOldFileForTheNextStart() throws Exception {
        // An old database file whose photo has a face list with a gap in it.
        FlayvrsDB old = new FlayvrsDB();
        TalnorioDBItem photo = new TalnorioDBItem();
        photo.setItemId(5L);
        // The face list's second entry is null.
        photo.setFaces(new ArrayList<FaceData>(Arrays.asList(new FaceData(), null)));
        old.getItems().put(5L, photo);
        Context context = TalnorioApplication.getAppContext();
        // Written under the file name that the migration reads, using standard Java serialization.
        ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput("flayvrs-db", Context.MODE_PRIVATE));
        out.writeObject(old);
        out.close();

        MigrationManager.checkMigration();

        // Nothing was moved, so the file stays and the migration runs again next time.
        assertTrue(context.getFileStreamPath("flayvrs-db").exists());
        // The migrated flag stays false, so the next start tries the migration again.
        assertFalse(PreferencesManager.isMigratedDB());
    }
}
