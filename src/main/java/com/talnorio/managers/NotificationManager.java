/*
 * An IntentService in which each start by an alarm or a direct call carries an action, and
 * onHandleIntent runs the matching notifier on the service's worker thread. registerAlarms arms an
 * inexact daily alarm for the best photo near 19:00, plus one-shot alarms for the two promos at
 * future times saved by the promo screen. Each notifier checks its conditions, builds a
 * PendingIntent that puts FolderSelectionActivity under the target screen, posts through the
 * static notify and records the firing. Notification ids are fixed per kind, so a newer
 * notification of one kind replaces the older one. The cleaner promotion is called directly rather
 * than through an action.
 */
package com.talnorio.managers;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.talnorio.application.ProjectApp;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.data.ClassifierThreshold;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.screens.fullscreen.FullScreenFragment;
import com.talnorio.screens.folders.FolderSelectionActivity;
import com.talnorio.screens.fullscreen.FullScreenActivity;
import com.talnorio.screens.intro.PromoActivity;
import com.talnorio.screens.player.MomentPlayingActivity;
import com.talnorio.talnorio.R;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.events.NotificationEvent;
import com.talnorio.util.MomentActivity;
import com.talnorio.util.MyRollUtils;

import eu.inmite.android.fw.DebugLog;

import java.util.Calendar;
import java.util.HashSet;

/**
 * Posts the app's local notifications: the best photo of the day, a new moment, the 3-day and
 * 30-day "remove ads" promos and the cleaner cross promotion. registerAlarms arms the alarms that
 * start this service with the matching action.
 */
public class NotificationManager extends IntentService {

    /**
     * Extra holding the moment's id as a long. When it is missing, getLongExtra returns -1 and no
     * notification is posted.
     */
    public static final String EXTRA_MOMENT_NOTIFIED = "EXTRA_MOMENT_NOTIFIED";

    /**
     * Set when the notification is asked for directly (debug settings); the preference switches
     * and the once-a-day limit are then skipped.
     */
    public static final String EXTRA_DIRECT = "DIRECT";

    /**
     * These actions are matched in onHandleIntent. They also keep the alarms' PendingIntents
     * apart, since all of them use request code 0 and the same service component and differ only
     * by action.
     */
    public static final String ACTION_BEST_PHOTO = "actions.BEST_PHOTO_NOTIFICATION";
    public static final String ACTION_NEW_MOMENT = "actions.NEW_MOMENT_NOTIFICATION";
    public static final String ACTION_PROMO_3_DAYS = "actions.PROMO_3_DAYS_NOTIFICATION";
    public static final String ACTION_PROMO_30_DAYS = "actions.PROMO_30_DAYS_NOTIFICATION";

    /**
     * Posting again with the same id replaces the visible notification. Both promos share
     * ID_PROMO, so the 30-day promo replaces a 3-day one that is still showing.
     */
    private static final int ID_BEST_PHOTO = 100;
    private static final int ID_NEW_MOMENT = 101;
    private static final int ID_PROMO = 102;
    private static final int ID_CLEANER = 103;

    /**
     * The best photo of the day is offered in the evening.
     */
    private static final int BEST_PHOTO_HOUR = 19;

    /**
     * Set by component injection in the constructor; notifyCleanerCrossPromotion still checks it
     * for null before tracking.
     */
    AppTracker mAppTracker;

    /**
     * The system creates an IntentService through this no-argument constructor. Because injection
     * runs here, the app's component must exist by the time the service starts.
     */
    public NotificationManager() {
        super("NotificationManager");
        ProjectApp.getInstance().getComponent().inject(this);
    }

    /**
     * Arms the daily best-photo alarm and the promo alarms at the times the promo screen stored.
     *
     * @param force re-arm the daily alarm even when it is already armed
     */
    public static void registerAlarms(Context context, boolean force) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent bestPhoto = new Intent(context, NotificationManager.class).setAction(ACTION_BEST_PHOTO);
        // With FLAG_NO_CREATE, getService returns null when no matching PendingIntent exists,
        // which is when the alarm is not armed. Without force, an alarm that is already armed
        // keeps its schedule.
        if (force || PendingIntent.getService(context, 0, bestPhoto, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, BEST_PHOTO_HOUR);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // At 20:30 today's 19:00 has passed, so the first alarm is tomorrow at 19:00; at 18:00
            // it is today at 19:00. Being inexact, the alarm may fire later than that.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DATE, 1);
            }
            // An RTC alarm does not wake the device, so it is delivered when the device next
            // wakes. FLAG_UPDATE_CURRENT reuses the matching PendingIntent and updates its extras.
            alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    PendingIntent.getService(context, 0, bestPhoto, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        // The promos are re-armed on every call. Setting an alarm for the same PendingIntent
        // replaces the earlier one, so repeated calls do not stack alarms.
        registerPromoAlarm(context, alarmManager, ACTION_PROMO_3_DAYS, PreferencesManager.getNotificationTimeForPromo3Days());
        registerPromoAlarm(context, alarmManager, ACTION_PROMO_30_DAYS, PreferencesManager.getNotificationTimeForPromo30Days());
    }

