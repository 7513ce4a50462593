/*
 * Stand-in for play-services-base's GooglePlayServicesUtil availability check, which on a device
 * asks whether a Google-signed Play services app is installed, recent enough and enabled. It reads
 * the device's packages (com.google.android.gms): missing, older than this library's version,
 * disabled, else available; no signature is checked (a stand-in device has no Google-signed
 * package). Error dialogs are GoogleApiAvailability's, as in the library; the other members stay
 * GooglePlayServicesUtilLight's. Its compiled class replaces the AAR's in target/classes.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil extends GooglePlayServicesUtilLight {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        PackageInfo playServices;
        try {
            playServices = context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
        if (playServices.versionCode < GOOGLE_PLAY_SERVICES_VERSION_CODE) {
            return ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        }
        if (playServices.applicationInfo != null && !playServices.applicationInfo.enabled) {
            return ConnectionResult.SERVICE_DISABLED;
        }
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode);
    }
}
