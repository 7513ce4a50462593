package com.avast.android.utils.math;

import java.text.NumberFormat;

/**
 * Util class for miscellaneous number conversions.
 */
public final class ConvertUtils {

    public static String getHumanReadableByteCount(long bytes) {
        return getHumanReadableByteCount(bytes, 1, true, false);
    }

    public static String getHumanReadableByteCount(long bytes, int precision, boolean removeTrailingZeros, boolean si) {
        // the si flag selects a divisor of 1000 with decimal prefixes, otherwise 1024 with binary prefixes
        int unit = si ? 1000 : 1024;
        // Values under unit are printed as whole bytes with no fraction digits. Negative values
        // also take this branch.
        if (bytes < unit)
            return NumberFormat.getInstance().format(bytes) + " B";
        // exp is the power of unit below bytes, e.g. 1536 gives exp 1 and 1.5 KiB. Since bytes is
        // at least unit here, exp is at least 1, so charAt(exp - 1) is never negative.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        String format = "%." + precision + "f";
        String result = String.format(format, bytes / Math.pow(unit, exp));
        if (removeTrailingZeros && precision > 0) {
            // Strips trailing zeros and then a dangling separator, so "2.50" becomes "2.5" and
            // "3.0" becomes "3".
            result = result.replaceAll("[0]*$","");
            result = result.replaceAll("[.,]$","");
        }
        return result + " " + pre + "B";
    }
}
