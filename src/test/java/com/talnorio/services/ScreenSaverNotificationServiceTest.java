/*
 * Drives ScreenSaverNotificationService by calling onHandleIntent directly on a service built by
 * Robolectric, then reads the outcome from the notification and alarm shadows. The first test
 * writes the install and last-notification dates straight into default shared preferences to place
 * the device at a chosen age, then checks whether notification 666 is posted. The second test sets
 * the install date to now and expects no notification, only an alarm for the first reminder.
 */
package com.talnorio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.talnorio.application.ProjectApp;
import com.talnorio.screensaver.ScreenSaverSharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The screen saver's promo notification turns it on and opens it; it comes on its schedule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApp.class)
public class ScreenSaverNotificationServiceTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Returns whether notification 666 is posted for an install the given number of days back;
     * fractional days work because the offset is cast to long after multiplying, so 6.5 days gives
     * 561,600,000 ms.
     */
    private static boolean firesWhenInstalledDaysAgo(double days) {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // commit writes synchronously, so the service reads both dates; the last notification is
        // always two days back, so only the install age changes between calls.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("PREFERENCE_INSTALL_DATE", now - (long) (days * DAY))
                .putLong("PREFERENCE_NOTIFICATION_LAST_DATE", now - 2 * DAY).commit();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared before every run so a notification left by an earlier call cannot make this one
        // look as if it fired.
        nm.cancelAll();
        Robolectric.buildService(ScreenSaverNotificationService.class).create().get()
                .onHandleIntent(new Intent(app, ScreenSaverNotificationService.class));
        return shadowOf(nm).getNotification(666) != null;
    }

    @Test
    public void remindersComeEveryThirdDayThenEveryTwentiethAfterTheNinth() {
        assertTrue(firesWhenInstalledDaysAgo(3));
        assertFalse(firesWhenInstalledDaysAgo(4));
        assertTrue(firesWhenInstalledDaysAgo(6.5));
        assertFalse(firesWhenInstalledDaysAgo(12));
        assertTrue(firesWhenInstalledDaysAgo(29));
        assertFalse(firesWhenInstalledDaysAgo(30));
    }

    @Test
    public void theFirstReminderWaitsTheServerDelayAfterInstall() {
        Application app = RuntimeEnvironment.getApplication();
        new ScreenSaverSharedPref().setInstallDate();
        long installed = new ScreenSaverSharedPref().getInstallDate();
        Robolectric.buildService(ScreenSaverNotificationService.class).create().get()
                .onHandleIntent(new Intent(app, ScreenSaverNotificationService.class));

        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Right after install nothing is shown; the reminder exists only as an alarm.
        assertEquals(0, shadowOf(nm).size());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // one hour by default (ServerConfigurationManager); the start's daily best-photo alarm may come sooner
        long reminder = shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> ScreenSaverNotificationService.class.getName().equals(
                        shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .findFirst().get().triggerAtTime;
        // get() fails the test if no alarm targets this service; the expected trigger is the
        // install time plus 3,600,000 ms.
        assertEquals(installed + 60 * 60 * 1000, reminder);
    }
}
