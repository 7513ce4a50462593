/*
 * Converts dp to pixels and reports the display size, both from the display metrics of the
 * context's resources.
 */
package com.avast.android.utils.android;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Display helpers.
 */
public final class UIUtils {

    private UIUtils() {
    }

    /**
     * Converts density-independent pixels to pixels of the context's display.
     */
    public static int getPxFromDpi(Context context, float dp) {
        // applyDimension multiplies by the display density, then the result is rounded: 3dp at
        // density 1.5 is 4.5, which rounds to 5px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * @return the display size as a Rect from (0, 0) to (width, height).
     */
    public static Rect getDisplayResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
