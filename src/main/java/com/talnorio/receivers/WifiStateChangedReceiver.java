/*
 * A single Wi-Fi state broadcast either starts a backup through BackupService.backupPhotos or does
 * nothing.
 */
package com.talnorio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.talnorio.services.BackupService;

/**
 * Registered by BackupService for subscribed users: when Wi-Fi connects, the backup resumes
 * (BackupService itself checks the subscription and the network and charger rules).
 */
public class WifiStateChangedReceiver extends BroadcastReceiver {

    private static final String TAG = WifiStateChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // The broadcast comes for every state change; connecting, disconnecting or missing info
        // starts nothing.
        if (info != null && info.isConnected()) {
            Log.i(TAG, "Wifi connected - backing up");
            BackupService.backupPhotos(context);
        }
    }
}
