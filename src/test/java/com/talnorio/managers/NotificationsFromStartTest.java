/*
 * Drives the app from its launcher screen to the local notifications and checks what each one
 * shows and opens. The first test takes the first-run screen's choices, which leave promo alarms
 * scheduled. It fires those alarms through the alarm shadow and runs the services they start. It
 * then fires the new-moment notification from the debug screen and follows each content intent to
 * the screen it opens. The second test enables the sticky notification, binds its service by hand,
 * and taps the notification's rendered views. Each tap is checked through the activities it
 * starts, the view it redraws and the database rows it changes.
 */
package com.talnorio.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.android.providers.media.MediaProvider;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.screens.fullscreen.FullScreenActivity;
import com.talnorio.screens.intro.PromoActivity;
import com.talnorio.screens.player.MomentPlayingActivity;
import com.talnorio.screens.settings.DebugSettingsActivity;
import com.talnorio.screens.settings.SettingsActivity;
import com.talnorio.services.MyrollStickyNotification;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.FromStart;
import com.talnorio.util.MomentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The local notifications from the start: the promo alarms the first-run screen sets
 * and the debug screen's new moment post notifications that open their screens; the sticky
 * notification's buttons change what it shows or the library.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFromStartTest {

    /**
     * A fresh lookup on each call, so every read through its shadow sees what has been posted up
     * to that moment.
     */
    private static android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Fires the alarm that starts the notification service with the action. */
    private static void fireAlarm(String action) throws Exception {
        // Scans every alarm the shadow has recorded and fires the first one whose pending intent
        // saved an intent with this action; alarms with no operation are skipped.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && action.equals(intent.getAction())) {
                // The services are run right after sending, so the service the alarm starts has
                // done its work before the caller looks for its notification.
                alarm.operation.send();
                FromStart.runStartedServices();
                return;
            }
        }
        // Reached when no scheduled alarm carries the action, that is, the first-run screen never
        // set it.
        throw new AssertionError("no alarm " + action);
    }

    /** The screen a notification opens (over the home screen). */
    private static Intent opens(Notification notification) {
        // The content intent saves a stack of intents; the last one is the screen shown on top,
        // and the earlier ones lie under it.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void theAlarmsAndTheDebugScreenPostNotificationsThatOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three camera photos exist before the media provider is registered, so the app's first
        // scan finds them and the moment read later can be built from them.
        FromStart.photos("DCIM/Camera", 3, 0xff336699);
        // Registers the media provider under the MediaStore authority so the app's media queries
        // reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        FromStart.runStartedServices();
        // Starts the app through the intent the package manager gives for launching it, as a
        // launcher would.
        Activity home = FromStart.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // the first-run screen: "remove ads" (billing is unavailable), then "continue with ads"
        Activity firstRun = FromStart.next(home);
        firstRun.findViewById(R.id.single_screen_remove_ads_button).performClick();
        // Lets the work posted by the first click finish before the second button is clicked.
        FromStart.idle();
        firstRun.findViewById(R.id.single_screen_continue_with_ads_button).performClick();
        // Runs the services started by choosing ads; both promo alarms must be scheduled by now,
        // or fireAlarm fails.
        FromStart.runStartedServices();

        // three days later, then thirty
        fireAlarm(NotificationManager.ACTION_PROMO_3_DAYS);
        // Both promo notifications use id 102, so the 30-day one replaces the 3-day one and the
        // same id is read again below.
        Notification promo = shadowOf(notifications()).getNotification(102);
        assertEquals(app.getString(R.string.app_notification_promo_3_days_title),
                promo.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Opening the topmost intent really creates the promo activity, and its view tree is
        // searched for the day-3 title text.
        Activity opened = FromStart.open(opens(promo));
        assertTrue(opened instanceof PromoActivity);
        assertNotNull(FromStart.find(opened.getWindow().getDecorView(), app.getString(R.string.promo_screen_day_3_title)));

        fireAlarm(NotificationManager.ACTION_PROMO_30_DAYS);
        promo = shadowOf(notifications()).getNotification(102);
        assertEquals(app.getString(R.string.app_notification_promo_30_days_title),
                promo.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        opened = FromStart.open(opens(promo));
        assertNotNull(FromStart.find(opened.getWindow().getDecorView(), app.getString(R.string.promo_screen_day_30_title)));

        // the new moment notification has no alarm: the debug screen (hidden in release builds) fires it
        Moment moment = DBManager.getInstance().getDaoSession().getMomentDao().loadAll().get(0);
        // The debug screen is opened by an explicit intent, since nothing in the app's normal flow
        // reaches it.
        Activity debug = FromStart.open(new Intent(app, DebugSettingsActivity.class));
        // Clicking the preference with this key starts the notification service, and the next line
        // runs it.
        FromStart.clickPreference(debug, app.getString(R.string.fire_new_moment_notification_key));
        FromStart.runStartedServices();
        // Id 101 differs from the promo id 102, so this post does not replace the promo
        // notification.
        Notification newMoment = shadowOf(notifications()).getNotification(101);
        assertNotNull(newMoment);
        Intent momentScreen = opens(newMoment);
        assertEquals(MomentPlayingActivity.class.getName(), momentScreen.getComponent().getClassName());
        // The cast unboxes the Long id so that assertEquals compares two long values.
        assertEquals((long) moment.getId(), momentScreen.getLongExtra(MomentActivity.MOMENT_SELECTED, -1));
        // Opening the intent really creates the player activity, not just an intent that names it.
        assertTrue(FromStart.open(momentScreen) instanceof MomentPlayingActivity);
    }

    /** Taps a view of the notification's expanded (or minimized) view; returns the expanded view after. */
    private static View tap(MyrollStickyNotification service, int id, boolean minimized) throws Exception {
        // Renders the RemoteViews into a real view tree so the click runs the view's own pending
        // intent. Afterwards the last foreground notification is read again, because the service
        // replaces it after a tap. The view returned is always the expanded one, even after a tap
        // on the minimized view.
        Application app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf(service).getLastForegroundNotification();
        View shown = (minimized ? n.contentView : n.bigContentView).apply(app, new FrameLayout(app));
        shown.findViewById(id).performClick();
        FromStart.idle();
        n = shadowOf(service).getLastForegroundNotification();
        return n.bigContentView.apply(app, new FrameLayout(app));
    }

    /**
     * Takes the next started activity off the shadow's queue, so each call checks exactly one
     * start. It returns the ITEM_SELECTED extra, or -1 when that extra is missing.
     */
    private static long openedItem() {
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getLongExtra("ITEM_SELECTED", -1);
    }

    @Test
    public void theStickyNotificationsButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // this installation drew the sticky notification's group
        app.getSharedPreferences("talnorio-shared-preferences", 0).edit()
                .putString("ab_sticky_notification", "ENABLE").commit();
        // The static instance is cleared by reflection so the next read builds a new one from the
        // preference just written, not from a value kept earlier.
        Field drawn = com.talnorio.myrollshared.utils.ABTestingUtils.class.getDeclaredField("instance");
        drawn.setAccessible(true);
        drawn.set(null, null);
        Activity home = FromStart.home();

        // notification settings: the sticky notification off and on again binds it
        shadowOf(home).clickMenuItem(R.id.settings_menu_item);
        Activity settings = FromStart.next(home);
        FromStart.clickPreference(settings, "notifications_settings");
        Activity notificationSettings = FromStart.next(settings);
        // The first click turns the sticky notification off and the second turns it on; only the
        // second click must add a bound connection, counted against the number taken between the
        // two clicks.
        FromStart.clickPreference(notificationSettings, "sticky_notification_preference");
        int bound = shadowOf(app).getBoundServiceConnections().size();
        FromStart.clickPreference(notificationSettings, "sticky_notification_preference");
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
        // the system creates the bound service
        Intent bind = new Intent(app, MyrollStickyNotification.class);
        ServiceController<MyrollStickyNotification> controller = Robolectric.buildService(MyrollStickyNotification.class, bind).create();
        MyrollStickyNotification service = controller.get();
        // Calling onBind by hand makes the service post the foreground notification that the taps
        // below act on.
        service.onBind(bind);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Drains the queue of started activities so that later reads see only what the taps start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before
        }
        List<MediaItem> newest = DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.WasDeleted.isNull()).orderDesc(MediaItemDao.Properties.Date).list();

        // share opens the shown photo full screen with sharing; next and previous move
        tap(service, R.id.sticky_share, false);
        // The newest not-deleted item, by date, is the one shared first, so the notification
        // starts on the newest photo.
        assertEquals((long) newest.get(0).getId(), openedItem());
        // Next moves to index 1 of the date-ordered list; prev then moves back to index 0.
        tap(service, R.id.sticky_next, false);
        tap(service, R.id.sticky_share, false);
        assertEquals((long) newest.get(1).getId(), openedItem());
        tap(service, R.id.sticky_prev, false);
        tap(service, R.id.sticky_share, false);
        // Read directly rather than through openedItem so the OPEN_SHARE flag can be checked as
        // well.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals((long) newest.get(0).getId(), share.getLongExtra("ITEM_SELECTED", -1));
        assertTrue(share.getBooleanExtra("OPEN_SHARE", false));

        // triple and single view
        View shown = tap(service, R.id.sticky_view_state, false);
        // Each tap on the view-state button switches the ViewAnimator between child 1 and child 0.
        assertEquals(1, ((ViewAnimator) shown.findViewById(R.id.sticky_notification_images)).getDisplayedChild());
        shown = tap(service, R.id.sticky_view_state, false);
        assertEquals(0, ((ViewAnimator) shown.findViewById(R.id.sticky_notification_images)).getDisplayedChild());

        // the minimized view's photos open full screen
        tap(service, R.id.sticky_image_2, true);
        // The minimized view's second image opens the second-newest item.
        assertEquals((long) newest.get(1).getId(), openedItem());

        // delete asks first; a tap beside the question dismisses it; yes deletes the photo
        shown = tap(service, R.id.sticky_del, false);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.sticky_delete_confirm).getVisibility());
        // A tap on the confirm area itself, outside the yes button, hides the question again
        // without deleting.
        shown = tap(service, R.id.sticky_delete_confirm, false);
        assertEquals(View.GONE, shown.findViewById(R.id.sticky_delete_confirm).getVisibility());
        tap(service, R.id.sticky_del, false);
        tap(service, R.id.sticky_delete_yes, false);
        // The deleted photo's row is still loaded by its id, with wasDeleted set to TRUE; the row
        // stays in the table.
        assertEquals(Boolean.TRUE, DBManager.getInstance().getDaoSession().getMediaItemDao().load(newest.get(0).getId()).getWasDeleted());

        // settings
        tap(service, R.id.sticky_config, false);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        // Destroying through the controller runs the service's teardown so the bound service ends
        // with the test.
        controller.destroy();
    }
}
