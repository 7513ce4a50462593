/*
 * A self-rescheduling job that decides whether to post a reminder notification that opens the
 * screen saver. Each run reads the install date, the last-shown time and the activation state from
 * ScreenSaverSharedPref. Before any notification has been shown, it waits a server-configured
 * number of hours after install. After that it fires on days 3 and 6 after install, then on days
 * 9, 29, 49 and so on. Unless the first-notification alarm was set, each run ends by arming an
 * alarm one day ahead, which starts this same service again.
 */
package com.talnorio.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talnorio.talnorio.R;
import com.talnorio.managers.ScreenSaverDisplayManager;
import com.talnorio.managers.ServerConfigurationManager;
import com.talnorio.screensaver.ScreenSaverActivity;
import com.talnorio.screensaver.ScreenSaverSharedPref;

import java.util.Calendar;

public class ScreenSaverNotificationService extends IntentService{
    private static final long HOUR = 60*60*1000;
    private static final String TAG = "ScreenSaverNotification";
    private static long DAY = 24 * 60 * 60 * 1000;
    private static int NOTIFICATION_ID = 666;
    public static final String SCREEN_SAVER_ACTIVATED = "SCREEN_SAVER_ACTIVATED";

    public ScreenSaverNotificationService() {
        super("ScreenSaverNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long installDate = new ScreenSaverSharedPref().getInstallDate();
        long now = System.currentTimeMillis();
        boolean scheduled = false;
        // Hours after install before the first notification; for example, 24 with an install at
        // 10:00 and a run at 11:00 gives an alarm for 10:00 the next day.
        int preZero = ServerConfigurationManager.getChargingScreenNotificationDelayHours();
        // Nothing is shown or scheduled here when a notification already went out today, the
        // feature is unavailable or the screen saver is already activated; only the daily re-arm
        // below still runs.
        if (!wasNotificationShownToday() && ScreenSaverDisplayManager.getInstance().isScreenSaverFeatureAvailable()
                && !new ScreenSaverSharedPref().isActivated()) {
            // A stored 0 means no notification has ever been shown.
            if (new ScreenSaverSharedPref().getLastDateNotificationShown() == 0){
                long time = preZero * HOUR;
                if (installDate + time > now){
                    Log.d(TAG,"schedule first time: "+installDate +time);
                    scheduled = true;
                    setAlarm(installDate + time);
                }
                else
                {
                    Log.d(TAG,"fireNotification");
                    fireNotification();
                }
            }
            else
            if(installDate + (DAY*9) <= now){
                //We are passed 9 days mark. Let's be more conservative and play every 20 days
                if (((long)(Math.floor((now - installDate) / DAY)) -9) % 20 == 0)
                    fireNotification();
            }
            else
            {
                Log.d(TAG,"schedule next time");
                //do not pass 9 days mark. Fire a notification every 3 days
                if ((long)Math.floor((now-installDate)/DAY) % 3 == 0 ){
                    // Whole days since install divisible by 3 fire here, for example day 6; on day
                    // 7 nothing happens until the next daily run.
                    fireNotification();
                }
            }
        }
        // The first-notification alarm is left alone because setting another would replace it, as
        // both use the same service PendingIntent.
        if (!scheduled)
        {
            setAlarm(System.currentTimeMillis() + DAY);
        }
    }

    /**
     * A stored 0 falls on a date in 1970 in the local calendar, so it never counts as today.
     */
    private boolean wasNotificationShownToday() {
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(new ScreenSaverSharedPref().getLastDateNotificationShown());
        boolean sameDay = now.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == last.get(Calendar.DAY_OF_YEAR);
        return sameDay;
    }

    private void fireNotification() {
        // The time is recorded before posting, so any later run on the same day skips firing via
        // wasNotificationShownToday.
        new ScreenSaverSharedPref().setLastDateNotificationShown(Calendar.getInstance().getTimeInMillis());
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.status_bar_icon)
                        .setAutoCancel(true)
                        .setContentTitle(getString(R.string.activate))
                        .setContentText(getString(R.string.view_recent_photos_text));
        Intent resultIntent = new Intent(this.getApplicationContext(), ScreenSaverActivity.class);
        resultIntent.setAction(SCREEN_SAVER_ACTIVATED);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes each new notification replace the previous one.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void setAlarm(long time){
        Intent intent = new Intent(this, ScreenSaverNotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ScreenSaverActivity.ALARM_SERVICE);
        // RTC alarms do not wake the device, so on a sleeping device the service runs once it
        // wakes.
        alarmManager.set(AlarmManager.RTC, time, pendingIntent);
    }
}
