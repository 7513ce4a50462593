/*
 * Keeps one notification in step with a worker's progress and turns taps on its buttons into state
 * the worker reads. startWithNotification() registers a broadcast receiver for pause, resume and
 * cancel and posts the first notification, updateProgress() reposts it with the new percent, and
 * stopNotification() removes it, unregisters the receiver and wakes a paused worker. The receiver
 * only sets status, wakes waiters on pauseLock and reposts, so the worker itself must check status
 * and wait on pauseLock while it is PAUSE. Subclasses supply the icon, the texts and the activity
 * the notification opens.
 */
package com.talnorio.myrollshared.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.talnorio.myrollshared.R;

/**
 * The progress notification of a long running IntentService: it opens destinationActivity(),
 * shows the percent done, and has a pause / resume and a cancel action. The service's worker
 * reads status and, while paused, waits on pauseLock; resuming notifies it.
 */
public abstract class ServiceProgress {

    public enum STATUS {
        RUNNING, PAUSE, STOPPED
    }

    /**
     * The action strings are shared by every instance; the notification id carried in the extra
     * tells each receiver which broadcasts are its own.
     */
    private static final String ACTION_PAUSE = "com.talnorio.myrollshared.services.PAUSE";
    private static final String ACTION_RESUME = "com.talnorio.myrollshared.services.RESUME";
    private static final String ACTION_CANCEL = "com.talnorio.myrollshared.services.CANCEL";
    private static final String EXTRA_NOTIFICATION_ID = "notification_id";

    protected final IntentService service;

    private final int mNotificationId;

    /**
     * Written by the receiver on the main thread and read by the worker thread, hence volatile; it
     * is STOPPED until startWithNotification() runs.
     */
    public volatile STATUS status = STATUS.STOPPED;

    /**
     * Resume and stop both call notifyAll on this, so a worker woken from it should check status
     * again to tell which happened.
     */
    public final Object pauseLock = new Object();

    private boolean mOngoing;

    /**
     * True from start to stop; progress set outside that span is stored but not posted, so it
     * cannot bring back a cancelled notification.
     */
    private boolean mShown;

    private int mPercent;

    private BroadcastReceiver mActionsReceiver;

    public ServiceProgress(IntentService service, int notificationId) {
        this.service = service;
        mNotificationId = notificationId;
    }

    public abstract Class destinationActivity();

    public abstract int getSmallIcon();

    public abstract String getContentTitle();

    public abstract String getContentText();

    /**
     * The user cancelled from the notification (which is gone by then).
     */
    public void onCancel(Context context) {
    }

    /**
     * Marks the work running and shows the notification; an ongoing one cannot be swiped away.
     */
    public void startWithNotification(boolean ongoing) {
        mOngoing = ongoing;
        status = STATUS.RUNNING;
        mShown = true;
        registerActions();
        notifyProgress();
    }

    public void updateProgress(int percent) {
        // Clamped to the bar's 0..100 range, e.g. 130 becomes 100 and -5 becomes 0.
        mPercent = Math.max(0, Math.min(100, percent));
        if (mShown) {
            notifyProgress();
        }
    }

    /**
     * The work ended: the notification goes and a paused worker is let go.
     */
    public void stopNotification() {
        // Status becomes STOPPED before the wake-up, so a released worker sees the work stopped
        // rather than resumed.
        status = STATUS.STOPPED;
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
        mShown = false;
        getNotificationManager().cancel(mNotificationId);
        // The null check makes a second stop, such as a cancel followed by the service's own stop,
        // skip the unregister, which would throw for a receiver no longer registered.
        if (mActionsReceiver != null) {
            service.getApplicationContext().unregisterReceiver(mActionsReceiver);
            mActionsReceiver = null;
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void notifyProgress() {
        Context context = service.getApplicationContext();
        // While paused the button offers resume, otherwise pause, so each repost swaps its label
        // and its action.
        boolean paused = status == STATUS.PAUSE;
        // setOnlyAlertOnce keeps the frequent reposts from sounding again, and the content
        // intent's request code is the notification id, so each instance keeps its own.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(getSmallIcon())
                .setContentTitle(getContentTitle())
                .setContentText(getContentText())
                .setOngoing(mOngoing)
                .setOnlyAlertOnce(true)
                .setProgress(100, mPercent, false)
                .setContentIntent(PendingIntent.getActivity(context, mNotificationId,
                        new Intent(context, destinationActivity()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, context.getString(paused ? R.string.service_progress_resume : R.string.service_progress_pause),
                        action(paused ? ACTION_RESUME : ACTION_PAUSE))
                .addAction(0, context.getString(R.string.service_progress_cancel), action(ACTION_CANCEL));
        // Posting under the same id replaces the earlier notification rather than adding another.
        getNotificationManager().notify(mNotificationId, builder.build());
    }

    private PendingIntent action(String action) {
        Context context = service.getApplicationContext();
        // Limited to this package and tagged with the notification id, so the receiver can ignore
        // broadcasts meant for another instance.
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_NOTIFICATION_ID, mNotificationId);
        // The request code is the notification id, so instances with different ids keep separate
        // PendingIntents; pause, resume and cancel differ by action and so are separate too, and
        // FLAG_UPDATE_CURRENT refreshes the extra.
        return PendingIntent.getBroadcast(context, mNotificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void registerActions() {
        // A repeated start keeps the existing receiver instead of registering a second one.
        if (mActionsReceiver != null) {
            return;
        }
        mActionsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra or with another instance's id is ignored.
                if (intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1) != mNotificationId) {
                    return;
                }
                if (ACTION_PAUSE.equals(intent.getAction())) {
                    // Pausing only changes status and the button; the worker stops at its next
                    // check.
                    status = STATUS.PAUSE;
                    notifyProgress();
                } else if (ACTION_RESUME.equals(intent.getAction())) {
                    status = STATUS.RUNNING;
                    synchronized (pauseLock) {
                        pauseLock.notifyAll();
                    }
                    notifyProgress();
                } else if (ACTION_CANCEL.equals(intent.getAction())) {
                    // The notification and receiver go first and the subclass hook runs after, so
                    // onCancel() sees the work already marked STOPPED.
                    stopNotification();
                    onCancel(context);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_RESUME);
        filter.addAction(ACTION_CANCEL);
        Context context = service.getApplicationContext();
        // The flag exists from Android 13 on and keeps other apps from sending these actions to
        // the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mActionsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mActionsReceiver, filter);
        }
    }
}
