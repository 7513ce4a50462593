package com.talnorio.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.talnorio.application.ProjectApp;
import com.talnorio.screens.folders.FolderSelectionActivity;
import com.talnorio.screens.intro.PromoActivity;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The local notifications: an alarm's action posts its notification, which opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApp.class)
public class NotificationManagerTest {

    @Test
    public void promoAlarmPostsTheRemoveAdsNotificationThatOpensThePromo() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager service = Robolectric.buildService(NotificationManager.class).create().get();
        service.onHandleIntent(new Intent(app, NotificationManager.class).setAction(NotificationManager.ACTION_PROMO_3_DAYS));

        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(R.string.app_notification_promo_3_days_title),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // the promo screen opens over the home screen
        Intent[] opened = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(FolderSelectionActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(PromoActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(PromoActivity.PROMO_3_DAYS, opened[1].getIntExtra(PromoActivity.ARG_PROMO, 0));
    }
}
