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
 * Started from the home screen (ScreenSaverDisplayManager.startScreenSaverService()); watches the
 * charger and the screen and shows the screen saver when the device is plugged in, or when the
 * screen goes off while it is charging, as long as ScreenSaverDisplayManager allows it.
 */
public class ScreenSaverService extends Service {

    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DebugLog.d("ScreenSaverService.onReceive(): " + intent.getAction());
                if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())
                        || (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && isCharging())) {
                    showScreenSaver();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps watching until the system stops it; restarted without an intent after a kill.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Plugged in to any charger, read from the last sticky battery broadcast.
     */
    private boolean isCharging() {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    private void showScreenSaver() {
        if (!ScreenSaverDisplayManager.getInstance().shouldDisplaySaverScreen()) {
            return;
        }
        Intent intent = new Intent(this, ScreenSaverActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
