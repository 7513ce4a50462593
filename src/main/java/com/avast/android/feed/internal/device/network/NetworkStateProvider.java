/*
 * Reports whether the device is on Wi-Fi and whether any VPN is active.
 */
package com.avast.android.feed.internal.device.network;

public interface NetworkStateProvider {

    boolean isConnectedToWifi();

    boolean isVpnActive();

}
