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

import com.talnorio.talnorio.R;

/**
 * The progress notification of a long-running IntentService: shows the percentage, opens
 * destinationActivity() when tapped, and lets the user pause, resume or cancel the work. The
 * service's workers block on pauseLock while status is PAUSE.
 */
public abstract class ServiceProgress {

    public enum STATUS {
        IDLE, RUNNING, PAUSE
    }

    private static final String ACTION_PAUSE = "com.talnorio.SERVICE_PROGRESS_PAUSE_";
    private static final String ACTION_RESUME = "com.talnorio.SERVICE_PROGRESS_RESUME_";
    private static final String ACTION_CANCEL = "com.talnorio.SERVICE_PROGRESS_CANCEL_";

    protected IntentService service;
    private final int notificationId;

    public volatile STATUS status = STATUS.IDLE;
    public final Object pauseLock = new Object();

    private int progress;
    private boolean ongoing;
    private BroadcastReceiver actionsReceiver;

    public ServiceProgress(IntentService service, int notificationId) {
        this.service = service;
        this.notificationId = notificationId;
    }

    public abstract Class destinationActivity();

    public abstract int getSmallIcon();

    public abstract String getContentTitle();

    public abstract String getContentText();

    /**
     * The notification's cancel action.
     */
    public void onCancel(Context context) {
    }

    public void startWithNotification(boolean ongoing) {
        this.ongoing = ongoing;
        progress = 0;
        status = STATUS.RUNNING;
        if (actionsReceiver == null) {
            actionsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ((ACTION_PAUSE + notificationId).equals(action)) {
                        status = STATUS.PAUSE;
                        showNotification();
                    } else if ((ACTION_RESUME + notificationId).equals(action)) {
                        resume();
                        showNotification();
                    } else if ((ACTION_CANCEL + notificationId).equals(action)) {
                        onCancel(context);
                        resume();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PAUSE + notificationId);
            filter.addAction(ACTION_RESUME + notificationId);
            filter.addAction(ACTION_CANCEL + notificationId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                service.getApplicationContext().registerReceiver(actionsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                service.getApplicationContext().registerReceiver(actionsReceiver, filter);
            }
        }
        showNotification();
    }

    public void updateProgress(int percent) {
        progress = percent;
        showNotification();
    }

    public void stopNotification() {
        status = STATUS.IDLE;
        resume();
        if (actionsReceiver != null) {
            service.getApplicationContext().unregisterReceiver(actionsReceiver);
            actionsReceiver = null;
        }
        getNotificationManager().cancel(notificationId);
    }

    /**
     * Wakes the workers blocked on pauseLock.
     */
    private void resume() {
        if (status == STATUS.PAUSE) {
            status = STATUS.RUNNING;
        }
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }

    private void showNotification() {
        Context context = service.getApplicationContext();
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
                new Intent(context, destinationActivity()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        boolean paused = status == STATUS.PAUSE;
        String toggleAction = (paused ? ACTION_RESUME : ACTION_PAUSE) + notificationId;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(getSmallIcon())
                .setContentTitle(getContentTitle())
                .setContentText(getContentText())
                .setContentIntent(contentIntent)
                .setOngoing(ongoing)
                .setProgress(100, progress, false)
                .addAction(0, context.getString(paused ? R.string.service_progress_resume : R.string.service_progress_pause), broadcast(context, toggleAction))
                .addAction(0, context.getString(R.string.service_progress_cancel), broadcast(context, ACTION_CANCEL + notificationId));
        getNotificationManager().notify(notificationId, builder.build());
    }

    private PendingIntent broadcast(Context context, String action) {
        return PendingIntent.getBroadcast(context, notificationId, new Intent(action).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
