/*
 * Static checks of the device's platform API level against fixed Android releases.
 */
package com.avast.android.utils.android;

import android.os.Build;

public class CompatibilityUtils {

    /** Android >= 4.1 */
    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Android >= 5.0 */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
