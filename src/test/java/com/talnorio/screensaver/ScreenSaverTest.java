package com.talnorio.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.talnorio.application.ProjectApp;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.ScreenSaverDisplayManager;
import com.talnorio.managers.ScreenSaverService;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.services.GalleryLibrary;
import com.talnorio.screens.fullscreen.FullScreenActivity;
import com.talnorio.talnorio.R;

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
 * The charging screen saver: plugging in shows it with the chosen folders' photos and the battery
 * state; the folders shown follow the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApp.class)
public class ScreenSaverTest {

    private Application mApp;

    private static void photo(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static Folder folder(String name) {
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
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        GalleryLibrary.build(mApp);
    }

    @Test
    public void pluggingInShowsTheCameraPhotosAndTheBatteryState() {
        new ScreenSaverSharedPref().setEnabled(true);
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Robolectric.buildService(ScreenSaverService.class).create().startCommand(0, 1);

        mApp.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ScreenSaverActivity.class.getName(), started.getComponent().getClassName());
        ScreenSaverActivity activity = Robolectric.buildActivity(ScreenSaverActivity.class, started).setup().get();
        assertEquals("40", ((TextView) activity.findViewById(R.id.current_battery_status)).getText().toString());
        assertEquals("1 h 30 min until fully charged",
                ((TextView) activity.findViewById(R.id.charging_time)).getText().toString());
        // the first time only the camera folders are shown
        assertEquals(2, activity.adapter.getCount());

        // a tap opens the photo full screen (over the home screen) and closes the screen saver
        activity.findViewById(R.id.buttonOpenInGallery).performClick();
        Intent fullScreen = shadowOf(mApp).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), fullScreen.getComponent().getClassName());
        assertEquals(2, fullScreen.getLongArrayExtra("ITEMS_SELECTED").length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingShowsWhenTheUserTurnedItOff() {
        Robolectric.buildService(ScreenSaverService.class).create().startCommand(0, 1);
        mApp.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void chosenFoldersAreShownAndExcludingAllFallsBackToTheLargest() {
        ScreenSaverDisplayManager manager = ScreenSaverDisplayManager.getInstance();
        assertEquals(Collections.singletonList(folder("Camera").getId()), ids(manager.getPresentationFolders()));

        // the settings' folder chooser stores the excluded set
        PreferencesManager.setExcludeChargingScreenFolders(new HashSet<>(Collections.singletonList(folder("Camera").getId())));
        assertEquals(Collections.singletonList(folder("Trips").getId()), ids(manager.getPresentationFolders()));

        HashSet<Long> all = new HashSet<>();
        all.add(folder("Camera").getId());
        all.add(folder("Trips").getId());
        PreferencesManager.setExcludeChargingScreenFolders(all);
        assertEquals(Collections.singletonList(folder("Trips").getId()), ids(manager.getPresentationFolders()));
        assertFalse(PreferencesManager.getExcludeChargingScreenFolders().contains(folder("Trips").getId()));
    }

    private static List<Long> ids(List<Folder> folders) {
        List<Long> ids = new java.util.ArrayList<>();
        for (Folder folder : folders) {
            ids.add(folder.getId());
        }
        return ids;
    }
}
