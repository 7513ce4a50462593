package com.talnorio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.talnorio.application.ProjectApp;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.managers.GalleryDoctorServicesProgress;
import com.talnorio.myrollshared.services.GalleryBuilderService;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Smart mode in the app: the services ProjectApp registers run from the gallery builder's
 * broadcast to the "smart mode ready" notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartModeServicesTest {

    private static File photo(String name, Bitmap bitmap, long time) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out);
        }
        file.setLastModified(time);
        return file;
    }

    private static Bitmap scene(long seed, int shift) {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Random random = new Random(seed);
        canvas.drawColor(Color.GRAY);
        canvas.translate(shift, shift);
        Paint paint = new Paint();
        for (int i = 0; i < 40; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            float x = random.nextInt(320);
            float y = random.nextInt(240);
            canvas.drawRect(x, y, x + 10 + random.nextInt(60), y + 10 + random.nextInt(40), paint);
        }
        return bitmap;
    }

    /** Runs the started services one after the other, as their worker threads would. */
    private static List<String> runStartedServices(Application app) throws Exception {
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        List<String> ran = new ArrayList<String>();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                @SuppressWarnings("unchecked")
                IntentService service = Robolectric.buildService((Class<IntentService>) type, intent).create().get();
                handle.invoke(service, intent);
                ran.add(type.getSimpleName());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ran;
    }

    @Test
    public void theAnalysisEndsWithTheSmartModeReadyNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long t0 = 1_600_000_000_000L;
        photo("a1.jpg", scene(1, 0), t0);
        photo("a2.jpg", scene(1, 2), t0 + 5_000);
        Bitmap small = Bitmap.createScaledBitmap(scene(2, 0), 40, 30, true);
        File blurred = photo("b.jpg", Bitmap.createScaledBitmap(small, 320, 240, true), t0 + 3_600_000);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        PreferencesManager.setSmartModeOn(true);

        List<String> ran = runStartedServices(app);

        assertTrue(ran.toString(), ran.contains("MRCVService"));
        assertTrue(ran.toString(), ran.contains("MyRollDuplicatesService"));
        assertTrue(ran.toString(), ran.contains("MyRollPhotoClassifierService"));
        assertTrue(PreferencesManager.isAnalysisFinished());
        assertTrue(GalleryDoctorServicesProgress.didDuplicatesServiceFinish(1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ready = shadowOf(nm).getNotification(104);
        assertNotNull(ready);
        assertEquals(app.getString(R.string.smart_mode_ready_notification_title),
                ready.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        MediaItem bad = DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.Path.eq(blurred.getAbsolutePath())).unique();
        assertEquals(Boolean.TRUE, bad.getIsBad());
    }
}
