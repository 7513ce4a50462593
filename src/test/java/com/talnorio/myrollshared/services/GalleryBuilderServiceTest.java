/*
 * Robolectric tests of GalleryBuilderService over files written to a temporary root, which the
 * MediaProvider set up in setUp serves. Each test writes small files with chosen modification
 * times and runs the service's onHandleIntent synchronously. It then reads folders, media items
 * and moments back through the DAO session. Together the tests cover time-gap splitting of
 * moments, incremental updates that keep a moment's favourite flag, deletions seen through
 * content-change broadcasts, a failed photo listing and the explicit deleteItems and deleteFolders
 * calls. EventBus delivery is counted to check that the first-run event fires once.
 */
package com.talnorio.myrollshared.services;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentDao;
import com.talnorio.myrollshared.events.GalleryBuilderFinishedFirstTimeEvent;
import com.talnorio.myrollshared.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library job: the gallery builder over sample files served by the stand-in media provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class GalleryBuilderServiceTest {

    /**
     * One hour in milliseconds; every file time is T0 plus a multiple of it.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    /**
     * A fixed epoch-millisecond base, so moment dates can be asserted exactly.
     */
    private static final long T0 = 1_600_000_000_000L;

    /**
     * A fresh directory for each test, removed afterwards, so no files carry over between tests.
     */
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private Application mApp;
    private DaoSession mSession;
    /**
     * Counts GalleryBuilderFinishedFirstTimeEvent deliveries to onEvent.
     */
    private int mFirstTimeEvents;

    @Before
    public void setUp() {
        // The property is set to this test's temporary root before the provider is set up. The
        // files written by file() are what the builder lists, as the folder-path assertion shows.
        System.setProperty(MediaProvider.ROOT_PROPERTY, mTmp.getRoot().getAbsolutePath());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        mApp = RuntimeEnvironment.getApplication();
        mSession = DBManager.getInstance().getDaoSession();
        // EventBus.getDefault() is process-wide, so tearDown must unregister. Otherwise an old
        // test instance would keep receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Clears the root so no later test sees this test's directory.
        System.clearProperty(MediaProvider.ROOT_PROPERTY);
    }

    /**
     * de.greenrobot EventBus finds subscriber methods by the public name onEvent and the event
     * type, so the name and visibility matter.
     */
    public void onEvent(GalleryBuilderFinishedFirstTimeEvent event) {
        mFirstTimeEvents++;
    }

    /**
     * The three bytes are content only. The modification time is what the builder dates items by,
     * as the moment start and end assertions show. The assertTrue makes a refused timestamp fail
     * loudly instead of giving wrong dates.
     */
    private File file(String folder, String name, long time) throws IOException {
        File dir = new File(mTmp.getRoot(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{1, 2, 3});
        out.close();
        assertTrue(f.setLastModified(time));
        return f;
    }

    /** Runs the service the way the dispatcher starts it. */
    private void runBuilder(Intent intent) {
        // onHandleIntent runs on the test thread, so every database change is done when this
        // returns.
        Robolectric.buildService(GalleryBuilderService.class, intent).create().get().onHandleIntent(intent);
    }

    private Folder folder(String name) {
        // greenDAO's unique() returns null when no folder has the name, which is why
        // folder("Camera") can be asserted null after deletion.
        return mSession.getFolderDao().queryBuilder().where(FolderDao.Properties.Name.eq(name)).unique();
    }

    private List<Moment> moments(Folder folder) {
        // Ascending start date puts the earliest moment at index 0.
        return mSession.getMomentDao().queryBuilder().where(MomentDao.Properties.FolderId.eq(folder.getId()))
                .orderAsc(MomentDao.Properties.StartDate).list();
    }

    private MediaItem item(String path) {
        return mSession.getMediaItemDao().queryBuilder().where(MediaItemDao.Properties.Path.eq(path)).unique();
    }

    @Test
    public void buildsFoldersItemsAndMomentsFromTheMediaStore() throws IOException {
        // Camera gets a at T0, b an hour later and c nine hours after b. So a and b share a moment
        // and c starts a second one. Download gets a photo and a video an hour apart, which form
        // one moment. The totals are 5 items and 3 moments.
        file("DCIM/Camera", "a.jpg", T0);
        file("DCIM/Camera", "b.jpg", T0 + HOUR);
        file("DCIM/Camera", "c.jpg", T0 + 10 * HOUR);
        file("Download", "d.png", T0);
        file("Download", "clip.mp4", T0 + HOUR);
        // The run flag is false before the first pass; the pass must set it.
        assertFalse(SharedPreferencesManager.galleryBuilderRun());

        runBuilder(new Intent(mApp, GalleryBuilderService.class));

        // Only the two folders that hold media directly count; DCIM itself is not one.
        assertEquals(2, mSession.getFolderDao().count());
        Folder camera = folder("Camera");
        assertTrue(camera.getIsCamera());
        assertEquals(new File(mTmp.getRoot(), "DCIM/Camera").getAbsolutePath(), camera.getFolderPath());
        assertEquals(5, mSession.getMediaItemDao().count());
        List<Moment> cameraMoments = moments(camera);
        assertEquals(2, cameraMoments.size());
        assertEquals(2, cameraMoments.get(0).getPhotosCount());
        assertEquals(T0, cameraMoments.get(0).getStartDate().getTime());
        assertEquals(T0 + HOUR, cameraMoments.get(0).getEndDate().getTime());
        assertEquals(1, cameraMoments.get(1).getItemsCount());
        List<Moment> downloadMoments = moments(folder("Download"));
        assertEquals(1, downloadMoments.size());
        assertEquals(1, downloadMoments.get(0).getPhotosCount());
        assertEquals(1, downloadMoments.get(0).getVideosCount());
        assertTrue(SharedPreferencesManager.galleryBuilderRun());
        assertEquals(1, mFirstTimeEvents);

        // A second run over the same files changes nothing and is not a first run.
        runBuilder(new Intent(mApp, GalleryBuilderService.class));
        // The counts stay at 5 items and 3 moments, so a rescan neither duplicates items nor
        // rebuilds moments. The event count stays 1, so the first-run event fires only once.
        assertEquals(5, mSession.getMediaItemDao().count());
        assertEquals(3, mSession.getMomentDao().count());
        assertEquals(1, mFirstTimeEvents);
    }

    @Test
    public void photoAddedOrRemovedUpdatesTheLibraryThroughTheContentBroadcast() throws IOException {
        File a = file("DCIM/Camera", "a.jpg", T0);
        runBuilder(new Intent(mApp, GalleryBuilderService.class));
        Moment moment = moments(folder("Camera")).get(0);
        // Marking the moment favourite shows whether the next pass updates this moment or replaces
        // it.
        moment.setIsFavorite(true);
        moment.update();
        // Robolectric records startService calls without running them. Clearing the list leaves
        // only what the change notification causes.
        shadowOf(mApp).clearStartedServices();

        // A new photo: the media store tells its observers, the dispatcher starts the builder.
        File b = file("DCIM/Camera", "b.jpg", T0 + HOUR);
        // The change on the images URI reaches the app's observer once the main looper is idled.
        // The intent it started is then run by hand, exactly as the dispatcher built it.
        mApp.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(mApp).getNextStartedService();
        assertNotNull(started);
        assertEquals(GalleryBuilderService.class.getName(), started.getComponent().getClassName());
        runBuilder(started);

        List<Moment> list = moments(folder("Camera"));
        // b at T0+1h joins a's moment rather than making a new one. The favourite flag survives,
        // the item count becomes 2 and the end date moves to T0+1h.
        assertEquals(1, list.size());
        assertTrue(list.get(0).getIsFavorite());
        assertEquals(2, list.get(0).getItemsCount());
        assertEquals(T0 + HOUR, list.get(0).getEndDate().getTime());

        // A photo removed from the device behind the app's back.
        assertTrue(b.delete());
        mApp.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        runBuilder(shadowOf(mApp).getNextStartedService());

        // The removed file's item stays in the database with wasDeleted TRUE. The untouched item
        // keeps null, not FALSE.
        assertEquals(Boolean.TRUE, item(b.getAbsolutePath()).getWasDeleted());
        assertNull(item(a.getAbsolutePath()).getWasDeleted());
        list = moments(folder("Camera"));
        // The end date falls back to T0, so it is recomputed from the remaining items rather than
        // kept at its widest value.
        assertEquals(1, list.get(0).getItemsCount());
        assertEquals(T0, list.get(0).getEndDate().getTime());
    }

    @Test
    public void aGapOfThreeHoursStartsANewMomentAndALaterFileFillsTheGap() throws IOException {
        // Trace: 2 comes 2h59m after 1, which is under three hours, so it joins. 3 comes 3h01m
        // after 2 and 4 comes 3h01m after 3, so each starts its own moment. The result is three
        // moments of sizes 2, 1 and 1.
        file("Trip", "1.jpg", T0);
        file("Trip", "2.jpg", T0 + 3 * HOUR - 60_000);
        file("Trip", "3.jpg", T0 + 6 * HOUR);
        file("Trip", "4.jpg", T0 + 9 * HOUR + 60_000);
        runBuilder(new Intent(mApp, GalleryBuilderService.class));
        List<Moment> list = moments(folder("Trip"));
        assertEquals(3, list.size());
        assertEquals(2, list.get(0).getItemsCount());
        assertEquals(1, list.get(1).getItemsCount());
        assertEquals(1, list.get(2).getItemsCount());

        // A photo taken inside a moment's time span joins it, whatever the gaps.
        file("Trip", "5.jpg", T0 + HOUR);
        runBuilder(new Intent(mApp, GalleryBuilderService.class));
        list = moments(folder("Trip"));
        assertEquals(3, list.size());
        assertEquals(3, list.get(0).getItemsCount());
    }

    @Test
    public void farApartInTimeJoinOnlyAtTheSamePlace() {
        MediaItem earlier = new MediaItem();
        earlier.setDate(new java.util.Date(T0));
        MediaItem later = new MediaItem();
        later.setDate(new java.util.Date(T0 + 4 * HOUR));
        // Four hours apart with no location, beyond the time gap, so the items are not in the same
        // moment.
        assertFalse(GalleryBuilderService.inTheSameMoment(earlier, later));
        earlier.setLatitude(48.85);
        earlier.setLongitude(2.35);
        later.setLatitude(48.86);
        later.setLongitude(2.35);
        // With positions 0.01 degrees of latitude apart, the same four hours join. Moving later
        // 0.65 degrees away splits them again, and so does a five-hour gap at the close position.
        // So a shared place stretches the allowed gap past four hours but not to five.
        assertTrue(GalleryBuilderService.inTheSameMoment(earlier, later));
        later.setLatitude(49.5);
        assertFalse(GalleryBuilderService.inTheSameMoment(earlier, later));
        later.setLatitude(48.86);
        later.setDate(new java.util.Date(T0 + 5 * HOUR));
        assertFalse(GalleryBuilderService.inTheSameMoment(earlier, later));
    }

    @Test
    public void aMediaStoreThatGivesNoCursorForPhotosDeletesNothing() throws IOException {
        File a = file("DCIM/Camera", "a.jpg", T0);
        file("DCIM/Camera", "b.jpg", T0 + HOUR);
        runBuilder(new Intent(mApp, GalleryBuilderService.class));
        Moment moment = moments(folder("Camera")).get(0);
        moment.setIsFavorite(true);
        moment.update();

        // The media store cannot list the photos for a while: the next pass must not take them as gone.
        Robolectric.setupContentProvider(NoPhotosProvider.class, MediaStore.AUTHORITY);
        runBuilder(new Intent(mApp, GalleryBuilderService.class));

        // A null images cursor must read as an unknown listing, not an empty one. The item keeps
        // wasDeleted null, and the moment keeps both items and its favourite flag.
        assertNull(item(a.getAbsolutePath()).getWasDeleted());
        List<Moment> list = moments(folder("Camera"));
        assertEquals(1, list.size());
        assertTrue(list.get(0).getIsFavorite());
        assertEquals(2, list.get(0).getItemsCount());
    }

    /** The media provider while its photos cannot be read: no cursor for the images query. */
    public static class NoPhotosProvider extends MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only an exact match on the images URI gets null. Videos and every other URI still go
            // to the parent, so just the photo listing fails.
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri) ? null
                    : super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void deleteItemsRemovesFilesAndEmptyMomentsAndDeleteFoldersTheFolder() throws IOException {
        // a and b are ten hours apart, so Camera gets two moments; c sits in a separate folder
        // that must survive.
        File a = file("DCIM/Camera", "a.jpg", T0);
        File b = file("DCIM/Camera", "b.jpg", T0 + 10 * HOUR);
        File c = file("Other", "c.jpg", T0);
        runBuilder(new Intent(mApp, GalleryBuilderService.class));
        Folder camera = folder("Camera");
        assertEquals(2, moments(camera).size());

        // deleteItems removes b's file from disk and marks its row wasDeleted rather than dropping
        // it. It also removes b's now-empty moment, leaving the moment that starts at T0.
        GalleryBuilderService.deleteItems(new Long[]{item(b.getAbsolutePath()).getId()});

        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals(Boolean.TRUE, item(b.getAbsolutePath()).getWasDeleted());
        assertEquals(1, moments(camera).size());
        assertEquals(T0, moments(camera).get(0).getStartDate().getTime());

        // deleteFolders removes the folder row, its files and its moments, and leaves the other
        // folder alone. moments(camera) still works because the detached entity keeps its id.
        GalleryBuilderService.deleteFolders(camera);

        assertFalse(a.exists());
        assertTrue(c.exists());
        assertNull(folder("Camera"));
        assertEquals(0, moments(camera).size());
        assertNotNull(folder("Other"));

        // The next scan does not bring the deleted files back.
        runBuilder(new Intent(mApp, GalleryBuilderService.class));
        assertEquals(1, mSession.getFolderDao().count());

        // A folder the user made stays when its last photo goes.
        Folder other = folder("Other");
        // A user-created folder is kept after its last item is deleted, even though it is left
        // with no moments.
        other.setIsUserCreated(true);
        other.update();
        GalleryBuilderService.deleteItems(new Long[]{item(c.getAbsolutePath()).getId()});
        assertNotNull(folder("Other"));
        assertEquals(0, moments(other).size());
    }
}
