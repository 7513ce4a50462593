/*
 * Listens for the charger being connected and for the screen turning on. It then checks the
 * battery state and the display manager's decision, and opens the full-screen charging activity in
 * a new task. The receiver is registered in onCreate and removed in onDestroy, so it lives as long
 * as the service does.
 */
package com.talnorio.managers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.talnorio.screensaver.ScreenSaverActivity;

import eu.inmite.android.fw.DebugLog;

/**
 * Runs while the app may show its charging screen: when the charger is plugged in, or the screen
 * comes on while charging, it opens ScreenSaverActivity if ScreenSaverDisplayManager allows it.
 * The power and screen broadcasts reach only a receiver registered at run time, hence the service.
 */
public class ScreenSaverService extends Service {

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A power-connected broadcast counts as charging by itself. For screen-on, the battery
            // status is read, since the screen also turns on with no charger attached.
            boolean charging = Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) || isCharging(context);
            if (charging && ScreenSaverDisplayManager.getInstance().shouldDisplaySaverScreen()) {
                DebugLog.d("ScreenSaverService - showing the charging screen on " + intent.getAction());
                Intent screenSaver = new Intent(context, ScreenSaverActivity.class);
                // The context here is not an activity, so starting an activity needs a new task.
                screenSaver.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(screenSaver);
            }
        }
    };

    private static boolean isCharging(Context context) {
        // Passing a null receiver for the sticky battery broadcast registers nothing. It only
        // returns the last value sent, or null if none was sent yet.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing intent or status becomes -1, which matches neither state, so the answer is
        // then false. A full battery still on the charger counts as charging.
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after killing it, so the receiver is registered
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Must pair with the registration in onCreate; a receiver left registered when the service
        // is destroyed leaks.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
