/*
 * Uploads photos that have no server id to the cloud, running only when the user is subscribed and
 * the Wi-Fi and charging preferences allow it. onHandleIntent loads the pending photos page by
 * page through getPhotos, submits one PhotoBackuper per photo to a three-thread pool, then takes
 * completions one at a time to move the progress notification forward. A cancel broadcast,
 * listened for only during a run, sets isCanceled, which both the take loop and the workers check;
 * workers also block on the progress object's pause lock while its status is PAUSE. backupEnded
 * posts a stopped or finished event according to that flag, leaves the foreground and unregisters
 * the cancel receiver.
 */
package com.talnorio.services;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.ProjectApp;
import com.talnorio.cloud.MyRollCloudManager;
import com.talnorio.events.BackupServiceFinished;
import com.talnorio.events.BackupServiceStarted;
import com.talnorio.events.BackupServiceStopped;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.services.ServiceProgress;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.talnorio.myrollshared.utils.BasicThreadFactory;
import com.talnorio.receivers.WifiStateChangedReceiver;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackupService extends IntentService {

    private static final String TAG = BackupService.class.getSimpleName();
    public static final String CANCEL_BACKUP_ACTION = "CANCEL_BACKUP";
    private BroadcastReceiver receiver;
    /**
     * At most three uploads run at once; the pool is kept across intents and shut down only in
     * onDestroy.
     */
    private ExecutorService actionsPool = Executors.newFixedThreadPool(3, new BasicThreadFactory("BackupService"));
    /**
     * Besides driving the notification, its status and pauseLock are read by every PhotoBackuper
     * to pause work.
     */
    private ServiceProgress serviceProgress = new BackupServiceProgress(this);


    /**
     * Registers nothing unless subscribed and subscriptions are enabled; each call registers a new
     * receiver instance.
     */
    public static void registerToBackupServiceEvents(Context context) {
        if (MyRollIABManager.getInstance(context).isSubscribed() && ProjectApp.SUBSCRIPTION_ENABLED) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(new WifiStateChangedReceiver(), intentFilter);
        }
    }

    /**
     * Each call queues an intent, and IntentService handles queued intents one after another on
     * its worker thread.
     */
    public static void backupPhotos(Context context) {
        context.startService(new Intent(context, BackupService.class));
    }

    /**
     * Has effect only while listenToCancelEvents has a receiver registered, that is, during a run
     * past the gating checks.
     */
    public static void stopBackup(Context ctx) {
        ctx.sendBroadcast(new Intent(CANCEL_BACKUP_ACTION));
    }


    /**
     * Set by the cancel receiver and read by the take loop and by pool threads; reset at the start
     * of each run.
     */
    private boolean isCanceled;

    public BackupService() {
        super("BackupService");
    }

    @Override
    public void onDestroy() {
        actionsPool.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "BackupService started");
        // Reset so a cancel from an earlier run does not skip this one.
        isCanceled = false;
        boolean isSubscribed = MyRollIABManager.getInstance(this).isSubscribed();

        // These early returns happen before the receiver or notification is set up, so no started,
        // stopped or finished event is posted for them.
        if (!(isSubscribed && ProjectApp.SUBSCRIPTION_ENABLED)) {
            Log.i(TAG, "Not subscribed - not backing up");
            return;
        }

        if (PreferencesManager.backUpOnlyOnWifi() && !AndroidUtils.isWiFiConnected(getApplicationContext())) {
            Log.i(TAG, "Not connected to wifi - not backing up");
            return;
        }

        if (PreferencesManager.backUpOnlyWhenCharging() && !AndroidUtils.isChargerConnected(getApplicationContext())) {
            Log.i(TAG, "Not connected to charger - not backing up");
            return;
        }

        // The receiver is registered before the started event so a cancel arriving during the run
        // is caught.
        listenToCancelEvents();
        EventBus.getDefault().post(new BackupServiceStarted());
        serviceProgress.startWithNotification(true);

        // Progress is measured against the whole library, not just this batch: with 200 already
        // backed up and 1000 total, the third completion gives (200 + 3) * 100 / 1000 = 20
        // percent, using integer division.
        int countAlreadyBackUpPhotos = (int) DaoHelper.getAllBackupUpPhotosCount(1);
        int countAllPhotos = (int) DaoHelper.getAllPhotosCount(1);
        List<MediaItem> photos = getPhotos();
        Log.i(TAG, "Backing up " + photos.size() + " photos");
        // A persisted flag keeps this analytics event to one send across runs.
        if (!PreferencesManager.wasMyrollCloudStartSent()) {
            Map<String, String> eventProperties = new HashMap<>();
            eventProperties.put("backup total photos", photos.size() + "");
            AnalyticsUtils.trackEventWithKISSOnce("started backup", eventProperties);
            PreferencesManager.setMyrollCloudStartSent();
        }
        // The completion service hands back tasks in the order they finish, not the order they
        // were submitted.
        ExecutorCompletionService<Void> executor = new ExecutorCompletionService<Void>(actionsPool);
        for (MediaItem mediaItem : photos) {
            executor.submit(new PhotoBackuper(mediaItem));
        }
        // After a cancel the remaining iterations do nothing, so the loop ends without waiting;
        // queued tasks return without uploading once they see the flag.
        for (int i = 0; i < photos.size(); i++) {
            if (!isCanceled) {
                try {
                    // The returned Future is not read, so a task counts toward progress when it
                    // ends, whether or not its upload threw.
                    executor.take();
                    serviceProgress.updateProgress(((countAlreadyBackUpPhotos + i + 1) * 100) / countAllPhotos);
                    Log.i(TAG, "backed up #" + (countAlreadyBackUpPhotos + i + 1) + " / " + countAllPhotos);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage(), e);
                    Crashlytics.logException(e);
                }
            }

        }
        serviceProgress.stopNotification();
        // Reached after a cancel as well as after a full run.
        if (!PreferencesManager.wasMyrollCloudFinihedSent()) {
            Map<String, String> eventProperties = new HashMap<>();
            eventProperties.put("total photos backed up", photos.size() + "");
            AnalyticsUtils.trackEventWithKISSOnce("finished backup", eventProperties);
            PreferencesManager.setMyrollCloudFinihedSent();
        }
        backupEnded();

        Log.i(TAG, "BackupService finished");
    }

    private void listenToCancelEvents() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CANCEL_BACKUP_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Checks the action again, although the filter admits only this one.
                if (intent.getAction().equals(CANCEL_BACKUP_ACTION)) {
                    Log.i(TAG, "canceling backup");
                    isCanceled = true;
                    // Posts the stopped event at once from the receiver, without waiting for the
                    // take loop to exit.
                    backupEnded();
                }
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Can run from both the cancel receiver and onHandleIntent; the flag at that moment decides
     * which event is posted.
     */
    private void backupEnded() {
        if (isCanceled) {
            EventBus.getDefault().post(new BackupServiceStopped());
        } else {
            EventBus.getDefault().post(new BackupServiceFinished());
        }
        // Passing true also removes the notification.
        stopForeground(true);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example on a second call, and that case is ignored.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) { }
    }

    /**
     * Returns every photo with a null ServerId, newest first, read in pages of 1000.
     */
    private List<MediaItem> getPhotos() {
        QueryBuilder<MediaItem> queryBuilder = DaoHelper.getPhotos(1);
        queryBuilder.where(MediaItemDao.Properties.ServerId.isNull());
        // Limit and offset are set on the builder so the built query accepts setOffset for each
        // page.
        queryBuilder.orderDesc(MediaItemDao.Properties.Date).limit(1000).offset(0);
        Query<MediaItem> query = queryBuilder.build();
        List<MediaItem> allPhotos = new LinkedList<>();
        final int limit = 1000;
        int offset = 0;
        int size = limit;

        // Keeps reading while a page is full: 2500 rows give pages of 1000, 1000 and 500; exactly
        // 2000 rows need a third query that returns 0.
        while(size == limit) {
            query.setOffset(offset);
            List<MediaItem> photos = query.list();
            allPhotos.addAll(photos);
            size = photos.size();
            offset += limit;
        }
        return allPhotos;
    }

    public enum BackupServiceStatus {
        BACKING_UP, WAITING_FOR_WIFI, PAUSED, ALL_BACKED_UP;
    }

    /**
     * One task per photo, run on a pool thread.
     */
    private class PhotoBackuper implements Callable<Void> {

        private MediaItem photo;

        public PhotoBackuper(MediaItem photo) {
            this.photo = photo;
        }

        @Override
        public Void call() {
            // Waits first, so a photo paused before upload is then checked against a cancel issued
            // while it waited.
            waitIfNeeded();
            if (!isCanceled) {
                MyRollCloudManager.getInstance().backupPhoto(photo, getApplicationContext());
            }
            return null;
        }

        public void waitIfNeeded() {
            // The status is checked outside the lock, and the thread resumes only when pauseLock
            // is notified.
            if (serviceProgress.status == ServiceProgress.STATUS.PAUSE) {
                synchronized (serviceProgress.pauseLock) {
                    try {
                        serviceProgress.pauseLock.wait();
                    } catch (InterruptedException e) {
                        // After an interruption the task goes on to the cancel check and the
                        // upload.
                        Crashlytics.logException(e);
                    }
                }
            }
        }
    }

    /**
     * Checks in order: running gives BACKING_UP, no pending photos gives ALL_BACKED_UP, Wi-Fi
     * required but absent gives WAITING_FOR_WIFI, and anything else, such as a missing charger,
     * gives PAUSED.
     */
    public static BackupServiceStatus getBackupServiceStatus(Context context) {
        if (AndroidUtils.isMyServiceRunning(BackupService.class, context)) {
            return BackupServiceStatus.BACKING_UP;
        } else if (DaoHelper.getAllNotBackupUpPhotosCount(1) == 0) {
            return BackupServiceStatus.ALL_BACKED_UP;
        } else  {
            boolean backupUpOnlyOnWifi = PreferencesManager.backUpOnlyOnWifi();
            if (backupUpOnlyOnWifi && !AndroidUtils.isWiFiConnected(context)) {
                return BackupServiceStatus.WAITING_FOR_WIFI;
            }
        }
        return BackupServiceStatus.PAUSED;
    }

}
