/*
 * Runs the charging screen through the app from the home screen. plugIn sends the charger
 * broadcasts and returns the ScreenSaverActivity they started, or null when none starts. The
 * single test first shows that plugging in does nothing while the feature is off. It then
 * backdates the install date, runs the reminder alarm's service to post the promo notification,
 * and opens it. Later plugs check the adapter and the battery text, the settings chain down to the
 * folder dialog changes the folders, and a final plug checks the hand-off to full screen.
 */
package com.talnorio.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.talnorio.screens.fullscreen.FullScreenActivity;
import com.talnorio.services.ScreenSaverNotificationService;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The charging screen from the start: its promo notification comes an hour after the
 * install and turns it on; then plugging the charger in shows the camera photos with the battery
 * state, and the folders chosen in its settings replace them; a tap opens the photo full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSaverFromStartTest {

    /** The charger is plugged in: the host's battery state and its broadcast. */
    private static ScreenSaverActivity plugIn(int level) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Draining earlier starts leaves only what the power broadcast starts for the read below.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before
        }
        // The battery state goes out first as a sticky broadcast, so it is already there for
        // anything reading ACTION_BATTERY_CHANGED when the power broadcast arrives; a scale of 100
        // makes the level a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        FromStart.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // null means the broadcast started no activity, which is how the test sees that the
        // feature is off.
        return started == null ? null : (ScreenSaverActivity) FromStart.open(started);
    }

    @Test
    public void thePromoTurnsItOnAndPluggingInShowsTheChosenFoldersPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no Play services here: the Audience Network SDK's advertising id lookup cannot bind
        // (Robolectric would connect it with a null binder)
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Activity home = FromStart.home();
        // off until the user turns it on
        assertNull(plugIn(30));

        // an hour after the install the home screen's reminder alarm goes off
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("PREFERENCE_INSTALL_DATE", System.currentTimeMillis() - 61 * 60 * 1000L).commit();
        // With the install date set 61 minutes back, just past the hour, the home screen's alarm
        // is looked up among those scheduled.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        // The reminder is found by the service its PendingIntent targets, since other alarms may
        // be scheduled; if several match, the last one is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null
                    && ScreenSaverNotificationService.class.getName().equals(intent.getComponent().getClassName())) {
                reminder = alarm;
            }
        }
        assertNotNull(reminder);
        // Sending the PendingIntent queues the service start, and runStartedServices runs it,
        // which is when the notification is posted.
        reminder.operation.send();
        FromStart.runStartedServices();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the id it was posted under; its title must be the "activate" string.
        Notification promo = shadowOf(nm).getNotification(666);
        assertEquals(app.getString(R.string.activate), promo.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        ScreenSaverActivity opened = (ScreenSaverActivity) FromStart.open(shadowOf(promo.contentIntent).getSavedIntent());
        // The opened screen stays open, and afterwards a plug starts the screen where the first
        // plug returned null.
        assertFalse(opened.isFinishing());
        opened.finish();

        // plugged in: the camera's photos and the battery
        ScreenSaverActivity saver = plugIn(40);
        assertNotNull(saver);
        // Four photos with the level shown as "40", read from the sticky battery state.
        assertEquals(4, saver.adapter.getCount());
        assertEquals("40", ((TextView) saver.findViewById(R.id.current_battery_status)).getText().toString());
        // AC at 40 % gives 90 minutes, as BatteryInfoTest also checks, shown here as "1 h 30 min".
        assertEquals("1 h 30 min until fully charged", ((TextView) saver.findViewById(R.id.charging_time)).getText().toString());
        saver.finish();

        // settings: the trips instead of the camera
        shadowOf(home).clickMenuItem(R.id.settings_menu_item);
        // Each FromStart.next returns the screen the previous one started: first settings, then
        // the charging screen's own settings.
        Activity settings = FromStart.next(home);
        FromStart.clickPreference(settings, "charging_screen_settings");
        Activity charging = FromStart.next(settings);
        FromStart.clickPreference(charging, "charging_screen_folder_selection");
        // Idling lets the folder dialog fragment be added before it is looked up by its tag.
        FromStart.idle();
        DialogFragment folders = (DialogFragment) ((FragmentActivity) charging).getSupportFragmentManager()
                .findFragmentByTag("fragment_custom_folders");
        View list = folders.getDialog().findViewById(R.id.list);
        // Each click toggles one folder's box, swapping Camera for Trips; refresh then applies the
        // choice.
        checkBoxOf(list, "Camera").performClick();
        checkBoxOf(list, "Trips").performClick();
        folders.getDialog().findViewById(R.id.refresh).performClick();
        FromStart.idle();

        saver = plugIn(45);
        // Three photos now, from the folders the dialog left chosen.
        assertEquals(3, saver.adapter.getCount());
        // a tap opens the photo full screen and closes the charging screen
        saver.findViewById(R.id.buttonOpenInGallery).performClick();
        Intent fullScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), fullScreen.getComponent().getClassName());
        // The full-screen intent carries all three item ids, one for each photo the screen showed.
        assertEquals(3, fullScreen.getLongArrayExtra("ITEMS_SELECTED").length);
        assertTrue(saver.isFinishing());
    }

    private static View checkBoxOf(View list, String folder) {
        // FromStart.find returns the view under list that shows the folder name; the loop then
        // climbs its parents to the first one that contains a check box, which is that folder's
        // row.
        View row = FromStart.find(list, folder);
        assertNotNull(folder, row);
        while (row.findViewById(R.id.check_box) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.check_box);
    }
}
