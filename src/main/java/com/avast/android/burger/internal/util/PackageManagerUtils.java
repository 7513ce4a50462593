package com.avast.android.burger.internal.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * Helpful {@link android.content.pm.PackageManager} methods.
 */
public final class PackageManagerUtils {

    /**
     * Changes whether the given component is enabled depending on the {@code enabled} parameter.
     *
     * @param context Context to get PackageManager
     * @param enabled Whether the component should be enabled or disabled.
     */
    public static void changeComponentState(@NonNull Context context, boolean enabled, ComponentName componentName) {
        PackageManager pm = context.getPackageManager();

        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        // Only an explicit enabled or disabled state matches, so a component in the default state
        // is always written.
        if (pm.getComponentEnabledSetting(componentName) == state) {
            // already in the requested state
            return;
        }

        pm.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP);
    }
}
