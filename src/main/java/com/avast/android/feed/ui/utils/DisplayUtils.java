/*
 * Converts dp to pixels with the system display metrics, rounding to the nearest int: at density
 * 1.5, 3 dp gives 4.5, which rounds to 5.
 */
package com.avast.android.feed.ui.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DisplayUtils {

    public static int convertDpToPx(float dpSize) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, Resources.getSystem().getDisplayMetrics()));
    }

}
