/*
 * Answers connectivity questions. Three methods read the system's active network info through one
 * private lookup, which yields null when there is no connectivity service or no active network. A
 * separate check scans the device's network interfaces for an up VPN-style tunnel.
 */
package com.avast.android.utils.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Connectivity queries.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * @return true if the device has an active network that is connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return true if the active connected network is Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Every other connected type, mobile included, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return true if a VPN interface (tun or ppp) is up.
     */
    public static boolean isAnyVpnActive() {
        try {
            // Collections.list copies the enumeration; the first up interface whose name begins
            // with tun or ppp ends the scan.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (SocketException | NullPointerException e) {
            // A failure while enumerating, or a null enumeration that makes Collections.list
            // throw, is treated as no VPN.
            return false;
        }
        return false;
    }

    /**
     * @return a label of the active connection: the network type name (such as "WIFI" or "MOBILE"), or "NONE".
     */
    public static String getConnectivityString(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that is not yet connected also reports NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
