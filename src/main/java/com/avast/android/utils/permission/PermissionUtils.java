/*
 * Answers whether the app holds a named permission, choosing the check by platform level. On API
 * 23 and up, hasPermission goes through hasRuntimePermission. That method sends
 * SYSTEM_ALERT_WINDOW and WRITE_SETTINGS to MarshmallowPermissionUtils, which queries Settings,
 * and checks every other name with ContextCompat. Below API 23, it uses the manifest-level grant
 * from checkCallingOrSelfPermission.
 */
package com.avast.android.utils.permission;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

/**
 * Permission Utils
 */
public class PermissionUtils {

    /**
     * Checks if the application has granted permission.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String permissionName) {
        if (usesRuntimePermissions()) {
            return hasRuntimePermission(context, permissionName);
        }

        return hasLegacyPermission(context, permissionName);
    }

    /**
     * Checks if the application has runtime permission.
     */
    @TargetApi(23)
    public static boolean hasRuntimePermission(@NonNull Context context, @NonNull String permissionName) {
        // These two names are matched first because, per MarshmallowPermissionUtils, they are
        // granted separately through Settings rather than through the standard permission dialog.
        if (android.Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissionName)) {
            return MarshmallowPermissionUtils.hasSystemOverlayPermission(context);
        }
        if (android.Manifest.permission.WRITE_SETTINGS.equals(permissionName)) {
            return MarshmallowPermissionUtils.hasWriteSettingsPermission(context);
        }
        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if the application has pre-Marshmallow permission.
     */
    public static boolean hasLegacyPermission(@NonNull Context context, @NonNull String permissionName) {
        // Passes if either the process making the current IPC call or this app holds the
        // permission.
        return context.checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if the device uses runtime permissions.
     */
    public static boolean usesRuntimePermissions() {
        // M is API level 23, the first level with runtime permission grants.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