    private static void registerPromoAlarm(Context context, AlarmManager alarmManager, String action, long time) {
        // A time that is not in the future arms nothing, so a promo time that has passed is never
        // re-armed.
        if (time > System.currentTimeMillis()) {
            Intent intent = new Intent(context, NotificationManager.class).setAction(action);
            alarmManager.set(AlarmManager.RTC, time,
                    PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This guard is needed because a switch on a null String throws a NullPointerException;
        // unknown actions simply fall through the switch.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // Alarm intents carry no such extra, so they take the checked path.
        boolean direct = intent.getBooleanExtra(EXTRA_DIRECT, false);
        DebugLog.d("NotificationManager.onHandleIntent() - " + intent.getAction() + ", direct: " + direct);
        switch (intent.getAction()) {
            case ACTION_BEST_PHOTO:
                notifyBestPhoto(direct);
                break;
            case ACTION_NEW_MOMENT:
                notifyNewMoment(intent.getLongExtra(EXTRA_MOMENT_NOTIFIED, -1), direct);
                break;
            case ACTION_PROMO_3_DAYS:
                notifyPromo(PromoActivity.PROMO_3_DAYS, R.string.app_notification_promo_3_days_title,
                        R.string.app_notification_promo_3_days_text, NotificationEvent.Notifications.PROMO_DAY_3);
                break;
            case ACTION_PROMO_30_DAYS:
                notifyPromo(PromoActivity.PROMO_30_DAYS, R.string.app_notification_promo_30_days_title,
                        R.string.app_notification_promo_30_days_text, NotificationEvent.Notifications.PROMO_DAY_30);
                break;
        }
    }

    /**
     * The newest photo that the classifier rates best, once a day while the preference is on.
     */
    private void notifyBestPhoto(boolean direct) {
        // A direct request skips both the preference and the time limit below.
        if (!direct) {
            if (!PreferencesManager.getBestPhotoNotificationPref()) {
                return;
            }
            java.util.Date last = PreferencesManager.getLastBestOfNotificationDate();
            // The limit is twelve hours since the last posted best photo. If it was posted at
            // 19:00, an alarm at 19:10 the next day passes (24 hours later), while a second run at
            // 20:00 the same day is skipped.
            if (last != null && System.currentTimeMillis() - last.getTime() < AlarmManager.INTERVAL_HALF_DAY) {
                return;
            }
        }
        ClassifierThreshold threshold = DaoHelper.getThreshold(1);
        // getLastBestPhoto needs both the threshold and its best score. Returning here leaves the
        // last-notification date untouched, so the next alarm tries again.
        if (threshold == null || threshold.getBestScore() == null) {
            DebugLog.d("NotificationManager.notifyBestPhoto() - no classifier results yet");
            return;
        }
        // Only local folders that are not hidden are searched; finding no photo posts nothing and
        // leaves the date unchanged.
        MediaItem item = DaoHelper.getLastBestPhoto(threshold, DaoHelper.getLocalNotHiddenFolderIds());
        if (item == null) {
            return;
        }

        Intent intent = new Intent(this, FullScreenActivity.class);
        intent.putExtra("ITEM_SELECTED", item.getId());
        intent.putExtra("fullscreen_source", FullScreenFragment.FullscreenSource.NOTIFICATION_BEST_PHOTOS);
        HashSet<Long> folders = new HashSet<>();
        folders.add(item.getFolderId());
        // A HashSet is Serializable, so putExtra stores it through the Serializable overload.
        intent.putExtra("FOLDERS_SELECTED", folders);

        notify(ID_BEST_PHOTO, getString(R.string.app_notification_best_photo_title),
                getString(R.string.app_notification_best_photo_text), withHomeBelow(intent));
        // The date is written only after the notification is posted, so skipped runs do not use up
        // the twelve-hour window.
        PreferencesManager.setLastBestOfNotificationDate(new java.util.Date());
        mAppTracker.trackEvent(new NotificationEvent(NotificationEvent.NotificationActions.FIRED,
                NotificationEvent.Notifications.BEST_OF_THE_DAY));
    }

    private void notifyNewMoment(long momentId, boolean direct) {
        // -1 is the default from getLongExtra, so an intent without a moment id does nothing. A
        // direct request skips the preference but not this check.
        if (momentId == -1 || (!direct && !PreferencesManager.getNewMomentNotificationPref())) {
            return;
        }
        Moment moment = DBManager.getInstance().getDaoSession().getMomentDao().load(momentId);
        if (moment == null) {
            return;
        }
        Intent intent = new Intent(this, MomentPlayingActivity.class);
        intent.putExtra(MomentActivity.MOMENT_SELECTED, momentId);
        // A null or empty moment title falls back to the generic title string.
        String title = moment.getTitle() == null || moment.getTitle().isEmpty()
                ? getString(R.string.app_notification_new_moment_title)
                : moment.getTitle();
        notify(ID_NEW_MOMENT, title, getString(R.string.app_notification_new_moment_text), withHomeBelow(intent));
        PreferencesManager.setLastNotificationDate(new java.util.Date());
        mAppTracker.trackEvent(new NotificationEvent(NotificationEvent.NotificationActions.FIRED,
                NotificationEvent.Notifications.MOMENT_CREATED));
    }

    /**
     * The promo is only for users who still see ads.
     */
    private void notifyPromo(int promo, int title, int text, NotificationEvent.Notifications label) {
        // Premium is checked when the alarm fires, not when it is armed, so a user who bought
        // premium in between sees nothing.
        if (MyRollIABManager.getInstance(this).isPremiumEnabled()) {
            return;
        }
        Intent intent = new Intent(this, PromoActivity.class);
        intent.putExtra(PromoActivity.ARG_PROMO, promo);
        notify(ID_PROMO, getString(title), getString(text), withHomeBelow(intent));
        mAppTracker.trackEvent(new NotificationEvent(NotificationEvent.NotificationActions.FIRED, label));
    }

    /**
     * Offers the cleaner app: opens it when installed, its store page otherwise.
     */
    public void notifyCleanerCrossPromotion(Context context) {
        Intent intent = MyRollUtils.getCleanerLaunchIntent(context);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyRollUtils.getPlayStoreUri() + "details?id=com.avg.cleaner"));
        }
        // The request code ID_CLEANER keeps this PendingIntent apart from the others, and
        // FLAG_UPDATE_CURRENT replaces the intent of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, ID_CLEANER, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Uses the context passed in rather than this service, so the caller decides which context
        // posts the notification.
        notify(context, ID_CLEANER, context.getString(R.string.app_notification_cleaner_title),
                context.getString(R.string.app_notification_cleaner_text), pendingIntent);
        if (mAppTracker != null) {
            mAppTracker.trackEvent(new NotificationEvent(NotificationEvent.NotificationActions.FIRED,
                    NotificationEvent.Notifications.CROSS_PROMO_CLEANER));
        }
    }

    /**
     * Back from the opened screen leads to the home screen.
     */
    private PendingIntent withHomeBelow(Intent intent) {
        // Tapping opens the target screen with FolderSelectionActivity beneath it, so back leads
        // to the home screen. The extra tells that screen which activity was opened, taken from
        // the intent's class. Every intent passed here is built with an explicit class, so
        // getComponent is not null.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(new Intent(this, FolderSelectionActivity.class)
                .putExtra(FolderSelectionActivity.OPENED_FROM_NOTIFICATION, intent.getComponent().getShortClassName()));
        stackBuilder.addNextIntent(intent);
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void notify(int id, String title, String text, PendingIntent contentIntent) {
        notify(this, id, title, text, contentIntent);
    }

    /**
     * Static so notifyCleanerCrossPromotion can post with any context. Auto-cancel removes the
     * notification when it is tapped.
     */
    private static void notify(Context context, int id, String title, String text, PendingIntent contentIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.status_bar_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        android.app.NotificationManager notificationManager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notify with an id already on screen replaces that notification instead of adding a
        // second one.
        notificationManager.notify(id, builder.build());
    }
}
