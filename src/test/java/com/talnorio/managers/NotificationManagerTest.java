/*
 * Checks that the service handling the new-moment action posts nothing while the new-moment
 * setting is off, but still posts when the intent also carries the direct extra. A moment is
 * stored first so that the service can load it by the id carried in the intent. onHandleIntent is
 * then called straight on a service built by Robolectric, with no alarm involved. The posted
 * notification's title and content intent are read back through shadows to see which screen it
 * opens and for which moment.
 */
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
import com.talnorio.screens.player.MomentPlayingActivity;
import com.talnorio.util.MomentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * The new moment notification follows its setting unless asked for directly (the notifications from
 * the start: NotificationsFromStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApp.class)
public class NotificationManagerTest {

    @Test
    public void newMomentNotificationOpensTheMomentUnlessTheSettingIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        Moment moment = new Moment();
        moment.setTitle("Weekend in Prague");
        // The id returned by insert is the value that both the intent extra and the opened
        // screen's extra are compared with.
        long id = DBManager.getInstance().getDaoSession().getMomentDao().insert(moment);
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager service = Robolectric.buildService(NotificationManager.class).create().get();
        Intent alarm = new Intent(app, NotificationManager.class).setAction(NotificationManager.ACTION_NEW_MOMENT)
                .putExtra(NotificationManager.EXTRA_MOMENT_NOTIFIED, id);

        PreferencesManager.setNewMomentNotificationPref(false);
        service.onHandleIntent(alarm);
        // Zero posted notifications: with the setting off, the plain alarm intent is dropped.
        assertEquals(0, shadowOf(nm).size());

        // the debug settings ask for it directly
        service.onHandleIntent(new Intent(alarm).putExtra(NotificationManager.EXTRA_DIRECT, true));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Weekend in Prague", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent[] opened = shadowOf(n.contentIntent).getSavedIntents();
        // Index 1 of the saved intent stack is checked as the moment screen, so the stack holds at
        // least two intents with index 0 beneath it.
        assertEquals(MomentPlayingActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(id, opened[1].getLongExtra(MomentActivity.MOMENT_SELECTED, -1));
    }
}
