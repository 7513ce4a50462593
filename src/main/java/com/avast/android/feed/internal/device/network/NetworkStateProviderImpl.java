/*
 * Answers both network-state queries through NetworkUtils, and uses the Context given at
 * construction for the permission check and the Wi-Fi lookup.
 */
package com.avast.android.feed.internal.device.network;

import android.Manifest;
import android.content.Context;

import com.avast.android.feed.utils.LH;
import com.avast.android.utils.device.NetworkUtils;
import com.avast.android.utils.permission.PermissionUtils;

public class NetworkStateProviderImpl implements NetworkStateProvider {

    private final Context mContext;

    public NetworkStateProviderImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean isConnectedToWifi() {
        // Without ACCESS_NETWORK_STATE the Wi-Fi state is never read, so the method logs the fact
        // and reports false.
        if (PermissionUtils.hasPermission(mContext, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return NetworkUtils.isWifiConnected(mContext);
        }

        LH.feed.d("Unable to determine WiFi state due to missing permission, using default.");

        return false;
    }

    @Override
    public boolean isVpnActive() {
        // Unlike the Wi-Fi query, this needs no Context and skips the permission check.
        return NetworkUtils.isAnyVpnActive();
    }

}
