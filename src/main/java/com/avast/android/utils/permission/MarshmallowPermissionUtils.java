package com.avast.android.utils.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Dealing with M permissions is done differently.
 */

@TargetApi(23)
public final class MarshmallowPermissionUtils {

    /**
     * Returns true if the app has {@code SYSTEM_ALERT_WINDOW} permission.
     * <p>
     * Since Android M, {@code SYSTEM_ALERT_WINDOW} is granted/denied separately and that cannot be handled through standard permission dialogs.
     * Lower API levels just decide if permission is included in manifest and granted directly within installation dialog.
     */
    public static boolean hasSystemOverlayPermission(Context context) {
        // From API 23 this grant is toggled in system settings, so only Settings reports it. Below
        // 23 the manifest grant decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return (context.checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns true if the app has {@code WRITE_SETTINGS} permission.
     * <p>
     * Since Android M, {@code WRITE_SETTINGS} is granted/denied separately and that cannot be handled through standard permission dialogs.
     * Lower API levels just decide if permission is included in manifest and granted directly within installation dialog.
     */
    public static boolean hasWriteSettingsPermission(Context context) {
        // The same split as for overlays: Settings.System.canWrite from API 23, a plain permission
        // check below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED);
    }
}
