/*
 * Robolectric tests of the smart-mode pipeline on JPEGs with real pixels. setUp serves a temporary
 * root through the MediaProvider and registers the three analysis services with
 * ServicesDispatcherReceiver. runStartedServices then pops each service the dispatcher started,
 * runs its onHandleIntent on the test thread and idles the main looper, so that service's finished
 * broadcast starts the next. The tests read the resulting scores, bad flags, similar groups and
 * classifier thresholds through DaoHelper and the DAO session.
 */
package com.talnorio.myrollshared.services;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.ClassifierThreshold;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.data.MultipleMediaItem;
import com.talnorio.myrollshared.processing.CVFeatures;
import com.talnorio.myrollshared.receivers.ServicesDispatcherReceiver;
import com.talnorio.myrollshared.utils.IntentActions;
import com.talnorio.testsupport.FromStart;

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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smart mode on sample photos with real pixels: the gallery builder's clustering-finished
 * broadcast starts the image analysis, whose CV-finished broadcast starts the similar-photos and
 * classifier services (each through the services dispatcher, as the app registers them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartModeTest {

    /**
     * A fixed epoch-millisecond base for photo times.
     */
    private static final long T0 = 1_600_000_000_000L;
    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60 * 1000L;

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private Application mApp;
    private DaoSession mSession;

    @Before
    public void setUp() {
        System.setProperty(MediaProvider.ROOT_PROPERTY, mTmp.getRoot().getAbsolutePath());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        mApp = RuntimeEnvironment.getApplication();
        mSession = DBManager.getInstance().getDaoSession();
        // CVService listens only for the clustering-finished action, while the other two use their
        // own filters. Without these registrations the chain would stop after the gallery builder.
        ServicesDispatcherReceiver.register(mApp, CVService.class, Arrays.asList(IntentActions.ACTION_CLUSTERING_FINISHED));
        ServicesDispatcherReceiver.register(mApp, DuplicatesService.class, DuplicatesService.getIntentFilter());
        ServicesDispatcherReceiver.register(mApp, PhotoClassifierService.class, PhotoClassifierService.getIntentFilter());
    }

    @After
    public void tearDown() {
        System.clearProperty(MediaProvider.ROOT_PROPERTY);
    }

    /** A 320x240 scene: shapes in the colours of its hue, with thin lines for detail. */
    private static Bitmap scene(long seed, float hue, int shift) {
        // Seeding Random makes every run draw the same pixels. A nonzero shift gives the moved
        // near-copies used in samplePhotos.
        return FromStart.scene(new Random(seed), hue, shift);
    }

    private File photo(String name, Bitmap bitmap, long time) throws IOException {
        File dir = new File(mTmp.getRoot(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // The CV pass decodes these pixels, so unlike the three-byte files in the gallery tests
        // these must be valid JPEGs; quality is 92.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out);
        out.close();
        // The modification time becomes the photo's date, which decides moments and the
        // newest-first order.
        assertTrue(file.setLastModified(time));
        return file;
    }

    private MediaItem item(File file) {
        return mSession.getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.Path.eq(file.getAbsolutePath())).unique();
    }

    /** Runs the services that the broadcasts sent so far started, in the order they were started. */
    private List<String> runStartedServices() {
        // The first idle delivers broadcasts already queued, so their services are recorded before
        // the loop starts.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> ran = new ArrayList<String>();
        Intent intent;
        // The loop ends only when no started service is left. Services started by a broadcast sent
        // inside the loop are therefore also run, in start order.
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // The simple class name is kept so the run order can be compared with a plain list.
            ran.add(name.substring(name.lastIndexOf('.') + 1));
            if (name.equals(CVService.class.getName())) {
                Robolectric.buildService(CVService.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(DuplicatesService.class.getName())) {
                Robolectric.buildService(DuplicatesService.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(PhotoClassifierService.class.getName())) {
                Robolectric.buildService(PhotoClassifierService.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(GalleryBuilderService.class.getName())) {
                Robolectric.buildService(GalleryBuilderService.class, intent).create().get().onHandleIntent(intent);
            }
            // Idling after each service delivers its finished broadcast before the next pop.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ran;
    }

    private File[] samplePhotos() throws IOException {
        // Six photos: a1 and a2 form a near-identical pair ten seconds apart. a3 shows the same
        // scene but a quarter hour later, so it is another moment. b and d are distinct scenes,
        // and c is the blurred one at index 4.
        Bitmap a = scene(1, 0, 0);
        return new File[]{
                photo("a1.jpg", a, T0),
                // the same scene again, moved a little, ten seconds later
                photo("a2.jpg", scene(1, 0, 3), T0 + 10_000),
                // the same scene a quarter of an hour later: another moment
                photo("a3.jpg", scene(1, 0, 2), T0 + 15 * MINUTE),
                // another scene a minute after that
                photo("b.jpg", scene(2, 200, 0), T0 + 16 * MINUTE),
                photo("c.jpg", FromStart.blurred(scene(3, 100, 0)), T0 + 60 * MINUTE),
                photo("d.jpg", scene(4, 280, 0), T0 + 120 * MINUTE),
        };
    }

    @Test
    public void theChainGroupsTheSimilarPhotos() throws IOException {
        File[] files = samplePhotos();

        // the application started the gallery builder
        List<String> ran = runStartedServices();

        assertEquals(Arrays.asList("GalleryBuilderService", "CVService", "DuplicatesService", "PhotoClassifierService"), ran);
        // All six photos were analysed.
        assertEquals(6, CVFeatures.getInstance().getAnalysedIds().size());
        List<MediaItem> items = DaoHelper.getPhotos(1).orderDesc(MediaItemDao.Properties.Date).list();
        // Photos come newest first, so a1 and a2, the two oldest, collapse into one
        // MultipleMediaItem at the end. Six photos then show as 5 entries: d, c, b, a3 and the
        // pair.
        List<MediaItem> shown = DuplicatesService.groupSimilar(items);
        assertEquals(5, shown.size());
        MultipleMediaItem group = (MultipleMediaItem) shown.get(4);
        List<Long> ids = new ArrayList<Long>();
        for (MediaItem member : group.getItems()) {
            ids.add(member.getId());
        }
        assertEquals(2, ids.size());
        assertTrue(ids.contains(item(files[0]).getId()));
        assertTrue(ids.contains(item(files[1]).getId()));
        // a3 is not grouped with its scene's pair, so similarity alone does not join photos
        // fifteen minutes apart.
        for (int i = 0; i < 4; i++) {
            assertFalse(shown.get(i) instanceof MultipleMediaItem);
        }
        // the group shows as its best scored photo
        assertTrue(group.getItems().get(0).getIntegratedScore() >= group.getItems().get(1).getIntegratedScore());

        // New photos: only they are analysed on the next run.
        photo("e.jpg", scene(5, 40, 0), T0 + 200 * MINUTE);
        mApp.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        runStartedServices();
        // The analysed set grows by exactly one to 7, and the shown list goes from 5 to 6 entries
        // with the new photo standalone.
        assertEquals(7, CVFeatures.getInstance().getAnalysedIds().size());
        assertEquals(6, DuplicatesService.groupSimilar(DaoHelper.getPhotos(1).list()).size());
    }

    @Test
    public void theClassifierFindsTheBlurredPhotoAndTheBestOnes() throws IOException {
        File[] files = samplePhotos();
        runStartedServices();

        MediaItem blurred = item(files[4]);
        // files[4] is c.jpg, the only blurred photo; the classifier must flag it and leave the
        // five sharp ones FALSE.
        assertEquals(Boolean.TRUE, blurred.getIsBad());
        for (File file : files) {
            if (file != files[4]) {
                MediaItem sharp = item(file);
                // The file name is the failure message, so a wrong flag names its photo.
                assertEquals(file.getName(), Boolean.FALSE, sharp.getIsBad());
                assertTrue(sharp.getIntegratedScore() > blurred.getIntegratedScore());
            }
        }
        ClassifierThreshold threshold = DaoHelper.getThreshold(1);
        assertNotNull(threshold);
        // The stored bad score is exactly BAD_SCORE (delta 0).
        assertEquals(PhotoClassifierService.BAD_SCORE, threshold.getBadScore(), 0);
        assertNotNull(threshold.getBestDirectoryScore());
        // the best photos tile: the top fifth of the five good photos is one photo
        assertEquals(1, DaoHelper.getBestPhotoCount(threshold, DaoHelper.getLocalNotHiddenFolderIds()));
        MediaItem best = DaoHelper.getLastBestPhoto(threshold, DaoHelper.getLocalNotHiddenFolderIds());
        assertFalse(best.getId().equals(blurred.getId()));
        // The best photo's score equals bestDirectoryScore. The threshold is thus the score of the
        // single best photo itself, and the blurred one is never it.
        assertEquals(best.getIntegratedScore(), threshold.getBestDirectoryScore());
    }
}
