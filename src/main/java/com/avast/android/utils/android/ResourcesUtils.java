/*
 * Reads colour resources through the API that suits the running Android version.
 */
package com.avast.android.utils.android;

import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorRes;

/**
 * Resource helpers.
 */
public final class ResourcesUtils {

    private ResourcesUtils() {
    }

    /**
     * @return the colour of the given resource, without a theme.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(Resources resources, @ColorRes int colorRes) {
        // API 23 added the theme-aware overload; passing null gives the same unthemed lookup as
        // the older deprecated call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(colorRes, null);
        }
        return resources.getColor(colorRes);
    }
}
