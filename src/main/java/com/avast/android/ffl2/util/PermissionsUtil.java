package com.avast.android.ffl2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * An utility class for checking android permissions.
 */
public final class PermissionsUtil {

    /**
     * Checks whether the calling application or this one has the given permission.
     *
     * @param context    The context.
     * @param permission The permission.
     * @return True if the given permission is granted. False otherwise.
     */
    public static boolean checkPermission(@NonNull Context context, String permission) {
        // Checks the calling process during an IPC call, else this app, so a granted permission in
        // either one returns true.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

}
