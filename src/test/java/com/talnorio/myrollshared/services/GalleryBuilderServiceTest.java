package com.talnorio.myrollshared.services;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The library is built from the photos the MediaStore lists, folder by folder, and follows them
 * when they go away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class GalleryBuilderServiceTest {

    private static File photo(String folder, String name, Bitmap.CompressFormat format) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    @Test
    public void foldersAndPhotosComeFromTheMediaStoreAndFollowDeletions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File first = photo("DCIM/Camera", "a.jpg", Bitmap.CompressFormat.JPEG);
        photo("DCIM/Camera", "b.jpg", Bitmap.CompressFormat.JPEG);
        photo("Pictures/Trips", "c.png", Bitmap.CompressFormat.PNG);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        assertFalse(SharedPreferencesManager.galleryBuilderRun());

        assertEquals(3, GalleryBuilderService.build(app));
        assertTrue(SharedPreferencesManager.galleryBuilderRun());
        FolderDao folders = DBManager.getInstance().getDaoSession().getFolderDao();
        Folder camera = folders.queryBuilder().where(FolderDao.Properties.Name.eq("Camera")).unique();
        Folder trips = folders.queryBuilder().where(FolderDao.Properties.Name.eq("Trips")).unique();
        assertTrue(camera.getIsCamera());
        assertFalse(trips.getIsCamera());
        MediaItemDao items = DBManager.getInstance().getDaoSession().getMediaItemDao();
        List<MediaItem> inCamera = items.queryBuilder().where(MediaItemDao.Properties.FolderId.eq(camera.getId())).list();
        assertEquals(2, inCamera.size());
        assertEquals(Integer.valueOf(40), inCamera.get(0).getWidth());

        // A second pass adds nothing; a photo removed from the device is marked deleted.
        assertTrue(first.delete());
        assertEquals(0, GalleryBuilderService.build(app));
        assertEquals(3, items.count());
        MediaItem removed = items.queryBuilder().where(MediaItemDao.Properties.Path.eq(first.getAbsolutePath())).unique();
        assertTrue(removed.getWasDeleted());
        assertEquals(1, items.queryBuilder().where(MediaItemDao.Properties.FolderId.eq(camera.getId()),
                MediaItemDao.Properties.WasDeleted.isNull()).count());
    }
}
