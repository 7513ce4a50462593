package com.talnorio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.talnorio.application.ProjectApp;
import com.talnorio.screensaver.ScreenSaverActivity;
import com.talnorio.screensaver.ScreenSaverSharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The screen saver's promo notification turns it on and opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApp.class)
public class ScreenSaverNotificationServiceTest {

    @Test
    public void notificationOpensAndActivatesTheScreenSaver() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(ScreenSaverNotificationService.class).create().get()
                .onHandleIntent(new Intent(app, ScreenSaverNotificationService.class));

        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(666);
        assertEquals(app.getString(com.talnorio.talnorio.R.string.activate),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ScreenSaverActivity.class.getName(), opened.getComponent().getClassName());

        assertFalse(new ScreenSaverSharedPref().isEnabled());
        // the device's battery state, as the host keeps it
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        ScreenSaverActivity activity = Robolectric.buildActivity(ScreenSaverActivity.class, opened).setup().get();
        assertTrue(new ScreenSaverSharedPref().isEnabled());
        assertFalse(activity.isFinishing());
    }
}
