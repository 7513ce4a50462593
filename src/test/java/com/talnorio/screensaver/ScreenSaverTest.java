/*
 * Checks which folders the charging screen presents as the excluded-folders preference changes.
 * Before each test, real JPEG files are written into two external-storage folders, the media
 * provider is registered and the gallery library is built. The DAO then holds a Camera folder with
 * two photos and a Trips folder with three. The test reads ScreenSaverDisplayManager's folders
 * after each change to the excluded set.
 */
package com.talnorio.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.talnorio.application.ProjectApp;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.ScreenSaverDisplayManager;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.services.GalleryLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The charging screen saver's folders follow the settings; with none left it falls back to the
 * largest (plugging in from the start: ScreenSaverFromStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApp.class)
public class ScreenSaverTest {

    /**
     * Set in library before each test and used only there.
     */
    private Application mApp;

    private static void photo(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        // A small bitmap is enough; it is compressed to a real JPEG so the file can be read as an
        // image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static Folder folder(String name) {
        // unique() gives null when no folder has that name, so a missing folder shows up as a
        // NullPointerException at getId.
        return DBManager.getInstance().getDaoSession().getFolderDao().queryBuilder()
                .where(FolderDao.Properties.Name.eq(name)).unique();
    }

    @Before
    public void library() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        photo("DCIM/Camera", "a.jpg");
        photo("DCIM/Camera", "b.jpg");
        photo("Pictures/Trips", "c.jpg");
        photo("Pictures/Trips", "d.jpg");
        photo("Pictures/Trips", "e.jpg");
        // The provider must be in place before GalleryLibrary.build, which runs right after it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        GalleryLibrary.build(mApp);
    }

    @Test
    public void chosenFoldersAreShownAndExcludingAllFallsBackToTheLargest() {
        ScreenSaverDisplayManager manager = ScreenSaverDisplayManager.getInstance();
        // With nothing excluded, only Camera is presented, even though Trips holds more photos.
        assertEquals(Collections.singletonList(folder("Camera").getId()), ids(manager.getPresentationFolders()));

        // the settings' folder chooser stores the excluded set
        PreferencesManager.setExcludeChargingScreenFolders(new HashSet<>(Collections.singletonList(folder("Camera").getId())));
        // Excluding Camera leaves Trips.
        assertEquals(Collections.singletonList(folder("Trips").getId()), ids(manager.getPresentationFolders()));

        HashSet<Long> all = new HashSet<>();
        all.add(folder("Camera").getId());
        all.add(folder("Trips").getId());
        PreferencesManager.setExcludeChargingScreenFolders(all);
        // With both excluded, the manager falls back to Trips, the folder with 3 photos against
        // Camera's 2.
        assertEquals(Collections.singletonList(folder("Trips").getId()), ids(manager.getPresentationFolders()));
        // getPresentationFolders also writes back: Trips is taken out of the stored excluded set,
        // so the next read starts with only Camera excluded.
        assertFalse(PreferencesManager.getExcludeChargingScreenFolders().contains(folder("Trips").getId()));
    }

    private static List<Long> ids(List<Folder> folders) {
        // Keeps the manager's order, so the comparisons check order as well as content.
        List<Long> ids = new java.util.ArrayList<>();
        for (Folder folder : folders) {
            ids.add(folder.getId());
        }
        return ids;
    }
}
