package com.talnorio.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.talnorio.application.ProjectApp;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.screens.folders.FolderSelectionActivity;
import com.talnorio.screens.player.MomentPlayingActivity;
import com.talnorio.util.MomentActivity;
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

    @Test
    public void newMomentNotificationOpensTheMomentUnlessTheSettingIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        Moment moment = new Moment();
        moment.setTitle("Weekend in Prague");
        long id = DBManager.getInstance().getDaoSession().getMomentDao().insert(moment);
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager service = Robolectric.buildService(NotificationManager.class).create().get();
        Intent alarm = new Intent(app, NotificationManager.class).setAction(NotificationManager.ACTION_NEW_MOMENT)
                .putExtra(NotificationManager.EXTRA_MOMENT_NOTIFIED, id);

        PreferencesManager.setNewMomentNotificationPref(false);
        service.onHandleIntent(alarm);
        assertEquals(0, shadowOf(nm).size());

        // the debug settings ask for it directly
        service.onHandleIntent(new Intent(alarm).putExtra(NotificationManager.EXTRA_DIRECT, true));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Weekend in Prague", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent[] opened = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(MomentPlayingActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(id, opened[1].getLongExtra(MomentActivity.MOMENT_SELECTED, -1));
    }
}
