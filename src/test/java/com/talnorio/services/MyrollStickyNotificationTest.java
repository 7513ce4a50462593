package com.talnorio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.android.providers.media.MediaProvider;
import com.talnorio.application.ProjectApp;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.services.GalleryLibrary;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The sticky notification's buttons act on the photos it shows (the buttons' broadcasts carry the
 * service's token, so the test clicks the views built from its RemoteViews).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApp.class)
public class MyrollStickyNotificationTest {

    private static void photo(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static View click(MyrollStickyNotification service, int id) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        View big = n.bigContentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        big.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        n = shadowOf(service).getLastForegroundNotification();
        return n.bigContentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void viewStateAndDeleteWithConfirm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        photo("DCIM/Camera", "a.jpg");
        photo("DCIM/Camera", "b.jpg");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        GalleryLibrary.build(app);

        MyrollStickyNotification service = Robolectric.buildService(MyrollStickyNotification.class).create().get();
        service.onBind(new Intent(app, MyrollStickyNotification.class));
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // single and triple views
        View shown = click(service, R.id.sticky_view_state);
        assertEquals(1, ((ViewAnimator) shown.findViewById(R.id.sticky_notification_images)).getDisplayedChild());
        shown = click(service, R.id.sticky_view_state);
        assertEquals(0, ((ViewAnimator) shown.findViewById(R.id.sticky_notification_images)).getDisplayedChild());

        shown = click(service, R.id.sticky_del);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.sticky_delete_confirm).getVisibility());
        click(service, R.id.sticky_delete_yes);
        // the gallery deletes in the background
        MediaItemDao items = DBManager.getInstance().getDaoSession().getMediaItemDao();
        long deleted = 0;
        for (int i = 0; i < 100 && deleted == 0; i++) {
            Thread.sleep(50);
            deleted = items.queryBuilder().where(MediaItemDao.Properties.WasDeleted.eq(true)).count();
        }
        assertEquals(1, deleted);
    }
}
